/*
 * Shows an expandable list in which each City is a header row and its tickets are the child rows
 * under it. The library calls the create methods to inflate and bind rows, then the bind methods
 * to fill them from model objects. Clicks go to the hosting context when it implements
 * ITicketSelectedInterface, and info and tariff dialogs open through the ApplicationManager
 * singleton. Two fields are shared by every bind: the context and a weekday index that is computed
 * once.
 */
package com.parking.gui.tickets;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.parking.R;
import com.parking.manager.ApplicationManager;
import com.parking.model.City;
import com.parking.model.OpeningTime;
import com.parking.model.RealmString;
import com.parking.model.Ticket;

import java.util.Calendar;
import java.util.List;

class TicketsRecyclerViewAdapter extends ExpandableRecyclerAdapter<TicketsRecyclerViewAdapter.CityViewHolder, TicketsRecyclerViewAdapter.TicketViewHolder> {

    private Context context;
    /**
     * Holds the index of today's entry in a zone's opening times. It is set only in the
     * constructor, so every row bound later uses the weekday the adapter was built on.
     */
    private int day;

    TicketsRecyclerViewAdapter(@NonNull Context context, @Nullable List<City> itemList) {
        super(itemList);

        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_WEEK);
        // getDayInt turns Calendar's DAY_OF_WEEK value into the index used by the opening-times
        // lookup below.
        this.day = ApplicationManager.getInstance().getDayInt(day);

        this.context = context;
    }

    @Override
    public CityViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        // The row is inflated against the parent for layout params but not attached, because
        // RecyclerView attaches it itself.
        View cityView = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.list_item_ticket_header, parentViewGroup, false);
        return new CityViewHolder(cityView);
    }

    @Override
    public TicketViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        View ticketView = LayoutInflater.from(childViewGroup.getContext()).inflate(R.layout.list_item_ticket, childViewGroup, false);
        return new TicketViewHolder(ticketView);
    }

    @Override
    public void onBindParentViewHolder(final CityViewHolder cityViewHolder, int position, final ParentListItem parentListItem) {
        // Every parent item must be a City, or this cast throws.
        final City city = (City) parentListItem;
        cityViewHolder.title.setText(city.realmGet$name());
        cityViewHolder.cityImage.setImageResource(city.realmGet$isFavorite() ? R.drawable.ic_favorite_city_selected : R.drawable.ic_favorite_city);
        // The listeners are set again on each bind, so a recycled holder always acts on the city
        // it now shows.
        cityViewHolder.cityImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof ITicketSelectedInterface) {
                    ITicketSelectedInterface ticketSelectedInterface = (ITicketSelectedInterface) context;
                    ticketSelectedInterface.cityFavoriteToggled(city);
                }
            }
        });
        cityViewHolder.showInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The city's description is shown in a dialog titled "Info", with no callback.
                ApplicationManager.getInstance().showWarningDialog(context, city.realmGet$description(), "Info", null);
            }
        });
    }

    @Override
    public void onBindChildViewHolder(TicketViewHolder ticketViewHolder, int i, Object childListItem) {
        // Every child item must be a Ticket, or this cast throws.
        final Ticket ticket = (Ticket) childListItem;
        ticketViewHolder.title.setText(ticket.realmGet$title());

        // carType 1 shows the car icon, 2 shows the bus icon, and any other value shows the
        // paid-parking icon.
        switch (ticket.realmGet$carType()) {
            case 1:
                ticketViewHolder.imageViewType.setImageResource(R.drawable.ic_icon_car_parking);
                break;
            case 2:
                ticketViewHolder.imageViewType.setImageResource(R.drawable.ic_icon_bus_parking);
                break;
            default:
                ticketViewHolder.imageViewType.setImageResource(R.drawable.ic_icon_paid_parking);
                break;
        }

        // Tariff types 1 and 2 show a fixed label and the info button. Any other type hides the
        // button and shows the price that formatTicketPrice builds from the ticket.
        if (ticket.realmGet$tariff_type() == 1) {
            ticketViewHolder.ticketPrice.setText(context.getResources().getString(R.string.table_tarrif));
            ticketViewHolder.buttonShowInfo.setVisibility(View.VISIBLE);
        } else if (ticket.realmGet$tariff_type() == 2) {
            ticketViewHolder.ticketPrice.setText(context.getResources().getString(R.string.dynamic_tarrif));
            ticketViewHolder.buttonShowInfo.setVisibility(View.VISIBLE);
        } else {
            ticketViewHolder.buttonShowInfo.setVisibility(View.GONE);
            ticketViewHolder.ticketPrice.setText(ApplicationManager.getInstance().formatTicketPrice(ticket));
        }

        // The zone's times list must have an entry at index day. If the first value is not empty,
        // the entry must also have a second value.
        OpeningTime openingTime = ticket.realmGet$zone().realmGet$times().get(day);
        // This check runs after the tariff block, so an empty first value hides the info button
        // even for tariff types 1 and 2.
        if (openingTime.realmGet$t().get(0).getValue().equals("")) {
            ticketViewHolder.textOpening.setText(context.getResources().getString(R.string.parking_free));
            ticketViewHolder.buttonShowInfo.setVisibility(View.GONE);
        } else {
            // Start and end are joined with " - ", so "08:00" and "18:00" read as "08:00 - 18:00".
            ticketViewHolder.textOpening.setText(openingTime.realmGet$t().get(0).getValue() + " - " + openingTime.realmGet$t().get(1).getValue());
        }

        // A click anywhere on the row sends the ticket to the host as the selection.
        ticketViewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof ITicketSelectedInterface) {
                    ITicketSelectedInterface ticketSelectedInterface = (ITicketSelectedInterface) context;
                    ticketSelectedInterface.onItemSelected(ticket);
                }
            }
        });

        ticketViewHolder.buttonShowInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof ITicketSelectedInterface) {
                    // The tariff dialog opens only when the context implements
                    // ITicketSelectedInterface.
                    ApplicationManager.getInstance().showTicketTariff(ticket, context);
                }
            }
        });
    }

    private void showTicketTariff(final Ticket ticket) {
        ApplicationManager.getInstance().showTicketTariff(ticket, context);
    }

    /**
     * Header row for a city. Its fields are filled by ButterKnife from the layout inflated in
     * onCreateParentViewHolder.
     */
    class CityViewHolder extends ParentViewHolder {

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.imageViewToggle)
        public ImageView imageViewToggle;

        @BindView(R.id.imageViewType)
        public ImageButton cityImage;

        @BindView(R.id.buttonShowInfo)
        public ImageButton showInfo;

        public final View view;

        CityViewHolder(View itemView) {
            super(itemView);
            // Binding runs inside the constructor, so every field is set before the adapter's bind
            // method reads it.
            ButterKnife.bind(this, itemView);
            this.view = itemView;
        }

        @Override
        public void onExpansionToggled(boolean expanded) {
            // The super call keeps the library's expand and collapse handling. After it, the
            // toggle icon becomes ic_icon_plus when expanded and ic_icon_minus when collapsed.
            super.onExpansionToggled(expanded);

            imageViewToggle.setImageDrawable(
                    VectorDrawableCompat.create(
                            expanded ? context.getResources() : context.getResources(),
                            expanded ? R.drawable.ic_icon_plus : R.drawable.ic_icon_minus,
                            null));
        }
    }

    /**
     * Child row for a ticket. The view is kept so that onBindChildViewHolder can attach the
     * row-wide click listener.
     */
    class TicketViewHolder extends ChildViewHolder {

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.textOpening)
        TextView textOpening;

        @BindView(R.id.ticketPrice)
        TextView ticketPrice;

        @BindView(R.id.imageViewType)
        ImageView imageViewType;

        @BindView(R.id.buttonShowInfo)
        ImageButton buttonShowInfo;

        public final View view;

        TicketViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.view = itemView;
        }

    }

}

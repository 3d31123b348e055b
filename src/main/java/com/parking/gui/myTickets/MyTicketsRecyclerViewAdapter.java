/*
 * Feeds a RecyclerView from Realm ParkingTicket results, one card per ticket. Each bind sets the
 * pn text, the day and the map button's visibility, then takes one of two paths. A VIP ticket is
 * shown as a free one-day ticket. Any other ticket is joined to its Ticket row for city, title and
 * currency, and gets a countdown and a progress bar scaled to the time left. Taps on a card or on
 * its find-my-car button go to the hosting context through ITicketSelectedInterface.
 */
package com.parking.gui.myTickets;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.support.percent.PercentLayoutHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.parking.R;
import com.parking.gui.tickets.ITicketSelectedInterface;
import com.parking.manager.ApplicationManager;
import com.parking.model.ParkingTicket;
import com.parking.model.Ticket;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

public class MyTicketsRecyclerViewAdapter extends RealmRecyclerViewAdapter<ParkingTicket, MyTicketsRecyclerViewAdapter.MyViewHolder> {
    /**
     * The hosting context, cast in the constructor, which receives the tapped ticket.
     */
    private ITicketSelectedInterface listener;

    public MyTicketsRecyclerViewAdapter(Context context, OrderedRealmCollection<ParkingTicket> parkingTickets) {
        // The true flag asks the base adapter to refresh itself when the Realm results change. A
        // context that does not implement ITicketSelectedInterface makes the cast below throw
        // ClassCastException.
        super(context, parkingTickets, true);
        listener = ((ITicketSelectedInterface) context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_my_ticket, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // getData() is the Realm collection passed in, or the one swapped in later by updateData.
        final ParkingTicket parkingTicket = getData().get(position);
        // The map button appears only for tickets that have a location.
        holder.buttonFindMyCar.setVisibility(parkingTicket.location == null ? View.GONE : View.VISIBLE);
        holder.pn.setText(parkingTicket.pn);
        holder.ticketDay.setText(ApplicationManager.getInstance().startOfDay(parkingTicket.dayString));
        // Rows that set no handlers below must not keep an earlier ticket's.
        holder.view.setOnClickListener(null);
        holder.buttonFindMyCar.setOnClickListener(null);

        // Times are in epoch seconds, the same unit that validTo is compared against.
        long currentTimeSec = System.currentTimeMillis() / 1000L;
        // A VIP ticket is shown as a free one-day ticket. Its bar is full while validTo is in the
        // future, and timeDiff is not applied.
        if(parkingTicket.ticketType == ApplicationManager.PAYMENT_TYPE_VIP_TICKET) {
            holder.parkingTime.setText(context.getResources().getString(R.string.one_day));
            holder.ticketPrice.setText(context.getResources().getString(R.string.price_free) );
            holder.title.setText(context.getResources().getString(R.string.parking_free_vip));

            if(parkingTicket.validTo > currentTimeSec) {
                holder.ticketProgress.setVisibility(View.VISIBLE);
                holder.imageViewCity.setColorFilter(holder.view.getResources().getColor(R.color.colorGreenOk));
                PercentLayoutHelper.PercentLayoutParams layoutParams = (PercentLayoutHelper.PercentLayoutParams)holder.ticketProgress.getLayoutParams();
                layoutParams.getPercentLayoutInfo().widthPercent = 1.0f;
            } else {
                holder.ticketProgress.setVisibility(View.GONE);
                holder.imageViewCity.setColorFilter(holder.view.getResources().getColor(R.color.headlineColor));
            }
            holder.textViewCurrentTicketTime.setVisibility(View.GONE);
            holder.view.setBackgroundResource(R.drawable.rounded_stroke_rectangle);

        } else {
            // Finds the Ticket whose id equals ticketId. If there is none, the method returns with
            // only pn, the day and the button visibility updated for this row.
            final Ticket ticket = ApplicationManager.getInstance().getRealm().where(Ticket.class).equalTo("id", parkingTicket.ticketId).findFirst();
            if (ticket == null)
                return;

            holder.title.setText(ticket.city.name + " - " + ticket.title);
            holder.ticketPrice.setText(ApplicationManager.getInstance().formatTicketPriceOnly(parkingTicket.price, ticket.currency));
            holder.parkingTime.setText(ApplicationManager.getInstance().getParkingTime(parkingTicket.validFrom, parkingTicket.validTo));

            // A ticket counts as running while validTo, moved back by timeDiff, is still ahead and
            // status is below 2. Example: validFrom 1000, validTo 4600, timeDiff 0 and now 2800
            // give parkingTime 3600, remainingTime 1800, a 30-minute label and a half-width bar.
            if(parkingTicket.validTo > (currentTimeSec + parkingTicket.timeDiff) && parkingTicket.status < 2) {
                long parkingTime = parkingTicket.validTo - parkingTicket.validFrom;
                long remainingTime = parkingTicket.validTo - parkingTicket.timeDiff - currentTimeSec;
                long timeLeft = remainingTime;

                // Before parking starts, the label shows the whole length instead. With now 500 in
                // the example, it shows 3600 seconds, or 60 minutes. timeLeft is 4100, and
                // 4100/3600 is above 1, so it is clamped to a full bar.
                if(currentTimeSec < (parkingTicket.validFrom - parkingTicket.timeDiff)) { //parking jeszcze sie nie zaczal
                    remainingTime = parkingTime;
                }

                // Seconds are rounded up to whole minutes, so 61 seconds left shows as 2 minutes.
                holder.textViewCurrentTicketTime.setText(ApplicationManager.getInstance().formatTicketTime(  remainingTime <= 0 ? 0 : Math.ceil((double) remainingTime / 60d)     ));
                holder.textViewCurrentTicketTime.setVisibility(View.VISIBLE);

                holder.imageViewCity.setColorFilter(holder.view.getResources().getColor(R.color.colorGreenOk));

                // timeLeft keeps the real seconds until validTo even when the label shows the full
                // length.
                float parkingTicketTimePercent = timeLeft <= 0 ? 0 : ((float) timeLeft / (float) parkingTime);
                if (parkingTicketTimePercent > 1.0f)
                    parkingTicketTimePercent = 1.0f;

                PercentLayoutHelper.PercentLayoutParams layoutParams = (PercentLayoutHelper.PercentLayoutParams) holder.ticketProgress.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo layoutInfo = layoutParams.getPercentLayoutInfo();


                layoutInfo.widthPercent = parkingTicketTimePercent;
                holder.ticketProgress.setVisibility(View.VISIBLE);
            } else {
                // The label is reset to zero and hidden, and the bar is hidden, so a recycled row
                // does not show another ticket's countdown.
                holder.textViewCurrentTicketTime.setText( ApplicationManager.getInstance().formatTicketTime(0.0));
                holder.textViewCurrentTicketTime.setVisibility(View.GONE);
                holder.imageViewCity.setColorFilter(holder.view.getResources().getColor(R.color.headlineColor));
                holder.ticketProgress.setVisibility(View.GONE);
            }

            // An all-day ticket with status below 2 gets the one-day header as its label and a
            // full bar. Visibility stays as the branch above set it, so an all-day ticket past its
            // end keeps both hidden.
            if(parkingTicket.isAllDayTicket && parkingTicket.status < 2) {
                PercentLayoutHelper.PercentLayoutParams layoutParams = (PercentLayoutHelper.PercentLayoutParams) holder.ticketProgress.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo layoutInfo = layoutParams.getPercentLayoutInfo();
                holder.textViewCurrentTicketTime.setText( context.getResources().getString(R.string.one_day_ticket_header));
                layoutInfo.widthPercent = 1.0f;
            }

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( listener != null)
                        listener.onItemSelected(parkingTicket);
                }
            });

            holder.buttonFindMyCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( listener != null) {
                        // mapAction marks the ticket before the shared callback, so the listener
                        // can tell a map-button tap from a card tap.
                        parkingTicket.mapAction = true;
                        listener.onItemSelected(parkingTicket);
                    }

                }
            });


            // Status values above 3 get the canceled outline and all others the normal one, which
            // also replaces a recycled row's background.
            if( parkingTicket.status > 3) {
                holder.view.setBackgroundResource(R.drawable.rounded_stroke_rectangle_canceled);
            } else {
                holder.view.setBackgroundResource(R.drawable.rounded_stroke_rectangle);
            }
        }

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.buttonFindMyCar)
        FloatingActionButton buttonFindMyCar;
        @BindView(R.id.pn)
        TextView pn;
        @BindView(R.id.parkingTime)
        TextView parkingTime;
        @BindView(R.id.ticketPrice)
        TextView ticketPrice;
        @BindView(R.id.ticketDay)
        TextView ticketDay;
        @BindView(R.id.textViewCurrentTicketTime)
        TextView textViewCurrentTicketTime;
        @BindView(R.id.linearLayoutDateContainer)
        LinearLayout linearLayoutDateContainer;
        @BindView(R.id.imageViewCity)
        ImageView imageViewCity;
        @BindView(R.id.ticketProgress)
        View ticketProgress;
        @BindView(R.id.imageViewDisclosure)
        ImageView imageViewDisclosure;

        /**
         * The row's root view, used for the card's click listener, its background and its
         * resources.
         */
        View view;

        MyViewHolder(View view) {
            super(view);

            // Binding fills the annotated fields once per holder.
            ButterKnife.bind(this, view);
            this.view = view;
        }



    }
}

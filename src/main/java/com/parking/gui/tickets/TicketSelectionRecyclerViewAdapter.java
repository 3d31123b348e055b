/*
 * Shows tickets as rows, each with a title, a formatted price and a zone colour applied to both
 * the price text and a legend icon, and passes a tapped ticket to the hosting context. The context
 * given to the constructor is cast to the selection listener, so it must implement that interface.
 * The ticket list is held by reference and read on every bind.
 */
package com.parking.gui.tickets;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.parking.R;
import com.parking.manager.ApplicationManager;
import com.parking.model.Ticket;

import java.util.List;

class TicketSelectionRecyclerViewAdapter extends RecyclerView.Adapter<TicketSelectionRecyclerViewAdapter.TicketSelectionViewHolder> {

    List<Ticket> tickets;
    private ITicketSelectedInterface listener;

    TicketSelectionRecyclerViewAdapter(Context context, List<Ticket> tickets) {
        this.tickets = tickets;
        // The cast throws ClassCastException if the context does not implement
        // ITicketSelectedInterface, so the adapter can only be created from such a context.
        this.listener = (ITicketSelectedInterface) context;
    }

    @Override
    public TicketSelectionViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_ticket_selection, parent, false);
        return new TicketSelectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TicketSelectionViewHolder holder, final int position) {


        final Ticket t = tickets.get(position);
        holder.textViewTitle.setText(t.realmGet$title());
        holder.listItemTicketPrice.setText(ApplicationManager.getInstance().formatTicketPrice(t));


        int zoneColor;
        // Zone colours are stored without the leading hash. A value that parseColor rejects, or a
        // missing zone, falls back to red.
        try {
            zoneColor = Color.parseColor("#" + t.realmGet$zone().getZoneColor());
        } catch (Exception e) {
            zoneColor = Color.parseColor("#" + "FF0000");
        }
        holder.listItemTicketPrice.setTextColor(zoneColor);
        holder.imageViewLegendItem.setColorFilter(zoneColor);


        // The click listener is set anew on each bind, so a recycled row always reports the ticket
        // it currently shows.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemSelected(t);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    class TicketSelectionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.listItemTitle) TextView textViewTitle;
        @BindView(R.id.listItemTicketPrice) TextView listItemTicketPrice;
        @BindView(R.id.imageViewLegendItem) ImageView imageViewLegendItem;

        View view;

        TicketSelectionViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.view = view;
        }
    }
}

/*
 * Lists parking tickets, one row per ticket. Each row shows the title in the zone's color and a
 * tariff label or a formatted price. A vehicle icon is either tinted with the zone color or faded,
 * depending on the constructor flag. A ticket whose Realm object is no longer valid gets an empty
 * placeholder view. Rows reuse a holder kept in the view's tag, and the last row hides its
 * divider.
 */
package com.parking.gui.tickets;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.parking.R;
import com.parking.manager.ApplicationManager;
import com.parking.model.Ticket;

import java.util.List;

public class TicketSelectionListAdapter extends BaseAdapter {

    List<Ticket> tickets;

    private Context contex;

    /**
     * The initializer is always replaced by the constructor argument. The flag is fixed per
     * adapter, so recycled rows never mix tinted and faded icons.
     */
    private boolean isColored = true;

    public TicketSelectionListAdapter(Context contex, List<Ticket> tickets, boolean isColored) {
        this.contex = contex;
        this.tickets = tickets;
        this.isColored = isColored;
    }

    @Override
    public int getCount() {
        return tickets.size();
    }

    @Override
    public Object getItem(int position) {
        return tickets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Ticket ticket = tickets.get(position);

        // A ticket deleted meanwhile gets an empty row; the list takes no null view.
        if (!ticket.isValid()) {
            // Placeholder views carry no tag, which is why the recycling check below also tests
            // the tag.
            return new View(contex);
        }

        TicketSelectionViewHolder holder;
        // A recycled placeholder has no holder, so it is inflated afresh instead of being cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = View.inflate(contex, R.layout.list_item_ticket_selection, null);

            holder = new TicketSelectionViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (TicketSelectionViewHolder) convertView.getTag();
        }

        holder.textViewTitle.setText(ticket.getTitle());
        int color;
        try {
            // The stored zone color lacks the leading '#', so "00AA00" becomes "#00AA00". A bad
            // string, or a null zone or color, ends up in the catch and falls back to red.
            color = Color.parseColor('#' + ticket.getZone().getZoneColor());
        } catch (Exception e) {
            color = Color.parseColor("#FF0000");
        }

        holder.textViewTitle.setTextColor(color);

        // Tariff type 1 shows the table-tariff label and type 2 the dynamic-tariff label; any
        // other value shows the price formatted by ApplicationManager.
        if (ticket.getTariff_type() == 1) {
            holder.listItemTicketPrice.setText(convertView.getContext().getResources().getString(R.string.table_tarrif));
        } else if (ticket.getTariff_type() == 2) {
            holder.listItemTicketPrice.setText(convertView.getContext().getResources().getString(R.string.dynamic_tarrif));
        } else {
            holder.listItemTicketPrice.setText(ApplicationManager.getInstance().formatTicketPrice(ticket));
        }


        // When coloring is on, the icon is tinted with the same zone color and red fallback as the
        // title; when it is off, the icon is drawn at half opacity with no tint.
        if (isColored) {
            int iconColor;

            try {
                iconColor = Color.parseColor('#' + ticket.getZone().getZoneColor());
            } catch (Exception e) {
                iconColor = Color.parseColor("#FF0000");
            }

            holder.imageViewLegendItem.setColorFilter(iconColor);
        } else {
            holder.imageViewLegendItem.setAlpha(0.5F);
        }

        // Car type 1 gets the car icon and 2 the bus icon; any other value gets the generic legend
        // icon.
        switch (ticket.getCarType()) {
            case 1:
                holder.imageViewLegendItem.setImageResource(R.drawable.ic_icon_car_parking);
                break;

            case 2:
                holder.imageViewLegendItem.setImageResource(R.drawable.ic_icon_bus_parking);
                break;

            default:
                holder.imageViewLegendItem.setImageResource(R.drawable.ic_icon_legend);
        }

        // Only the last row hides its divider; INVISIBLE keeps its space, so all rows have the
        // same height.
        if (position + 1 == getCount()) {
            holder.itemDivider.setVisibility(View.INVISIBLE);
        } else {
            holder.itemDivider.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    /**
     * Plain holder stored in the row's tag. Binding happens in the constructor, so all five fields
     * are set before getView reads them.
     */
    class TicketSelectionViewHolder {

        View view;

        @BindView(R.id.listItemTitle)
        TextView textViewTitle;

        @BindView(R.id.listItemTicketPrice)
        TextView listItemTicketPrice;

        @BindView(R.id.imageViewLegendItem)
        ImageView imageViewLegendItem;

        @BindView(R.id.itemDivider)
        View itemDivider;

        @BindView(R.id.buttonShowInfo)
        ImageButton buttonShowInfo;

        TicketSelectionViewHolder(View view) {
            ButterKnife.bind(this, view);

            this.view = view;
        }
    }
}

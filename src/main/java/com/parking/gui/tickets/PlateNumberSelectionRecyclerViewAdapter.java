/*
 * Lists saved plate numbers from Realm and lets the user pick or delete one. Each row shows a
 * plate number. Tapping the row passes the model to the host through ITicketSelectedInterface. Its
 * delete button removes the record in a Realm write transaction and then asks the list to redraw.
 * Rows are recycled through a holder stored in the view's tag, and the last row hides its divider.
 */
package com.parking.gui.tickets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.parking.R;
import com.parking.manager.ApplicationManager;
import com.parking.model.PlateNumberModel;

import io.realm.RealmResults;

class PlateNumberSelectionRecyclerViewAdapter extends BaseAdapter {

    /**
     * Query results shown as rows; count and items are read from it on every call, so rows reflect
     * its current contents.
     */
    RealmResults<PlateNumberModel> list;

    private Context context;

    private ITicketSelectedInterface listener;

    PlateNumberSelectionRecyclerViewAdapter(Context context, RealmResults<PlateNumberModel> list) {
        this.context = context;
        this.list = list;
        // The context must implement ITicketSelectedInterface, or this cast throws
        // ClassCastException.
        this.listener = (ITicketSelectedInterface) context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable once a plate number is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PlateNumberViewHolder holder;
        // A new row gets its holder stored in the tag; a recycled row reuses the holder it
        // carries.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_fav_plate_number, null);
            holder = new PlateNumberViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (PlateNumberViewHolder) convertView.getTag();
        }

        final PlateNumberModel pn = list.get(position);
        holder.title.setText(pn.getPlateNumber());
        // Both listeners are set again on every bind, so a recycled row reports its current plate
        // number, not the one it first showed.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(pn);
                }
            }
        });


        holder.buttonPlateNumberDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Realm only allows deletes inside a write transaction, so the delete is wrapped
                // in begin and commit.
                ApplicationManager.getInstance().getRealm().beginTransaction();
                pn.deleteFromRealm();
                ApplicationManager.getInstance().getRealm().commitTransaction();

                // Redraws the list from the results after the delete.
                PlateNumberSelectionRecyclerViewAdapter.this.notifyDataSetChanged();
            }
        });

        // INVISIBLE keeps the divider's space, so the last row stays the same height as the
        // others.
        if (position + 1 == getCount()) {
            holder.listDivider.setVisibility(View.INVISIBLE);
        } else {
            holder.listDivider.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    /**
     * A RecyclerView holder used here only to carry the bound views; super requires a non-null row
     * view.
     */
    class PlateNumberViewHolder extends RecyclerView.ViewHolder {

        View view;

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.listDivider)
        View listDivider;

        @BindView(R.id.buttonPlateNumberDelete)
        ImageButton buttonPlateNumberDelete;

        PlateNumberViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);

            this.view = view;
        }
    }

}

/*
 * Shows stored favorites in a RecyclerView, one row each with description and pn, and passes a
 * tapped row's favorite to the listener given at construction. The Realm collection is bound with
 * auto update on, so rows refresh when the stored favorites change.
 */
package com.parking.gui.settings;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.parking.R;
import com.parking.model.Favorite;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

public class FavoriteListRecyclerViewAdapter
        extends RealmRecyclerViewAdapter<Favorite, FavoriteListRecyclerViewAdapter.MyViewHolder> {

    private IFavoriteListSelectionListener listener;

    class MyViewHolder extends RecyclerView.ViewHolder {
        View view;
        @BindView(R.id.textViewFavoriteName) TextView textViewName;
        @BindView(R.id.textViewFavoritePN) TextView textViewPn;

        MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The row view is kept so onBindViewHolder can attach the click listener to the whole
            // row.
            this.view = view;
        }
    }

    FavoriteListRecyclerViewAdapter(Context context,
                             OrderedRealmCollection<Favorite> favorites,
                             IFavoriteListSelectionListener listener) {
        // true turns on automatic updates from the Realm collection.
        super(context, favorites, true);
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_favorite, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Favorite favorite = getItem(position);
        holder.textViewName.setText(favorite.realmGet$description());
        holder.textViewPn.setText(favorite.realmGet$pn());
        // The listener is replaced on each bind, so a recycled row reports the favorite it now
        // shows, not an earlier one.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.favoriteSelected(favorite);
            }
        });
    }
}

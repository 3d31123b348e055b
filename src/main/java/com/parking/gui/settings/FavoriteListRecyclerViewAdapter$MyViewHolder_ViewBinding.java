/*
 * Fills a favorite row holder's two text fields from its item view by id, throwing if either view
 * is missing or is not a TextView. unbind clears both fields and throws if it is called a second
 * time.
 */
package com.parking.gui.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.parking.R;

public class FavoriteListRecyclerViewAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private FavoriteListRecyclerViewAdapter.MyViewHolder target;

  @UiThread
  public FavoriteListRecyclerViewAdapter$MyViewHolder_ViewBinding(FavoriteListRecyclerViewAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // source is the row view that the holder's constructor passes to ButterKnife.bind.
    target.textViewName = Utils.findRequiredViewAsType(source, R.id.textViewFavoriteName, "field 'textViewName'", TextView.class);
    target.textViewPn = Utils.findRequiredViewAsType(source, R.id.textViewFavoritePN, "field 'textViewPn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteListRecyclerViewAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewName = null;
    target.textViewPn = null;
  }
}

/*
 * Binds the four views of a city header row to the fields of a CityViewHolder and later clears
 * them. The constructor finds each view in the source view by id and stores it in the holder.
 * unbind drops the reference to the holder and nulls its fields, and it can succeed only once.
 */
package com.parking.gui.tickets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.parking.R;

public class TicketsRecyclerViewAdapter$CityViewHolder_ViewBinding implements Unbinder {
  private TicketsRecyclerViewAdapter.CityViewHolder target;

  @UiThread
  public TicketsRecyclerViewAdapter$CityViewHolder_ViewBinding(TicketsRecyclerViewAdapter.CityViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from the source view or the view has the
    // wrong type.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.imageViewToggle = Utils.findRequiredViewAsType(source, R.id.imageViewToggle, "field 'imageViewToggle'", ImageView.class);
    // The view with id imageViewType fills the holder's cityImage field.
    target.cityImage = Utils.findRequiredViewAsType(source, R.id.imageViewType, "field 'cityImage'", ImageButton.class);
    target.showInfo = Utils.findRequiredViewAsType(source, R.id.buttonShowInfo, "field 'showInfo'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketsRecyclerViewAdapter.CityViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind call hits the check above and
    // throws.
    this.target = null;

    target.title = null;
    target.imageViewToggle = null;
    target.cityImage = null;
    target.showInfo = null;
  }
}

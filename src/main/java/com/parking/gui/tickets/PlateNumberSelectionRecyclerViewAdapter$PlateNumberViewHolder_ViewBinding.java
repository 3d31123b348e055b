/*
 * Fills a plate-number row holder's title, delete button and divider from its row view, and clears
 * them again on unbind. Each lookup is required, so a row layout missing any of these ids throws
 * at bind time. unbind works only once; a second call throws IllegalStateException.
 */
package com.parking.gui.tickets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.parking.R;

public class PlateNumberSelectionRecyclerViewAdapter$PlateNumberViewHolder_ViewBinding implements Unbinder {
  private PlateNumberSelectionRecyclerViewAdapter.PlateNumberViewHolder target;

  @UiThread
  public PlateNumberSelectionRecyclerViewAdapter$PlateNumberViewHolder_ViewBinding(PlateNumberSelectionRecyclerViewAdapter.PlateNumberViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.buttonPlateNumberDelete = Utils.findRequiredViewAsType(source, R.id.buttonPlateNumberDelete, "field 'buttonPlateNumberDelete'", ImageButton.class);
    // The divider field is a plain View, so it is looked up without a cast.
    target.listDivider = Utils.findRequiredView(source, R.id.listDivider, "field 'listDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PlateNumberSelectionRecyclerViewAdapter.PlateNumberViewHolder target = this.target;
    // A second unbind fails here, because the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.buttonPlateNumberDelete = null;
    target.listDivider = null;
  }
}

/*
 * Binds the three views of a ticket selection row to the view holder's fields when constructed,
 * and clears them on unbind. The constructor must run before the holder's fields are read, and
 * unbind may run only once per binding.
 */
package com.parking.gui.tickets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.parking.R;

public class TicketSelectionRecyclerViewAdapter$TicketSelectionViewHolder_ViewBinding implements Unbinder {
  private TicketSelectionRecyclerViewAdapter.TicketSelectionViewHolder target;

  @UiThread
  public TicketSelectionRecyclerViewAdapter$TicketSelectionViewHolder_ViewBinding(final TicketSelectionRecyclerViewAdapter.TicketSelectionViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is absent from the row
    // layout or the view is of another type.
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.listItemTitle, "field 'textViewTitle'", TextView.class);
    target.listItemTicketPrice = Utils.findRequiredViewAsType(source, R.id.listItemTicketPrice, "field 'listItemTicketPrice'", TextView.class);
    target.imageViewLegendItem = Utils.findRequiredViewAsType(source, R.id.imageViewLegendItem, "field 'imageViewLegendItem'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketSelectionRecyclerViewAdapter.TicketSelectionViewHolder target = this.target;
    // A null target marks a binding that is already cleared, so a second call throws rather than
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewTitle = null;
    target.listItemTicketPrice = null;
    target.imageViewLegendItem = null;
  }
}

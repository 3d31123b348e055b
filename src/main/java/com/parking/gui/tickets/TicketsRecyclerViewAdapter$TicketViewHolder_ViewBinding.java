/*
 * Binds the five views of a ticket row to the fields of a TicketViewHolder and later clears them.
 * The constructor looks up each view by id in the source view and writes it into the holder.
 * unbind releases those views, and only the first call succeeds because the stored target is
 * nulled.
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

public class TicketsRecyclerViewAdapter$TicketViewHolder_ViewBinding implements Unbinder {
  private TicketsRecyclerViewAdapter.TicketViewHolder target;

  @UiThread
  public TicketsRecyclerViewAdapter$TicketViewHolder_ViewBinding(TicketsRecyclerViewAdapter.TicketViewHolder target,
      View source) {
    this.target = target;

    // Each view is required: a missing id or a view of another type fails binding here, not later
    // when the adapter fills the row.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.textOpening = Utils.findRequiredViewAsType(source, R.id.textOpening, "field 'textOpening'", TextView.class);
    target.ticketPrice = Utils.findRequiredViewAsType(source, R.id.ticketPrice, "field 'ticketPrice'", TextView.class);
    target.imageViewType = Utils.findRequiredViewAsType(source, R.id.imageViewType, "field 'imageViewType'", ImageView.class);
    target.buttonShowInfo = Utils.findRequiredViewAsType(source, R.id.buttonShowInfo, "field 'buttonShowInfo'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketsRecyclerViewAdapter.TicketViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target first makes any repeat call throw the IllegalStateException
    // above.
    this.target = null;

    target.title = null;
    target.textOpening = null;
    target.ticketPrice = null;
    target.imageViewType = null;
    target.buttonShowInfo = null;
  }
}

/*
 * Fills a ticket row holder's title, price text, legend icon, divider and info button from its row
 * view, and clears those fields on unbind. Each lookup is required, so a layout missing one of
 * these ids, or holding a view of another type, throws at bind time. The title field is read from
 * the id listItemTitle. unbind works once; it nulls the target first, so a repeat call throws
 * IllegalStateException.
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

public class TicketSelectionListAdapter$TicketSelectionViewHolder_ViewBinding implements Unbinder {
  private TicketSelectionListAdapter.TicketSelectionViewHolder target;

  @UiThread
  public TicketSelectionListAdapter$TicketSelectionViewHolder_ViewBinding(TicketSelectionListAdapter.TicketSelectionViewHolder target, View source) {
    this.target = target;

    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.listItemTitle, "field 'textViewTitle'", TextView.class);
    target.listItemTicketPrice = Utils.findRequiredViewAsType(source, R.id.listItemTicketPrice, "field 'listItemTicketPrice'", TextView.class);
    target.imageViewLegendItem = Utils.findRequiredViewAsType(source, R.id.imageViewLegendItem, "field 'imageViewLegendItem'", ImageView.class);
    // The divider is bound as a plain View and needs no cast.
    target.itemDivider = Utils.findRequiredView(source, R.id.itemDivider, "field 'itemDivider'");
    target.buttonShowInfo = Utils.findRequiredViewAsType(source, R.id.buttonShowInfo, "field 'buttonShowInfo'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketSelectionListAdapter.TicketSelectionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields marks the binding as spent, even if a later step
    // fails.
    this.target = null;

    target.textViewTitle = null;
    target.listItemTicketPrice = null;
    target.imageViewLegendItem = null;
    target.itemDivider = null;
    target.buttonShowInfo = null;
  }
}

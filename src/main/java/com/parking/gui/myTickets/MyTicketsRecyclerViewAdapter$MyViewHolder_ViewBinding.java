/*
 * Finds the eleven views of one ticket row inside the given item view and stores them in a
 * MyTicketsRecyclerViewAdapter.MyViewHolder. unbind nulls the same eleven fields and drops the
 * holder. The holder's constructor creates this binding, so each row view is searched once, when
 * its holder is made, and not on every bind.
 */
package com.parking.gui.myTickets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.parking.R;

public class MyTicketsRecyclerViewAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private MyTicketsRecyclerViewAdapter.MyViewHolder target;

  @UiThread
  public MyTicketsRecyclerViewAdapter$MyViewHolder_ViewBinding(MyTicketsRecyclerViewAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of the wrong class throws when the holder is created, and the message
    // names the field.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.buttonFindMyCar = Utils.findRequiredViewAsType(source, R.id.buttonFindMyCar, "field 'buttonFindMyCar'", FloatingActionButton.class);
    target.pn = Utils.findRequiredViewAsType(source, R.id.pn, "field 'pn'", TextView.class);
    target.parkingTime = Utils.findRequiredViewAsType(source, R.id.parkingTime, "field 'parkingTime'", TextView.class);
    target.ticketPrice = Utils.findRequiredViewAsType(source, R.id.ticketPrice, "field 'ticketPrice'", TextView.class);
    target.ticketDay = Utils.findRequiredViewAsType(source, R.id.ticketDay, "field 'ticketDay'", TextView.class);
    target.textViewCurrentTicketTime = Utils.findRequiredViewAsType(source, R.id.textViewCurrentTicketTime, "field 'textViewCurrentTicketTime'", TextView.class);
    target.linearLayoutDateContainer = Utils.findRequiredViewAsType(source, R.id.linearLayoutDateContainer, "field 'linearLayoutDateContainer'", LinearLayout.class);
    target.imageViewCity = Utils.findRequiredViewAsType(source, R.id.imageViewCity, "field 'imageViewCity'", ImageView.class);
    // ticketProgress is fetched as a plain View, because the adapter only changes its visibility
    // and its percent layout parameters.
    target.ticketProgress = Utils.findRequiredView(source, R.id.ticketProgress, "field 'ticketProgress'");
    target.imageViewDisclosure = Utils.findRequiredViewAsType(source, R.id.imageViewDisclosure, "field 'imageViewDisclosure'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTicketsRecyclerViewAdapter.MyViewHolder target = this.target;
    // Unbinding twice throws, so a holder's binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.buttonFindMyCar = null;
    target.pn = null;
    target.parkingTime = null;
    target.ticketPrice = null;
    target.ticketDay = null;
    target.textViewCurrentTicketTime = null;
    target.linearLayoutDateContainer = null;
    target.imageViewCity = null;
    target.ticketProgress = null;
    target.imageViewDisclosure = null;
  }
}

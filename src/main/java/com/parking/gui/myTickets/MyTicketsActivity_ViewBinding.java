/*
 * Binds a MyTicketsActivity fragment's list, swipe container and empty-list text from a root view
 * that the caller passes in, and clears all three on unbind.
 */
package com.parking.gui.myTickets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.parking.R;

public class MyTicketsActivity_ViewBinding implements Unbinder {
  private MyTicketsActivity target;

  @UiThread
  public MyTicketsActivity_ViewBinding(MyTicketsActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeLayout'", SwipeRefreshLayout.class);
    target.textViewNoTickets = Utils.findRequiredViewAsType(source, R.id.textViewNoTickets, "field 'textViewNoTickets'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTicketsActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeLayout = null;
    target.textViewNoTickets = null;
  }
}

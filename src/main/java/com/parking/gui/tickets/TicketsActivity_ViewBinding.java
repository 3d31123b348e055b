/*
 * Connects TicketsActivity to its layout. It finds the list, the map container and the fab in the
 * given root view, stores them in the activity's fields and routes fab clicks to fabAction. unbind
 * clears those fields and the click listener, and throws if called twice.
 */
package com.parking.gui.tickets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.parking.R;

public class TicketsActivity_ViewBinding implements Unbinder {
  private TicketsActivity target;

  private View ticketsFabView;

  @UiThread
  public TicketsActivity_ViewBinding(TicketsActivity target) {
    // Without an explicit root, the window's decor view is searched, so the content view must be
    // set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TicketsActivity_ViewBinding(final TicketsActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.mapContainer, "field 'mapContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.ticketsFab, "field 'ticketsFab' and method 'fabAction'");
    target.ticketsFab = Utils.castView(view, R.id.ticketsFab, "field 'ticketsFab'", FloatingActionButton.class);
    // The fab view is kept separately so that unbind can still remove its click listener after the
    // field is cleared.
    ticketsFabView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // toggles the map only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.fabAction(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mapContainer = null;
    target.ticketsFab = null;

    ticketsFabView.setOnClickListener(null);
    ticketsFabView = null;
  }
}

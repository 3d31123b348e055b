package com.parking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds HomeFragment's fields against its inflated view and wires the park-now label, the quick
 * pay button and the mark-my-car label to their handlers.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View viewTextViewParkNow;

  private View viewButtonQuickPayAdd;

  private View viewTextViewMarkMyCar;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.textViewQuickParkingZonesContainer = Utils.findRequiredViewAsType(source, R.id.textViewQuickParkingZonesContainer, "field 'textViewQuickParkingZonesContainer'", LinearLayout.class);
    // These three views are both fields and click targets, so they are looked up once and cast.
    view = Utils.findRequiredView(source, R.id.textViewParkNow, "field 'textViewParkNow' and method 'quickPaySelected'");
    target.textViewParkNow = Utils.castView(view, R.id.textViewParkNow, "field 'textViewParkNow'", TextView.class);
    viewTextViewParkNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quickPaySelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonQuickPayAdd, "field 'buttonQuickPayAdd' and method 'quickPayElements'");
    target.buttonQuickPayAdd = Utils.castView(view, R.id.buttonQuickPayAdd, "field 'buttonQuickPayAdd'", ImageView.class);
    viewButtonQuickPayAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quickPayElements();
      }
    });
    target.viewStatusIndicator1 = Utils.findRequiredView(source, R.id.viewStatusIndicator1, "field 'viewStatusIndicator1'");
    target.viewStatusIndicator2 = Utils.findRequiredView(source, R.id.viewStatusIndicator2, "field 'viewStatusIndicator2'");
    view = Utils.findRequiredView(source, R.id.textViewMarkMyCar, "field 'textViewMarkMyCar' and method 'findMyCar'");
    target.textViewMarkMyCar = Utils.castView(view, R.id.textViewMarkMyCar, "field 'textViewMarkMyCar'", TextView.class);
    viewTextViewMarkMyCar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.findMyCar();
      }
    });
    target.textViewNoTickets = Utils.findRequiredViewAsType(source, R.id.textViewNoTickets, "field 'textViewNoTickets'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mainEmptyView = Utils.findRequiredViewAsType(source, R.id.mainEmptyView, "field 'mainEmptyView'", RelativeLayout.class);
    target.textViewEmptySelection = Utils.findRequiredViewAsType(source, R.id.textViewEmptySelection, "field 'textViewEmptySelection'", TextView.class);
    target.favorite_table_items = Utils.findRequiredViewAsType(source, R.id.favorite_table_items, "field 'favorite_table_items'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A binding can be cleared only once. A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewQuickParkingZonesContainer = null;
    target.textViewParkNow = null;
    target.buttonQuickPayAdd = null;
    target.viewStatusIndicator1 = null;
    target.viewStatusIndicator2 = null;
    target.textViewMarkMyCar = null;
    target.textViewNoTickets = null;
    target.recyclerView = null;
    target.mainEmptyView = null;
    target.textViewEmptySelection = null;
    target.favorite_table_items = null;

    viewTextViewParkNow.setOnClickListener(null);
    viewTextViewParkNow = null;
    viewButtonQuickPayAdd.setOnClickListener(null);
    viewButtonQuickPayAdd = null;
    viewTextViewMarkMyCar.setOnClickListener(null);
    viewTextViewMarkMyCar = null;
  }
}

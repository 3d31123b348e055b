package com.parking.gui.findMyCar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.parking.R;

/**
 * Connects CarPositionActivity's panel fields and button handlers to the views in its layout.
 */
public class CarPositionActivity_ViewBinding implements Unbinder {
  private CarPositionActivity target;

  private View view2131296314;

  private View view2131296321;

  private View view2131296330;

  @UiThread
  public CarPositionActivity_ViewBinding(CarPositionActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CarPositionActivity_ViewBinding(final CarPositionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has another view type. A layout
    // without these panels fails at bind time.
    target.layoutNavigate = Utils.findRequiredViewAsType(source, R.id.layoutNavigate, "field 'layoutNavigate'", LinearLayout.class);
    target.layoutMark = Utils.findRequiredViewAsType(source, R.id.layoutMark, "field 'layoutMark'", LinearLayout.class);
    target.layoutRemove = Utils.findRequiredViewAsType(source, R.id.layoutRemove, "field 'layoutRemove'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.buttonCancelPosition, "method 'clearMyCarPosition'");
    view2131296314 = view;
    // The debouncing listener drops a second click that arrives before the first click has been
    // handled, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearMyCarPosition();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonMarkMyPosition, "method 'setMyCarPosition'");
    view2131296321 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setMyCarPosition();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonStartNavigation, "method 'startNavigation'");
    view2131296330 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startNavigation(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CarPositionActivity target = this.target;
    // Calling unbind twice is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutNavigate = null;
    target.layoutMark = null;
    target.layoutRemove = null;

    // The listeners are detached so the views stop referring to the activity after unbinding.
    view2131296314.setOnClickListener(null);
    view2131296314 = null;
    view2131296321.setOnClickListener(null);
    view2131296321 = null;
    view2131296330.setOnClickListener(null);
    view2131296330 = null;
  }
}

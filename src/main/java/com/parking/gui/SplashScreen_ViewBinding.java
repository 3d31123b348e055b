/*
 * Butter Knife binding that finds the splash logo and loading indicator under a root view and
 * assigns them to the activity's fields; unbind clears them again.
 */
package com.parking.gui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.parking.R;
import com.wang.avi.AVLoadingIndicatorView;

public class SplashScreen_ViewBinding implements Unbinder {
  private SplashScreen target;

  @UiThread
  public SplashScreen_ViewBinding(SplashScreen target) {
    // With no root view given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashScreen_ViewBinding(SplashScreen target, View source) {
    this.target = target;

    target.imageViewSplashLogo = Utils.findRequiredViewAsType(source, R.id.imageViewSplashLogo, "field 'imageViewSplashLogo'", ImageView.class);
    target.loadingIndicator = Utils.findRequiredViewAsType(source, R.id.loadingIndicator, "field 'loadingIndicator'", AVLoadingIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashScreen target = this.target;
    // Unbind may run only once; a second call throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewSplashLogo = null;
    target.loadingIndicator = null;
  }
}

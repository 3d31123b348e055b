/*
 * Connects a RegistrationSuccessActivity to its header and open-mail text views, and later
 * releases them. The one-argument constructor searches the window's decor view. unbind clears both
 * fields and the stored target, so it can run only once.
 */
package com.parking.gui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.parking.R;

public class RegistrationSuccessActivity_ViewBinding implements Unbinder {
  private RegistrationSuccessActivity target;

  @UiThread
  public RegistrationSuccessActivity_ViewBinding(RegistrationSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegistrationSuccessActivity_ViewBinding(RegistrationSuccessActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not a TextView, so a
    // layout change shows up when the activity binds.
    target.textViewRegisterSuccesHeader = Utils.findRequiredViewAsType(source, R.id.textViewRegisterSuccesHeader, "field 'textViewRegisterSuccesHeader'", TextView.class);
    target.textViewRegisterOpenMail = Utils.findRequiredViewAsType(source, R.id.textViewRegisterOpenMail, "field 'textViewRegisterOpenMail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegistrationSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewRegisterSuccesHeader = null;
    target.textViewRegisterOpenMail = null;
  }
}

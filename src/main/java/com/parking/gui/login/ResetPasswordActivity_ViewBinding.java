/*
 * Wires a ResetPasswordActivity to its email field, its input layout and its send button, whose
 * clicks call onSend. The button view is kept in a field so that unbind can detach its click
 * listener as well as clear the target's fields.
 */
package com.parking.gui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.parking.R;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  /**
   * Holds the send button only from construction until unbind.
   */
  private View view2131296312;

  @UiThread
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.editTextEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'editTextEmail'", EditText.class);
    target.inputLayoutEmail = Utils.findRequiredViewAsType(source, R.id.input_layout_email, "field 'inputLayoutEmail'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'onSend'");
    view2131296312 = view;
    // The debouncing listener ignores clicks that arrive before the main thread re-enables
    // clicking after the first one. A quick double tap therefore calls onSend once and sends one
    // reset request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSend();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextEmail = null;
    target.inputLayoutEmail = null;

    view2131296312.setOnClickListener(null);
    view2131296312 = null;
  }
}

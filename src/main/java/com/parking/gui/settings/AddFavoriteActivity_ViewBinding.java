/*
 * Connects AddFavoriteActivity to its layout. The constructor finds each view by id, casts it and
 * stores it in the activity's fields, then attaches click listeners that call addFavorite,
 * buttonPlus and buttonMinus. unbind reverses this by nulling the fields and removing the
 * listeners, and it may run only once. It writes the activity's package-private fields directly,
 * so it must be in the same package.
 */
package com.parking.gui.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.parking.R;

public class AddFavoriteActivity_ViewBinding implements Unbinder {
  private AddFavoriteActivity target;

  /**
   * The three clickable views are kept so unbind can detach their listeners.
   */
  private View addFavoriteView;

  private View buttonPlusView;

  private View buttonMinusView;

  @UiThread
  public AddFavoriteActivity_ViewBinding(AddFavoriteActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddFavoriteActivity_ViewBinding(final AddFavoriteActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view has a different type,
    // and the message names the field. A mismatched layout therefore fails at bind time.
    target.description = Utils.findRequiredViewAsType(source, R.id.edit_text_description, "field 'description'", EditText.class);
    target.pn = Utils.findRequiredViewAsType(source, R.id.edit_text_pn, "field 'pn'", EditText.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.edit_text_city, "field 'city'", Spinner.class);
    target.zone = Utils.findRequiredViewAsType(source, R.id.edit_text_zone, "field 'zone'", Spinner.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.edit_text_time, "field 'time'", TextView.class);
    target.buyTicketSlider = Utils.findRequiredViewAsType(source, R.id.buyTicketSlider, "field 'buyTicketSlider'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.button_add_favorite, "field 'addFavorite' and method 'addFavorite'");
    target.addFavorite = Utils.castView(view, R.id.button_add_favorite, "field 'addFavorite'", Button.class);
    addFavoriteView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one quick double tap does not call
    // addFavorite twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFavorite();
      }
    });
    target.inputLayoutDescription = Utils.findRequiredViewAsType(source, R.id.input_layout_edit_text_description, "field 'inputLayoutDescription'", TextInputLayout.class);
    target.inputLayoutPn = Utils.findRequiredViewAsType(source, R.id.input_layout_edit_text_pn, "field 'inputLayoutPn'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.buttonPlus, "method 'buttonPlus'");
    buttonPlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonPlus();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonMinus, "method 'buttonMinus'");
    buttonMinusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonMinus();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFavoriteActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.description = null;
    target.pn = null;
    target.city = null;
    target.zone = null;
    target.time = null;
    target.buyTicketSlider = null;
    target.addFavorite = null;
    target.inputLayoutDescription = null;
    target.inputLayoutPn = null;

    // Removing the listeners drops the views' references back to the activity.
    addFavoriteView.setOnClickListener(null);
    addFavoriteView = null;
    buttonPlusView.setOnClickListener(null);
    buttonPlusView = null;
    buttonMinusView.setOnClickListener(null);
    buttonMinusView = null;
  }
}

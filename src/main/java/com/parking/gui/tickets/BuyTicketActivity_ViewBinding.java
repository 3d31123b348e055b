/*
 * Binds the ticket-purchase screen's widgets to fields on a BuyTicketActivity and routes taps on
 * six of them to activity methods. The constructor looks up each view by id under a root view,
 * casts it to the field's type and stores it on the activity. For each clickable view it also
 * keeps the untyped view in its own field and attaches a debouncing listener that calls one
 * activity method. unbind undoes all of this once: it nulls every field it filled, then removes
 * each listener through the kept views. A second unbind call throws.
 */
package com.parking.gui.tickets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.parking.R;

public class BuyTicketActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private BuyTicketActivity target;

  /**
   * Kept only so unbind can remove the listener that calls showConfirmDialog; the target's own
   * field is cleared before that happens.
   */
  private View view2131296348;

  /**
   * Kept so unbind can remove the listener that calls showPlateNumbers.
   */
  private View view2131296325;

  /**
   * Kept so unbind can remove the listener that calls actionButtonDocument.
   */
  private View view2131296264;

  /**
   * Kept so unbind can remove the listener that calls actionButtonCancel.
   */
  private View view2131296263;

  /**
   * Kept so unbind can remove the listener that calls buttonMinus.
   */
  private View view2131296322;

  /**
   * Kept so unbind can remove the listener that calls buttonPlus.
   */
  private View view2131296326;

  @UiThread
  public BuyTicketActivity_ViewBinding(BuyTicketActivity target) {
    // Searches the whole window's decor view. The activity's layout must already be set, or every
    // required lookup below fails with an exception.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyTicketActivity_ViewBinding(final BuyTicketActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // given class. The quoted text only feeds that exception's message.
    target.buy_ticket_city = Utils.findRequiredViewAsType(source, R.id.buyTicketCity, "field 'buy_ticket_city'", TextView.class);
    target.buy_ticket_zone = Utils.findRequiredViewAsType(source, R.id.buyTicketZone, "field 'buy_ticket_zone'", TextView.class);
    target.buy_ticket_startEndTime = Utils.findRequiredViewAsType(source, R.id.buyTicketStartEndTime, "field 'buy_ticket_startEndTime'", TextView.class);
    target.buy_ticket_time = Utils.findRequiredViewAsType(source, R.id.buyTicketTime, "field 'buy_ticket_time'", TextView.class);
    target.buy_ticket_pricePerHour = Utils.findRequiredViewAsType(source, R.id.buyTicketPricePerHour, "field 'buy_ticket_pricePerHour'", TextView.class);
    target.buy_ticket_slider = Utils.findRequiredViewAsType(source, R.id.buyTicketSlider, "field 'buy_ticket_slider'", SeekBar.class);
    target.buy_ticket_price = Utils.findRequiredViewAsType(source, R.id.buyTicketPrice, "field 'buy_ticket_price'", TextView.class);
    target.buy_ticket_range_start = Utils.findRequiredViewAsType(source, R.id.buyTicketRangeStart, "field 'buy_ticket_range_start'", TextView.class);
    target.buy_ticket_range_end = Utils.findRequiredViewAsType(source, R.id.buyTicketRangeEnd, "field 'buy_ticket_range_end'", TextView.class);
    target.buy_ticket_ecv = Utils.findRequiredViewAsType(source, R.id.buyTicketPlateNumber, "field 'buy_ticket_ecv'", EditText.class);
    target.scrollViewBuyTicketContainer = Utils.findRequiredViewAsType(source, R.id.scrollViewBuyTicketContainer, "field 'scrollViewBuyTicketContainer'", RelativeLayout.class);
    // Clickable views are looked up untyped first so the same view can be both cast into the field
    // and kept for listener removal in unbind.
    view = Utils.findRequiredView(source, R.id.buy_ticket_buy, "field 'buy_ticket_buy' and method 'showConfirmDialog'");
    target.buy_ticket_buy = Utils.castView(view, R.id.buy_ticket_buy, "field 'buy_ticket_buy'", Button.class);
    view2131296348 = view;
    // The debouncing listener ignores a tap that arrives before the previous one has been handled,
    // so a quick double tap does not open the confirm dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls through the constructor parameter, not this.target. The call stops only because
        // unbind removes this listener.
        target.showConfirmDialog();
      }
    });
    target.buy_ticket_all_day_switch = Utils.findRequiredViewAsType(source, R.id.buy_ticket_all_day_switch, "field 'buy_ticket_all_day_switch'", SwitchCompat.class);
    target.buy_ticket_all_day_container = Utils.findRequiredViewAsType(source, R.id.buy_ticket_all_day_container, "field 'buy_ticket_all_day_container'", RelativeLayout.class);
    target.buy_ticket_days_switch = Utils.findRequiredViewAsType(source, R.id.buy_ticket_days_switch, "field 'buy_ticket_days_switch'", SwitchCompat.class);
    target.buy_ticket_days_container = Utils.findRequiredViewAsType(source, R.id.buy_ticket_days_container, "field 'buy_ticket_days_container'", RelativeLayout.class);
    target.buy_ticket_weeks_switch = Utils.findRequiredViewAsType(source, R.id.buy_ticket_weeks_switch, "field 'buy_ticket_weeks_switch'", SwitchCompat.class);
    target.buy_ticket_weeks_container = Utils.findRequiredViewAsType(source, R.id.buy_ticket_weeks_container, "field 'buy_ticket_weeks_container'", RelativeLayout.class);
    target.buy_ticket_months_switch = Utils.findRequiredViewAsType(source, R.id.buy_ticket_months_switch, "field 'buy_ticket_months_switch'", SwitchCompat.class);
    target.buy_ticket_months_container = Utils.findRequiredViewAsType(source, R.id.buy_ticket_months_container, "field 'buy_ticket_months_container'", RelativeLayout.class);
    target.buy_ticket_year_switch = Utils.findRequiredViewAsType(source, R.id.buy_ticket_year_switch, "field 'buy_ticket_year_switch'", SwitchCompat.class);
    target.buy_ticket_year_container = Utils.findRequiredViewAsType(source, R.id.buy_ticket_year_container, "field 'buy_ticket_year_container'", RelativeLayout.class);
    // The plate-number picker button follows the same split lookup and cast, here to a
    // FloatingActionButton.
    view = Utils.findRequiredView(source, R.id.buttonPlateNumberSelect, "field 'buttonPlateNumberSelect' and method 'showPlateNumbers'");
    target.buttonPlateNumberSelect = Utils.castView(view, R.id.buttonPlateNumberSelect, "field 'buttonPlateNumberSelect'", FloatingActionButton.class);
    view2131296325 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPlateNumbers();
      }
    });
    target.textViewBuyMessage = Utils.findRequiredViewAsType(source, R.id.textViewBuyMessage, "field 'textViewBuyMessage'", TextView.class);
    target.layoutDynamicTariff = Utils.findRequiredViewAsType(source, R.id.layoutDynamicTariff, "field 'layoutDynamicTariff'", LinearLayout.class);
    target.textViewDynamicTariff = Utils.findRequiredViewAsType(source, R.id.textViewDynamicTariff, "field 'textViewDynamicTariff'", TextView.class);
    target.textViewTariffType = Utils.findRequiredViewAsType(source, R.id.textViewTariffType, "field 'textViewTariffType'", TextView.class);
    // Field and handler method share the name actionButtonDocument; the listener invokes the
    // method.
    view = Utils.findRequiredView(source, R.id.actionButtonDocument, "field 'actionButtonDocument' and method 'actionButtonDocument'");
    target.actionButtonDocument = Utils.castView(view, R.id.actionButtonDocument, "field 'actionButtonDocument'", Button.class);
    view2131296264 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionButtonDocument();
      }
    });
    // Field and handler method share the name actionButtonCancel; the listener invokes the method.
    view = Utils.findRequiredView(source, R.id.actionButtonCancel, "field 'actionButtonCancel' and method 'actionButtonCancel'");
    target.actionButtonCancel = Utils.castView(view, R.id.actionButtonCancel, "field 'actionButtonCancel'", Button.class);
    view2131296263 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionButtonCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonMinus, "field 'buttonMinus' and method 'buttonMinus'");
    // The minus control is a LinearLayout, not a Button, so the cast must name LinearLayout or it
    // throws.
    target.buttonMinus = Utils.castView(view, R.id.buttonMinus, "field 'buttonMinus'", LinearLayout.class);
    view2131296322 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonMinus();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonPlus, "field 'buttonPlus' and method 'buttonPlus'");
    // The plus control is also a LinearLayout and is bound the same way as the minus control.
    target.buttonPlus = Utils.castView(view, R.id.buttonPlus, "field 'buttonPlus'", LinearLayout.class);
    view2131296326 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonPlus();
      }
    });
    target.buyTicketPriceContainer = Utils.findRequiredViewAsType(source, R.id.buyTicketPriceContainer, "field 'buyTicketPriceContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local first, so the field can be nulled before the activity's fields
    // are cleared.
    BuyTicketActivity target = this.target;
    // Guards against a second unbind, since the kept views below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the activity's references lets the old view hierarchy be freed while the activity
    // object lives on.
    target.buy_ticket_city = null;
    target.buy_ticket_zone = null;
    target.buy_ticket_startEndTime = null;
    target.buy_ticket_time = null;
    target.buy_ticket_pricePerHour = null;
    target.buy_ticket_slider = null;
    target.buy_ticket_price = null;
    target.buy_ticket_range_start = null;
    target.buy_ticket_range_end = null;
    target.buy_ticket_ecv = null;
    target.scrollViewBuyTicketContainer = null;
    target.buy_ticket_buy = null;
    target.buy_ticket_all_day_switch = null;
    target.buy_ticket_all_day_container = null;
    target.buy_ticket_days_switch = null;
    target.buy_ticket_days_container = null;
    target.buy_ticket_weeks_switch = null;
    target.buy_ticket_weeks_container = null;
    target.buy_ticket_months_switch = null;
    target.buy_ticket_months_container = null;
    target.buy_ticket_year_switch = null;
    target.buy_ticket_year_container = null;
    target.buttonPlateNumberSelect = null;
    target.textViewBuyMessage = null;
    target.layoutDynamicTariff = null;
    target.textViewDynamicTariff = null;
    target.textViewTariffType = null;
    target.actionButtonDocument = null;
    target.actionButtonCancel = null;
    target.buttonMinus = null;
    target.buttonPlus = null;
    target.buyTicketPriceContainer = null;

    // Removes each listener through the view kept at bind time, then drops that view too.
    view2131296348.setOnClickListener(null);
    view2131296348 = null;
    view2131296325.setOnClickListener(null);
    view2131296325 = null;
    view2131296264.setOnClickListener(null);
    view2131296264 = null;
    view2131296263.setOnClickListener(null);
    view2131296263 = null;
    view2131296322.setOnClickListener(null);
    view2131296322 = null;
    view2131296326.setOnClickListener(null);
    view2131296326 = null;
  }
}

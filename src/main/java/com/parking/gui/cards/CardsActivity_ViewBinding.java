/*
 * Butter Knife binding that assigns the container, the add-card layout and the error label to the
 * activity's fields. It also connects the add-card button to addCard(). unbind clears these fields
 * and the click listener.
 */
package com.parking.gui.cards;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.parking.R;

public class CardsActivity_ViewBinding implements Unbinder {
  private CardsActivity target;

  /**
   * The button view is kept so that unbind can remove its click listener.
   */
  private View viewButtonAddCard;

  @UiThread
  public CardsActivity_ViewBinding(CardsActivity target) {
    // With no root view given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardsActivity_ViewBinding(final CardsActivity target, View source) {
    this.target = target;

    View view;
    target.linearLayoutCardsContainer = Utils.findRequiredViewAsType(source, R.id.linearLayoutCardsContainer, "field 'linearLayoutCardsContainer'", LinearLayout.class);
    target.layoutAddNewCard = Utils.findRequiredViewAsType(source, R.id.layoutAddNewCard, "field 'layoutAddNewCard'", RelativeLayout.class);
    target.textViewCardsErrorMessage = Utils.findRequiredViewAsType(source, R.id.textViewCardsErrorMessage, "field 'textViewCardsErrorMessage'", TextView.class);
    // A missing button makes binding fail instead of leaving addCard without a trigger.
    view = Utils.findRequiredView(source, R.id.buttonAddCard, "method 'addCard'");
    viewButtonAddCard = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap opens the dialog only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.addCard();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CardsActivity target = this.target;
    // Unbind may run only once; a second call throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayoutCardsContainer = null;
    target.layoutAddNewCard = null;
    target.textViewCardsErrorMessage = null;

    // Removing the listener releases the button's reference to the activity through the anonymous
    // listener.
    viewButtonAddCard.setOnClickListener(null);
    viewButtonAddCard = null;
  }
}

/*
 * Lists the cards stored in Realm as radio-button rows and refreshes them from the server on every
 * resume. Renaming a card or choosing a new default writes to Realm first and updates the rows in
 * place. It then posts the change to the server through updateCard, which does not act on the
 * answer. Deleting waits for the server's OK before removing the card locally. Each row view
 * carries its card id as its tag, and the rename and default handlers use it to find the matching
 * rows. Adding a card opens a browser page, and the onResume reload picks up the result on return.
 */
package com.parking.gui.cards;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.parking.BaseActivity;
import com.parking.R;
import com.parking.helper.WarningDialogCallback;
import com.parking.helper.WebRequestCallback;
import com.parking.manager.ApplicationManager;
import com.parking.model.Card;
import com.parking.model.CardResult;
import com.parking.model.Status;
import com.parking.service.GsonRequest;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import io.realm.RealmResults;

public class CardsActivity extends BaseActivity {

    private static final String TAG = "CardsActivity";
    @BindView(R.id.linearLayoutCardsContainer)
    LinearLayout linearLayoutCardsContainer;
    @BindView(R.id.layoutAddNewCard)
    RelativeLayout layoutAddNewCard;
    @BindView(R.id.textViewCardsErrorMessage)
    TextView textViewCardsErrorMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards);
        ButterKnife.bind(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the list after returning from the add-card
        // browser page.
        loadData();
    }

    private void loadData() {
        // On success the rows are rebuilt from whatever is in Realm after the download.
        ApplicationManager.getInstance().downloadCardsData(new WebRequestCallback() {
            @Override
            public void onSuccess(Status status) {
                loadLocalData();
            }

            @Override
            public void onError(Status status) {
                // An unknown user is handled like an expired session
                if(status.code == ApplicationManager.RESPONSE_USER_NOT_EXISTS) {
                    // An unknown user is shown the expired-token message; confirming logs out and
                    // closes this screen, while cancelling leaves it open.
                    ApplicationManager.getInstance().showWarningDialog(CardsActivity.this, getResources().getString(R.string.token_expired), true, new WarningDialogCallback() {
                        @Override
                        public void ok() {
                            ApplicationManager.getInstance().logout();
                            finish();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else {
                    // Other errors still show the locally cached cards before the warning appears.
                    loadLocalData();
                    ApplicationManager.getInstance().showWarningDialog(CardsActivity.this, status.message, true, null);
                }
            }
        }, CardsActivity.this);
    }

    private void loadLocalData() {
        // Clearing first keeps repeated calls, on each resume or after a delete, from adding
        // duplicate rows.
        linearLayoutCardsContainer.removeAllViews();

        RealmResults<Card> cards = ApplicationManager.getInstance().getRealm().where(Card.class).findAll();
        for (final Card card : cards) {
            View vItem = getLayoutInflater().inflate(R.layout.list_item_card, null);
            // The id is stored as a boxed Integer; the rename and default handlers cast it back to
            // compare rows.
            vItem.setTag(card.realmGet$id());

            ((RadioButton) vItem.findViewById(R.id.radioCardSelected)).setText(card.realmGet$title());
            ((RadioButton) vItem.findViewById(R.id.radioCardSelected)).setChecked(card.realmGet$isDefault());

            // The default card shows its description and hides its delete button; INVISIBLE keeps
            // the button's space, so rows stay aligned.
            vItem.findViewById(R.id.textViewCardDescription).setVisibility(card.realmGet$isDefault() ? View.VISIBLE : View.GONE);
            vItem.findViewById(R.id.buttonDeleteCard).setVisibility(card.realmGet$isDefault() ? View.INVISIBLE : View.VISIBLE);

            vItem.findViewById(R.id.buttonDeleteCard).setVisibility(card.realmGet$isDefault() ? View.INVISIBLE : View.VISIBLE);

            TextView textViewCardStatus = vItem.findViewById(R.id.textViewCardStatus);
            // Any status above 6 counts as active, for example 7; 6 or lower shows as blocked in
            // the warning color.
            textViewCardStatus.setText(card.realmGet$status() > 6 ? getResources().getString(R.string.card_active) : getResources().getString(R.string.card_is_blocked));
            textViewCardStatus.setTextColor(card.realmGet$status() > 6 ? getResources().getColor(R.color.colorGreenOk) : getResources().getColor(R.color.colorWarning));

            ((RadioButton) vItem.findViewById(R.id.radioCardSelected)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // The listener is attached after the initial setChecked, so building a row
                    // does not fire it; unchecks made by changeDefaultCard arrive with false and
                    // are ignored.
                    if (isChecked) {
                        changeDefaultCard(card.realmGet$id());
                    }
                }
            });
            vItem.findViewById(R.id.buttonEditCard).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeCardName(card.realmGet$id());
                }
            });
            vItem.findViewById(R.id.buttonDeleteCard).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteCard(card.realmGet$id());
                }
            });

            linearLayoutCardsContainer.addView(vItem);
        }
    }

    private void deleteCard(final int id) {
        // The card is looked up by id; if it is no longer stored, nothing is shown.
        final Card card = ApplicationManager.getInstance().getRealm().where(Card.class).equalTo("id", id).findFirst();
        if (card == null)
            return;
        // The card title is passed as argument 0 of the localized question pattern.
        String sDeleteQuestion = new MessageFormat(getResources().getString(R.string.delete_card_question)).format(new String[]{card.realmGet$title()});
        ApplicationManager.getInstance().showChoiseDialog(CardsActivity.this, getResources().getString(R.string.delete), getResources().getString(R.string.cancel), sDeleteQuestion, false, new WarningDialogCallback() {
            @Override
            public void ok() {
                // Deleting starts only after the user confirms; cancelling does nothing.
                deleteCardAction(card);
            }

            @Override
            public void cancel() {

            }
        });

    }

    /**
     * The local card is removed only when the server answers with success. Any other code or a
     * network error keeps it and shows a warning.
     */
    private void deleteCardAction(final Card card) {
        Map<String, String> params = new HashMap<>();
        params.put("cardId", "" + card.realmGet$id());
        // The listener keeps the Card object and uses it only when the response arrives.
        GsonRequest<CardResult> cardRequest = new GsonRequest<>(Request.Method.POST, CardsActivity.this, ApplicationManager.SERVER_URL + "/deleteCard", CardResult.class, params, new Response.Listener<CardResult>() {
            @Override
            public void onResponse(CardResult response) {
                switch (response.status.code) {
                    case ApplicationManager.RESPONSE_STATUS_OK:
                        // deleteFromRealm must run inside a write transaction; the list is then
                        // rebuilt so the row disappears.
                        ApplicationManager.getInstance().getRealm().beginTransaction();
                        card.deleteFromRealm();
                        ApplicationManager.getInstance().getRealm().commitTransaction();
                        loadLocalData();
                        break;
                    default:
                        ApplicationManager.getInstance().showWarningDialog(CardsActivity.this, getResources().getString(R.string.card_cannot_be_deleted), false, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ApplicationManager.getInstance().showWarningDialog(CardsActivity.this, getResources().getString(R.string.card_cannot_be_deleted), false, null);
            }
        });
        // Tagging with TAG lets the Volley queue address this activity's requests as a group.
        cardRequest.setTag(TAG);
        ApplicationManager.getInstance().addRequest(cardRequest);
    }

    private void changeCardName(final int id) {
        ApplicationManager.getInstance().showEditDialog(CardsActivity.this, getResources().getString(R.string.rename_card_message), getResources().getString(R.string.card_hint),
                getResources().getString(R.string.change_name), getResources().getString(R.string.cancel), new WebRequestCallback() {
                    @Override
                    public void onSuccess(Status status) {
                        // The card is read again by id when the dialog returns, because it may
                        // have been removed while the dialog was open.
                        final Card card = ApplicationManager.getInstance().getRealm().where(Card.class).equalTo("id", id).findFirst();
                        if (card == null)
                            return;
                        ApplicationManager.getInstance().getRealm().beginTransaction();
                        // The name typed in the edit dialog arrives as status.message.
                        card.realmSet$title(status.message);
                        ApplicationManager.getInstance().getRealm().commitTransaction();
                        // Only the label of the matching row is changed in place; the rest of the
                        // list is not rebuilt.
                        for (int i = 0; i < linearLayoutCardsContainer.getChildCount(); i++) {
                            View vCard = linearLayoutCardsContainer.getChildAt(i);
                            // The cast unboxes the tag, so the ids are compared as numbers rather
                            // than as object references.
                            if ((Integer) vCard.getTag() == id) {
                                ((RadioButton) vCard.findViewById(R.id.radioCardSelected)).setText(card.realmGet$title());
                            }
                        }
                        Map<String, String> params = new HashMap<>();
                        params.put("cardId", id + "");
                        params.put("name", status.message);
                        // The server is told about the new name only after the local change is
                        // committed.
                        updateCard(params);
                    }

                    @Override
                    public void onError(Status status) {

                    }
                });
    }

    /**
     * All rows are updated in one transaction, and each card's isDefault becomes (tag == id). With
     * rows 3, 5 and 8 and id 5, cards 3 and 8 become false and are unchecked, and 5 becomes true.
     */
    private void changeDefaultCard(final int id) {
        ApplicationManager.getInstance().getRealm().beginTransaction();
        for (int i = 0; i < linearLayoutCardsContainer.getChildCount(); i++) {
            View vCard = linearLayoutCardsContainer.getChildAt(i);
            if ((Integer) vCard.getTag() != id) {
                ((RadioButton) vCard.findViewById(R.id.radioCardSelected)).setChecked(false);
            }
            final Card card = ApplicationManager.getInstance().getRealm().where(Card.class).equalTo("id", (Integer) vCard.getTag()).findFirst();
            // A row whose card is no longer stored is skipped and keeps its current state.
            if (card == null)
                continue;

            card.realmSet$isDefault((Integer) vCard.getTag() == id);
            vCard.findViewById(R.id.textViewCardDescription).setVisibility(card.realmGet$isDefault() ? View.VISIBLE : View.GONE);
            vCard.findViewById(R.id.buttonDeleteCard).setVisibility(card.realmGet$isDefault() ? View.INVISIBLE : View.VISIBLE);
        }
        ApplicationManager.getInstance().getRealm().commitTransaction();
        Map<String, String> params = new HashMap<>();
        params.put("cardId", id + "");
        // The default change is sent through updateCard, using the same endpoint as a rename.
        params.put("isDefault", "true");
        updateCard(params);
    }

    private void updateCard(Map<String, String> params) {
        // Serves both renames and default changes. Every response code and any network error is
        // received but not acted on, so the caller's local Realm change stays whatever the
        // outcome.
        GsonRequest<CardResult> cardRequest = new GsonRequest<>(Request.Method.POST, CardsActivity.this, ApplicationManager.SERVER_URL + "/changeCardName", CardResult.class, params, new Response.Listener<CardResult>() {
            @Override
            public void onResponse(CardResult response) {
                switch (response.status.code) {
                    case ApplicationManager.RESPONSE_STATUS_OK:
                        break;
                    case ApplicationManager.RESPONSE_USER_NOT_EXISTS:
                        break;
                    default:
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        cardRequest.setTag(TAG);
        ApplicationManager.getInstance().addRequest(cardRequest);
    }

    /**
     * Asks for confirmation before leaving the app to add a card.
     */
    @OnClick(R.id.buttonAddCard)
    public void addCard() {
        ApplicationManager.getInstance().showChoiseDialog(CardsActivity.this, getResources().getString(R.string.register), getResources().getString(R.string.cancel),
                getResources().getString(R.string.add_card_question), false, new WarningDialogCallback() {
                    @Override
                    public void ok() {
                        // The page address carries the stored token and the app language as query
                        // parameters.
                        String addCardUrl = ApplicationManager.APP_DOMAIN + "/profile/card/initialisation?b=2&token=" + ApplicationManager.getInstance().getAppSettings().realmGet$token() +
                                "&l=" + ApplicationManager.getInstance().getApplicationLanguage();
                        // ACTION_VIEW hands the address to an external browser, and this activity
                        // reloads on resume.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(addCardUrl));
                        startActivity(browserIntent);
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

}

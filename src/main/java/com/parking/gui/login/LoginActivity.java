/*
 * Signs a user in and loads their data before going home. onLogin validates the form, then posts
 * the credentials with device id, platform and app version to the login endpoint. On success it
 * stores the returned token and email in the Realm app settings. It then chains three downloads:
 * general data, then cards, then tickets. Each starts only from the previous step's onSuccess, and
 * the home screen opens only after the last succeeds. A failure at any step stops the chain with a
 * warning dialog. The register and forgot-password links replace this screen.
 */
package com.parking.gui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.parking.BaseActivity;
import com.parking.R;
import com.parking.helper.WebRequestCallback;
import com.parking.manager.ApplicationManager;
import com.parking.model.AppSettings;
import com.parking.model.LoginResult;
import com.parking.model.Status;
import com.parking.service.GsonRequest;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity
{
    private static final String TAG = "LoginActivity";

    @BindView(R.id.input_layout_password)
    TextInputLayout inputLayoutPassword;

    @BindView(R.id.input_layout_email)
    TextInputLayout inputLayoutEmail;

    @BindView(R.id.input_email)
    EditText editTextEmail;

    @BindView(R.id.input_password)
    EditText editTextPassword;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_login)
    public void onLogin(View view)
    {
        // validate marks every invalid field before returning, so all errors show at once and no
        // request is sent.
        if (!validate())
            return;

        // These keys are the form fields the login endpoint receives. The platform is sent as the
        // fixed value "and".
        Map<String, String> params = new HashMap<>();
        params.put("email", editTextEmail.getText().toString());
        params.put("password", editTextPassword.getText().toString());
        params.put("imei", ApplicationManager.getInstance().getDeviceUniqueID());
        params.put("platform", "and");
        params.put("version", ApplicationManager.getInstance().getAppVersion());

        // GsonRequest parses the body into LoginResult. Volley delivers both listeners on the main
        // thread, so they can read the views and show dialogs.
        GsonRequest gsonRequest = new GsonRequest<>(
                Request.Method.POST,
                LoginActivity.this,
                ApplicationManager.SERVER_URL + "/login",
                LoginResult.class,
                params,
                new Response.Listener<LoginResult>()
                {
                    @Override
                    public void onResponse(LoginResult response)
                    {
                        // Any code other than success shows the server message, or
                        // incorrect_login if the message is null.
                        if (response.status.code == ApplicationManager.RESPONSE_STATUS_OK)
                        {
                            final AppSettings appSettings = ApplicationManager.getInstance().getAppSettings();
                            // Realm needs changes to managed objects made inside a transaction.
                            // copyToRealmOrUpdate stores the settings or replaces the row with the
                            // same key.
                            ApplicationManager.getInstance().getRealm().beginTransaction();
                            appSettings.realmSet$token(response.data.token);
                            // The email is read from the text field when the response arrives, not
                            // taken from the params that were sent.
                            appSettings.realmSet$email(editTextEmail.getText().toString());
                            ApplicationManager.getInstance().getRealm().copyToRealmOrUpdate(appSettings);
                            ApplicationManager.getInstance().getRealm().commitTransaction();

                            // This is the first of three chained downloads. Cards and tickets
                            // follow only through the onSuccess callbacks.
                            ApplicationManager.getInstance().downloadData(new WebRequestCallback()
                            {
                                @Override
                                public void onSuccess(Status status)
                                {
                                    downloadCards();
                                }

                                @Override
                                public void onError(Status status)
                                {
                                    String message;
                                    // A null or empty server message falls back to
                                    // communication_error. For example, code X with message ""
                                    // shows communication_error.
                                    if (status.message == null || status.message.equals(""))
                                        message = getResources().getString(R.string.communication_error);
                                    else
                                        message = status.message;

                                    // An expired token replaces any server message with token_expired.
                                    if (status.code == ApplicationManager.RESPONSE_USER_TOKEN_EXPIRED)
                                    {
                                        message = getResources().getString(R.string.token_expired);
                                    }

                                    ApplicationManager.getInstance().showWarningDialog(LoginActivity.this, message, true, null);
                                }
                            }, LoginActivity.this);
                        } else
                        {
                            // For example, a failed login with a null message shows
                            // incorrect_login, while a non-null message, even an empty one, is
                            // shown as sent.
                            String message = getResources().getString(R.string.incorrect_login);
                            if (response.status.message != null)
                                message = response.status.message;

                            ApplicationManager.getInstance().showWarningDialog(LoginActivity.this, message, true, null);
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Transport or parsing failures never reach onResponse, so they always
                        // show the generic communication error.
                        ApplicationManager.getInstance().showWarningDialog(LoginActivity.this, getResources().getString(R.string.communication_error), true, null);
                    }
                }
        );
        // The tag lets every request from this screen be cancelled together with
        // RequestQueue.cancelAll(TAG).
        gsonRequest.setTag(TAG);
        ApplicationManager.getInstance().addRequest(gsonRequest);
    }

    /**
     * This is the second step of the chain. Unlike the other two steps, its error handler does not
     * replace the message with token_expired.
     */
    private void downloadCards()
    {
        ApplicationManager.getInstance().downloadCardsData(new WebRequestCallback()
        {
            @Override
            public void onSuccess(Status status)
            {
                downloadMyTickets();
            }

            @Override
            public void onError(Status status)
            {
                // A null or empty message falls back to communication_error. Otherwise the server
                // text is shown unchanged.
                ApplicationManager.getInstance().showWarningDialog(LoginActivity.this, status.message == null || status.message.equals("") ? getResources().getString(R.string.communication_error) : status.message, true, null);
            }
        }, LoginActivity.this);
    }

    /**
     * This is the last step of the chain. Its success is the only path from login to the home
     * screen.
     */
    private void downloadMyTickets()
    {
        ApplicationManager.getInstance().downloadMyTickets(new WebRequestCallback()
        {
            @Override
            public void onSuccess(Status status)
            {
                ApplicationManager.getInstance().backToHomeActivity(LoginActivity.this);
            }

            @Override
            public void onError(Status status)
            {
                String message;
                if (status.message == null || status.message.equals(""))
                    message = getResources().getString(R.string.communication_error);
                else
                    message = status.message;

                // This check runs after the fallback, so an expired token always shows
                // token_expired whatever the server message is.
                if (status.code == ApplicationManager.RESPONSE_USER_TOKEN_EXPIRED)
                    message = getResources().getString(R.string.token_expired);

                ApplicationManager.getInstance().showWarningDialog(LoginActivity.this, message, true, null);
            }
        }, LoginActivity.this);
    }

    @OnClick(R.id.link_signup)
    public void onRegister(View view)
    {
        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.transition_left_in, R.anim.transition_out);
        // Finishing login means Back from registration leaves the app flow instead of returning
        // here.
        finish();
    }

    @OnClick(R.id.link_forget_password)
    public void forgotPassword()
    {
        startActivity(new Intent(this, ResetPasswordActivity.class));
        overridePendingTransition(R.anim.transition_left_in, R.anim.transition_out);
        finish();
    }

    /**
     * Returns false if either field fails. Each field's error is set or cleared on every call, so
     * errors from earlier attempts disappear once fixed.
     */
    public boolean validate()
    {
        boolean valid = true;

        String email = editTextEmail.getText().toString();
        String password = editTextPassword.getText().toString();

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches())
        {
            inputLayoutEmail.setError(getResources().getString(R.string.wrong_mail));
            valid = false;
        } else
        {
            // setErrorEnabled(false) removes both the error text and the space the layout reserves
            // for it.
            inputLayoutEmail.setErrorEnabled(false);
        }

        // A length can never be below 0, so only an empty password is rejected here.
        if (password.isEmpty() || password.length() < 0)
        {
            inputLayoutPassword.setError(getResources().getString(R.string.password_length));
            valid = false;
        } else
        {
            inputLayoutPassword.setErrorEnabled(false);
        }

        return valid;
    }
}

/*
 * Creates an account from the registration form. onRegister first checks the fields, then that the
 * terms box is ticked, and only then posts email, password and currency to the registration
 * endpoint. Success opens RegistrationSuccessActivity and finishes this screen. An
 * already-registered code, any other failure code or a network error each show a dialog and keep
 * the form. Tapping the terms text opens EULAActivity on top without finishing, so Back returns to
 * the filled form.
 */
package com.parking.gui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatCheckBox;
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
import com.parking.manager.ApplicationManager;
import com.parking.model.RegistrationResult;
import com.parking.service.GsonRequest;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity
{
    private static final String TAG = "RegisterActivity";

    @BindView(R.id.input_layout_password)
    TextInputLayout inputLayoutPassword;
    @BindView(R.id.input_layout_repeat_password)
    TextInputLayout inputLayoutRepeatPassword;
    @BindView(R.id.input_layout_email)
    TextInputLayout inputLayoutEmail;

    @BindView(R.id.input_email)
    EditText editTextEmail;
    @BindView(R.id.input_password)
    EditText editTextPassword;
    @BindView(R.id.input_repeat_password)
    EditText editTextRepeatPassword;
    /**
     * The tick state is read only at submit time. Changing it sends no request.
     */
    @BindView(R.id.checkboxEULA)
    AppCompatCheckBox checkboxEULA;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_register)
    public void onRegister(View view)
    {
        // Field errors are checked before the terms box, so the terms dialog appears only when
        // every field is valid.
        if (!validate())
            return;

        if (!checkboxEULA.isChecked())
        {
            ApplicationManager.getInstance().showWarningDialog(this, getResources().getString(R.string.accept_eula), false, null);
            return;
        }

        Map<String, String> params = new HashMap<>();
        // Leading and trailing spaces are removed from the email before sending. The password is
        // sent as typed and checked, as the login sends it.
        params.put("email", editTextEmail.getText().toString().trim());
        params.put("password", editTextPassword.getText().toString());
        // The currency comes from ApplicationManager, not from the form.
        params.put("currency", ApplicationManager.getInstance().getCurrency());

        GsonRequest gsonRequest = new GsonRequest<>(
                Request.Method.POST,
                RegisterActivity.this,
                ApplicationManager.SERVER_URL + "/registration",
                RegistrationResult.class,
                params,
                new Response.Listener<RegistrationResult>() {
                    // Only these two status codes are told apart. Every other code maps to the
                    // generic registration error.
                    @Override
                    public void onResponse(RegistrationResult response) {
                        // Any code other than success or an already registered user gets the
                        // generic registration error.
                        if (response.status.code == ApplicationManager.RESPONSE_STATUS_OK)
                        {
                            showSuccessScreen();
                        } else if (response.status.code == ApplicationManager.RESPONSE_USER_ALREADY_REGISTRED) {
                            ApplicationManager.getInstance().showWarningDialog(RegisterActivity.this, getString(R.string.user_already_exists), true, null);
                        } else {
                            ApplicationManager.getInstance().showWarningDialog(RegisterActivity.this, getString(R.string.registration_error), true, null);
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // A network or parse failure shows the same message as a refusal from the
                        // server.
                        ApplicationManager.getInstance().showWarningDialog(RegisterActivity.this, getString(R.string.registration_error), true, null);
                    }
                }
        );
        // The tag groups this request with any others from this screen, so they can be cancelled
        // together.
        gsonRequest.setTag(TAG);
        ApplicationManager.getInstance().addRequest(gsonRequest);
    }

    @OnClick(R.id.textViewEULA)
    public void showEULA()
    {
        Intent intent = new Intent(RegisterActivity.this, EULAActivity.class);
        startActivity(intent);
        // Without finish(), the form and its entered values stay on the back stack under the terms
        // page.
        overridePendingTransition(R.anim.transition_left_in, R.anim.transition_out);
    }

    private void showSuccessScreen()
    {
        Intent intent = new Intent(RegisterActivity.this, RegistrationSuccessActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.transition_left_in, R.anim.transition_out);
        // Finishing keeps Back on the success screen from returning to a form that has already
        // been submitted.
        finish();
    }

    /**
     * Returns false if any of the three checks fails, and sets or clears each error on every call.
     * For example, "abc12" fails with password_length because 5 < 6, while "abc123" passes.
     */
    public boolean validate()
    {
        boolean valid = true;

        String email = editTextEmail.getText().toString();
        String password = editTextPassword.getText().toString();
        String repeatPassword = editTextRepeatPassword.getText().toString();

        // The email is checked untrimmed, so a trailing space fails here even though the trim at
        // send would remove it.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            inputLayoutEmail.setError(getResources().getString(R.string.wrong_mail));
            valid = false;
        } else {
            inputLayoutEmail.setErrorEnabled(false);
        }

        if (password.isEmpty() || password.length() < 6) {
            inputLayoutPassword.setError(getResources().getString(R.string.password_length));
            valid = false;
        } else {
            inputLayoutPassword.setErrorEnabled(false);
        }

        // The comparison is exact and case-sensitive. It runs even when the password is too short,
        // so both errors can show together.
        if (!repeatPassword.equals(password)) {
            inputLayoutRepeatPassword.setError(getResources().getString(R.string.password_not_the_same));
            valid = false;
        } else {
            inputLayoutRepeatPassword.setErrorEnabled(false);
        }

        return valid;
    }
}

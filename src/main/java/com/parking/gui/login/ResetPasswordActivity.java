/*
 * Lets a user ask for a password reset by email. Tapping send runs validate, which checks the
 * trimmed address against the platform email pattern and shows or clears an error on the input
 * layout. Only a valid address is POSTed to the server's reset endpoint. A success status opens
 * RegistrationSuccessActivity with a reset flag; a non-OK status or a transport error shows a
 * warning dialog.
 */
package com.parking.gui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Patterns;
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
import com.parking.model.ResetPasswordResult;
import com.parking.service.GsonRequest;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends BaseActivity {

    private static final String TAG = "ResetPasswordActivity";

    @BindView(R.id.input_email)
    EditText editTextEmail;

    @BindView(R.id.input_layout_email) TextInputLayout inputLayoutEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // Binding must follow setContentView, because the fields are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_send)
    public void onSend() {
        // An invalid address sends nothing, and the error stays on the input layout until the next
        // tap.
        if (validate()) {
            Map<String, String> params = new HashMap<>();
            params.put("email", editTextEmail.getText().toString().trim());
            GsonRequest<ResetPasswordResult> jsObjRequest = new GsonRequest<>(
                    Request.Method.POST, this, ApplicationManager.SERVER_URL + "/reset", ResetPasswordResult.class, params, new Response.Listener<ResetPasswordResult>() {

                        @Override
                        public void onResponse(ResetPasswordResult result) {
                            // Success opens the success screen flagged with "reset" and finishes
                            // this one so Back does not return here. Any other code shows the
                            // server's own message.
                            if (result.status.code == ApplicationManager.RESPONSE_STATUS_OK) {
                                Intent intent = new Intent(ResetPasswordActivity.this, RegistrationSuccessActivity.class);
                                intent.putExtra("reset", true);
                                startActivity(intent);
                                finish();
                            } else {
                                ApplicationManager.getInstance().showWarningDialog(ResetPasswordActivity.this, result.status.message, true, null);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Every Volley failure, such as no network or a timeout, gets the same generic
                    // message, because no server status is available.
                    ApplicationManager.getInstance().showWarningDialog(ResetPasswordActivity.this, getResources().getString(R.string.communication_error), true, null);
                }
            });
            // Add the request to the RequestQueue.
            jsObjRequest.setTag(TAG);
            // The tag lets the shared queue identify requests made by this screen.
            ApplicationManager.getInstance().addRequest(jsObjRequest);
        }
    }

    public boolean validate() {
        boolean valid = true;
        String email = editTextEmail.getText().toString().trim();

        // An empty string fails before the pattern runs. For a valid address,
        // setErrorEnabled(false) also hides an error shown earlier.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            inputLayoutEmail.setError(getResources().getString(R.string.wrong_mail));
            valid = false;
        } else {
            inputLayoutEmail.setErrorEnabled(false);
        }
        return valid;
    }
}

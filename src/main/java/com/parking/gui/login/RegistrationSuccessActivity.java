package com.parking.gui.login;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.parking.BaseActivity;
import com.parking.R;

/**
 * Confirms a finished registration, or with the "reset" extra a sent password reset mail, and
 * tells the user to open that mail.
 */
public class RegistrationSuccessActivity extends BaseActivity {

    @BindView(R.id.textViewRegisterSuccesHeader)
    TextView textViewRegisterSuccesHeader;
    @BindView(R.id.textViewRegisterOpenMail)
    TextView textViewRegisterOpenMail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_success);
        ButterKnife.bind(this);

        boolean reset = getIntent().getBooleanExtra("reset", false);
        textViewRegisterSuccesHeader.setText(reset ? R.string.reset_password_success : R.string.registration_success);
        textViewRegisterOpenMail.setText(R.string.open_mail);
    }
}

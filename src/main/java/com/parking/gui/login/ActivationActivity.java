/*
 * Shows the activation screen and sends links to the system browser through ACTION_VIEW intents. A
 * "url" extra opens during the first onCreate. A data URI on the launching intent opens from
 * onResume, guarded by activationLoaded, which goes through the instance-state bundle so a
 * recreated activity does not open it again. One button opens the bank card page, built from the
 * app domain and the current language. The other returns to LoginActivity and closes this screen.
 */
package com.parking.gui.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.parking.R;
import com.parking.manager.ApplicationManager;

public class ActivationActivity extends Activity
{
    @BindView(R.id.registrationHints)
    RelativeLayout registrationHints;

    @BindView(R.id.buttonGoToBankPage)
    Button buttonGoToBankPage;

    @BindView(R.id.registrationFinished)
    RelativeLayout registrationFinished;

    @BindView(R.id.textViewRegistrationFinished)
    TextView textViewRegistrationFinished;

    /**
     * Becomes true once the intent's data URI has been opened. It is saved under
     * "activationLoaded" so the flag outlives recreation of the activity.
     */
    private boolean activationLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);
        ButterKnife.bind(this);

        // This restore happens before onResume, so the guard there sees the saved value.
        if (savedInstanceState != null)
            activationLoaded = savedInstanceState.getBoolean("activationLoaded", false);

        // The "url" extra is opened on the first onCreate only, not when the activity is
        // recreated.
        if (savedInstanceState == null && getIntent().getExtras() != null)
        {
            String param = getIntent().getExtras().getString("url");
            if (param != null)
                loadWeb(param);
        }
    }

    private void loadWeb(String url)
    {
        // The string is parsed without checks. If no installed app can handle the resulting
        // intent, startActivity throws ActivityNotFoundException.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    @OnClick(R.id.buttonFinishActivation)
    void closeActivation()
    {
        // Calling finish() after starting LoginActivity drops this screen from the back stack, so
        // Back from login does not return here.
        Intent intent = new Intent(ActivationActivity.this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.transition_left_in, R.anim.transition_out);
        finish();
    }

    @OnClick(R.id.buttonGoToBankPage)
    void goToBankPage()
    {
        // For example, with language "sk" the query becomes "?b=2&l=sk" appended to the app domain
        // path.
        String URL = ApplicationManager.APP_DOMAIN + "/profile/card/initialisation?b=2&l=" + ApplicationManager.getInstance().getApplicationLanguage();
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
        startActivity(browserIntent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // This key must match the one read in onCreate, or the flag resets on recreation.
        outState.putBoolean("activationLoaded", activationLoaded);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Open the link from the intent data only once
        if (getIntent() != null && getIntent().getData() != null && !activationLoaded)
        {
            // onResume runs again each time the user comes back from the browser. Setting the flag
            // after the call keeps the same link from reopening.
            loadWeb(getIntent().getData().toString());

            activationLoaded = true;
        }
    }

    private void showBankCardRegistrationScreen()
    {
        registrationHints.setVisibility(RelativeLayout.VISIBLE);
    }
}

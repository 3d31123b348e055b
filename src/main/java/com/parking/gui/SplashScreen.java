/*
 * Shows the splash layout, makes sure a settings record with id 1 exists in the Realm store, hides
 * the system bars and shows the app's version name. It then fades the logo in over 1.5 seconds.
 * When that animation ends it opens MainActivity and closes itself.
 * ApplicationManager.createInstance has to run first, because every later getInstance call in
 * onCreate depends on it.
 */
package com.parking.gui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.parking.MainActivity;
import com.parking.R;
import com.parking.manager.ApplicationManager;
import com.parking.model.AppSettings;
import com.wang.avi.AVLoadingIndicatorView;

public class SplashScreen extends AppCompatActivity {

    private static final String TAG = "SplashScreen";
    @BindView(R.id.imageViewSplashLogo)
    ImageView imageViewSplashLogo;
    @BindView(R.id.loadingIndicator)
    AVLoadingIndicatorView loadingIndicator;

    private boolean animationFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any getInstance call below, so the Realm lookup and the copy that follow
        // have an instance to use.
        ApplicationManager.createInstance(getApplicationContext());
        setContentView(R.layout.activity_splash_screen);
        ButterKnife.bind(this);
        // Make sure the settings record exists
        AppSettings aSettings = ApplicationManager.getInstance().getRealm().where(AppSettings.class).equalTo("id", 1).findFirst();
        // The record is created only when it is missing, so an existing settings row with its
        // stored values is kept.
        if (aSettings == null) {
            aSettings = new AppSettings();
            aSettings.realmSet$id(1);
            ApplicationManager.getInstance().copyToRealmOrUpdate(aSettings);
        }

        // Hide all the Systems UI
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        // Each ^= toggles its flag relative to the current visibility, so starting from 0 the
        // result is 0x0006, or 0x1006 when the SDK check passes.
        newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;         //0x0002
        newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;              //0x0004
        if (Build.VERSION.SDK_INT >= 18)
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;    //0x1000
        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);

        String version = "";
        // Both branches call startAnimation, so the app still moves on to MainActivity when the
        // package lookup fails; version then stays empty.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            version = pInfo.versionName;
            int buildVersion = pInfo.versionCode;

            startAnimation();
        } catch (PackageManager.NameNotFoundException e) {
            android.util.Log.e("Splash", e.getLocalizedMessage());
            startAnimation();
        }
        TextView textViewSplashVersion = findViewById(R.id.textViewSplashVersion);
        // Set after the animation has been started; the label shows the version resource followed
        // by the version name, or nothing after it if the lookup failed.
        textViewSplashVersion.setText(getResources().getString(R.string.version) + " " + version);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * finish() removes the splash from the back stack, so pressing Back in MainActivity does not
     * return here.
     */
    private void startApp() {
        Intent i = new Intent(SplashScreen.this, MainActivity.class);
        startActivity(i);

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /**
     * withEndAction runs startApp on the UI thread once the 1500 ms fade to full opacity
     * completes, so the splash lasts at least that long.
     */
    private void startAnimation() {
        loadingIndicator.show();

        imageViewSplashLogo.animate().alpha(1f).setDuration(1500).withEndAction(new Runnable() {
            public void run() {
                startApp();
            }
        }).start();

    }

}

/*
 * Full-screen launch screen that prepares preferences and then opens MainActivity after 3000 ms,
 * finishing itself so back from MainActivity does not return to it. When "first_install" reads
 * false it seeds the coin balance with Constants.DEFAULT_COIN. runUpdates sets "is_update" to
 * false when the stored versionCode differs from the installed one, and a false "is_update" resets
 * the rate counter to Constants.RATE_COUNT so the rating dialog opens on the next back press in
 * MainActivity.
 */
package com.fenvinix.hadslogo.view.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.fenvinix.hadslogo.R;
import com.fenvinix.hadslogo.util.Constants;

public class SplashActivity extends MyActivity {
    public static final String TAG = SplashActivity.class.getSimpleName();
    private static final int SPLASH_DURATION = 3000;
    private SplashActivity splashActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede setContentView, since requestWindowFeature throws once content has been
        // added.
        hideStatusBar();

        setContentView(R.layout.activity_splash);

        splashActivity = this;
        checkSharePref();
        startMainActivity();
    }

    private void hideStatusBar() {
        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void startMainActivity() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(splashActivity, MainActivity.class);
                splashActivity.startActivity(intent);
                splashActivity.finish();
            }
        }, SPLASH_DURATION);
    }

    /**
     * isUpdate is read before runUpdates, so a version change recorded by runUpdates is acted on
     * at the next launch, when "is_update" reads false.
     */
    private void checkSharePref() {
        spManager.savePreferencesInt(splashActivity, "splash_ad_game", 1);
        boolean isInstall = spManager.loadPreferencesBool(splashActivity, "first_install");
        boolean isUpdate = spManager.loadPreferencesBool(splashActivity, "is_update");

        runUpdates();

        if (!isInstall) {
            spManager.savePreferencesInt(splashActivity, "user_coin", Constants.DEFAULT_COIN);
            spManager.savePreferencesBool(splashActivity, "first_install", true);
        }

        if (!isUpdate) {
            spManager.savePreferencesInt(splashActivity, "rate_dialog", Constants.RATE_COUNT);
            spManager.savePreferencesBool(splashActivity, "is_update", true);
        }
    }

    private void runUpdates() {
        int versionCode = 0;
        //Read the installed versionCode and compare it with the saved one
        try {
            // versionCode stays 0 if the lookup throws, and that 0 is then compared and stored
            // like any other code.
            versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Stores the new code right away, so the flag is cleared only once per version change.
        if (spManager.loadPreferencesInt(splashActivity, "version_code") != versionCode) {
            spManager.savePreferencesBool(splashActivity, "is_update", false);
            spManager.savePreferencesInt(splashActivity, "version_code", versionCode);
        }
    }

    @Override
    public void onBackPressed() {
        //don't Handle Back Pressed
    }
}

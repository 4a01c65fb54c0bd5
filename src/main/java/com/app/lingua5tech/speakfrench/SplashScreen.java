/*
 * Shows a splash layout for splashDelay seconds, then opens SpeakFrenchActivity and finishes. If
 * the current version's licence flag (the same key EulaDialog writes) is already set, it first
 * shows an interstitial that loaded during the delay, if there is one. In that case the ad
 * listener opens the main screen when the ad closes. On a version's first run no ad is shown and
 * EulaDialog runs on the main screen. Back is ignored while the splash is up.
 */
package com.app.lingua5tech.speakfrench;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class SplashScreen extends Activity {

    /**
     * In seconds; multiplied by 1000 for postDelayed, giving 3000 ms.
     */
    private final int splashDelay = 3; //3 seconds
    public InterstitialAd interstitialAd;
    public String appId = "YOUR_ADMOB_APP_ID";
    public String adUnitId = "YOUR_SPLASH_INTERSTITIAL_AD_UNIT_ID";
    /**
     * Must equal EulaDialog's prefix so both read and write the same key.
     */
    private String eulaPrefix = "eula_";


    private PackageInfo loadPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * Left empty so Back cannot leave the splash during the delay.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }


    /**
     * Either branch, or the listener's onAdClosed() callback, starts SpeakFrenchActivity and
     * finishes this screen.
     */
    private void showAdThenMain() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
         Intent mainIntent = new Intent(SplashScreen.this,
                 SpeakFrenchActivity.class);
         startActivity(mainIntent);
         finish();
        }
    }

    /**
     * Inflates the splash layout again so it is laid out for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //reinitilise activity
        setContentView(R.layout.splash_screen);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        PackageInfo versionInfo = loadPackageInfo();
        // The flag is read once, before the delay, for example under "eula_12" for version code
        // 12.
        final String eulaKey = eulaPrefix + versionInfo.versionCode;
        final boolean eulaAccepted = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(eulaKey, false);

        // Mobile Ads is initialized with the app id before the interstitial is created.
        MobileAds.initialize(getApplicationContext(), appId);
        interstitialAd= new InterstitialAd(this);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Requests another ad before leaving for the main screen.
                loadAd();
                Intent mainIntent = new Intent(SplashScreen.this,
                        SpeakFrenchActivity.class);
                startActivity(mainIntent);
                finish();
            }
        });
        try{
            loadAd();
        } catch (Exception e){
        }


        new Handler().postDelayed(new Runnable(){
        @Override
        public void run() {
			// Ads appear only after the licence has been accepted for this version; otherwise the
			// main screen opens directly.
			if (eulaAccepted) {
				//Show Interstitial Ad
				showAdThenMain();
			} else {
				Intent mainIntent = new Intent(SplashScreen.this,
						SpeakFrenchActivity.class);
				startActivity(mainIntent);
				finish();
			}
        }
        }, splashDelay*1000); // 1000 = 1 second.

    }


    public void loadAd() {
        // Sends a new request whenever no ad is loaded yet.
        if (!interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad network's full-screen interstitial; no ad network is reached. loadAd fills
 * the ad at once; show() shows a loaded ad, which the user closes straight away.
 */
public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // Loaded at once; the SDK loads over the network, asynchronously.
        loaded = true;
    }

    /** Whether an ad is loaded. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Whether a load is in progress; loadAd finishes at once, so never. */
    public boolean isLoading() {
        return false;
    }

    /** Shows the loaded ad; its close is told to the listener. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}

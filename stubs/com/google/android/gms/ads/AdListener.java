package com.google.android.gms.ads;

/** Stand-in for the ad network's listener: a() is called when an ad is closed. */
public class AdListener {

    public void a() {
    }
}

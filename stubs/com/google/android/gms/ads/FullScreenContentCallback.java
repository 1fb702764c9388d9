// Stand-in for Google Mobile Ads' full-screen ad callback; the stand-in shows no ad, so nothing
// calls it.
package com.google.android.gms.ads;

public class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdShowedFullScreenContent() {
    }
}

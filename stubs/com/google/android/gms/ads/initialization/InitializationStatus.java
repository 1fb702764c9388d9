// Stand-in for Google Mobile Ads' start-up status; it carries nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}

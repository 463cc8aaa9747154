/*
 * Callback contract that reports an agree or disagree change for each of five separate consent
 * kinds.
 */
package com.ralnoto.tracker.legacy.features.registration;

public interface ConsentListener {
    void onMarketingChanged(boolean isAgreed);

    void onAnalyticsChanged(boolean isAgreed);

    void onLocationChanged(boolean isAgreed);

    void onTermsChanged(boolean isAgreed);

    void onPushChanged(boolean isAgreed);

}

package com.applovin.sdk;

import android.content.Context;

/** Stand-in for the AppLovin MAX SDK, which no registry here serves: no network, and a load always succeeds. */
public class AppLovinPrivacySettings {
    private static boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }

    public static boolean hasUserConsent(Context context) {
        return hasUserConsent;
    }
}

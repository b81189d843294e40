package com.google.android.ump;

/** Stand-in for Google's User Messaging Platform, which no registry here serves: consent is never required. */
public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}

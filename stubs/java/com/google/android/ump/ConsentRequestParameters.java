package com.google.android.ump;

/** Stand-in for Google's User Messaging Platform, which no registry here serves: consent is never required. */
public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}

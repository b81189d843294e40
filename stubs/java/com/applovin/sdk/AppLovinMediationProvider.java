package com.applovin.sdk;

/** Stand-in for the AppLovin MAX SDK, which no registry here serves: no network, and a load always succeeds. */
public class AppLovinMediationProvider {
    public static final String MAX = "max";
}

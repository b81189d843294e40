package com.applovin.mediation;

/** Stand-in for the AppLovin MAX SDK, which no registry here serves: no network, and a load always succeeds. */
public interface MaxAd {
}

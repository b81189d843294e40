package com.google.ads.mediation.admob;

/** Stand-in for the Google Mobile Ads SDK, which no registry here serves: no network, and a load always succeeds. */
public class AdMobAdapter {
}

// Stand-in for AdMob's AdMobAdapter: only its class, the key under which AdMob's network extras
// (e.g. "npa") are added to an AdRequest.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}

// Stand-in for AdMob's InitializationStatus: handed to the listener once initialization completes.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}

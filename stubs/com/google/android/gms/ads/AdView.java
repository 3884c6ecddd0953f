// Stand-in for AdMob's banner AdView: a plain, empty view that keeps the request it was asked to load.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private String adUnitId;
    private AdSize adSize;
    private AdRequest loadedAdRequest;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        // Unlike AdMob, which throws on a second set, both setters here accept repeats.
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    // Takes the height of its ad size, as a banner does; none before a size is set.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = adSize == null ? 0 : Math.round(adSize.getHeight() * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    public void loadAd(AdRequest adRequest) {
        if (!destroyed) {
            loadedAdRequest = adRequest;
        }
    }

    // Test call: the request last loaded, or null if none was loaded or the view was destroyed.
    public AdRequest getLoadedAdRequest() {
        return loadedAdRequest;
    }

    // Nothing plays in the stand-in, so there is nothing to pause or resume.
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        loadedAdRequest = null;
    }
}

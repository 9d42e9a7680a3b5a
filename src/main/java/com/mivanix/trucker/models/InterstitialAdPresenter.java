/*
 * Loads an interstitial ad as soon as it is created and loads a fresh one after each close. It
 * shows the ad only when a setting allows interstitials, an ad is loaded, and more than six hours
 * have passed since the last display time. That time is read from and written to TruckerSettings.
 */
package com.mivanix.trucker.models;

import android.content.Context;
import android.content.ContextWrapper;

import com.mivanix.common.modules.Log;
import com.mivanix.trucker.TruckerSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.concurrent.TimeUnit;

public class InterstitialAdPresenter extends ContextWrapper {

    /**
     * Six hours in milliseconds, 21,600,000.
     */
    private static final long DISPLAY_INTERVAL = TimeUnit.MILLISECONDS.convert(6, TimeUnit.HOURS);

    private PublisherInterstitialAd mPublisherInterstitialAd;
    private TruckerSettings mSettings;

    public InterstitialAdPresenter(Context context, String adUnitId, TruckerSettings settings) {
        super(context);
        mSettings = settings;
        // The ad gets this wrapper as its context, and the wrapper passes calls on to the context
        // given to the constructor.
        mPublisherInterstitialAd = new PublisherInterstitialAd(this);
        mPublisherInterstitialAd.setAdUnitId(adUnitId);
        mPublisherInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.error("Unable to load interstitial ad, errorCode: " + errorCode);
            }

            @Override
            public void onAdLoaded() {
                Log.info("Interstitial ad loaded");
            }

            @Override
            public void onAdClosed() {
                // Requesting a new ad on close keeps one ready for the next call to show.
                load();
            }
        });
        load();
    }

    private void load() {
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .build();
        mPublisherInterstitialAd.loadAd(adRequest);
    }

    public void show() {
        if (shouldShow()) {
            // The display time is recorded when show runs, before the ad is displayed, which
            // restarts the six-hour wait.
            resetDisplayInterval();
            mPublisherInterstitialAd.show();
        }
    }

    public boolean shouldShow() {
        return mSettings.getShowInterstitialAd() && isTimeToShow() && mPublisherInterstitialAd.isLoaded();
    }

    private boolean isTimeToShow() {
        // For example, a last display 7 hours ago gives more than 21,600,000 ms and returns true,
        // while exactly 6 hours gives false because the test is strict.
        return System.currentTimeMillis() - mSettings.getLastInterstitialShownTime() > DISPLAY_INTERVAL;
    }

    public void resetDisplayInterval() {
        mSettings.setLastInterstitialShownTime(System.currentTimeMillis());
    }

}

/*
 * Inflates a PublisherAdView as the fragment's whole view and starts a single ad request for it.
 * An AdListener records in mIsAdLoaded whether the last request loaded or failed, and logs the ad
 * unit id either way. The flag lives on the fragment instance, so a later view recreation on the
 * same instance skips loadAd once an ad has loaded.
 */
package com.mivanix.trucker.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mivanix.common.modules.Log;
import com.mivanix.trucker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class BannerAdFragment extends Fragment {

    private boolean mIsAdLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PublisherAdView adView = (PublisherAdView)inflater.inflate(R.layout.fragment_banner_ad, container, false);
        setupBannerAd(adView);
        return adView;
    }

    private void setupBannerAd(final PublisherAdView bannerAd) {
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

        // The listener is attached before loadAd, so the load or failure callback is not missed.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mIsAdLoaded = true;
                Log.info("Banner ad id: " + bannerAd.getAdUnitId() + ",  loaded in " + getClass().getSimpleName());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.error("Unable to load banner ad id: " + bannerAd.getAdUnitId() +" in " + getClass().getSimpleName() + " errorCode: " + errorCode);
                mIsAdLoaded = false;
            }
        });

        // Only requests an ad when none has loaded on this instance, for example when the view is
        // recreated after an earlier success.
        if(!mIsAdLoaded) {
            bannerAd.loadAd(adRequest);
        }
    }
}

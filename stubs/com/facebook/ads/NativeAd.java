/*
 * Stand-in for the Facebook Audience Network SDK: serves, on the main looper, only the ad that a
 * caller has put for the placement id; anything else fails with AdError.NO_FILL. No network.
 * Registering a view logs the impression once that view is on screen.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class NativeAd implements Ad {

    /** A loaded ad is invalidated after this long. */
    public static final long EXPIRY_MILLIS = 60 * 60 * 1000;

    private static final Map<String, NativeAd> ADS = new HashMap<>();

    private final String placementId;
    private NativeAdListener listener;
    private String advertiserName;
    private String bodyText;
    private String callToAction;
    private Drawable icon;
    private Drawable adChoicesIcon;
    long videoMillis;
    private long loadedAt = -1;
    private View registeredView;
    private boolean impressionLogged;

    private final View.OnAttachStateChangeListener impression = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
            if (!impressionLogged && null != listener) {
                impressionLogged = true;
                listener.onLoggingImpression(NativeAd.this);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
        }
    };

    /**
     * The context is ignored in this stub, whereas the SDK's NativeAd uses it to request the ad.
     */
    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /**
     * Puts one ad for the placement id; the next load there serves it. Null leaves that part out.
     */
    public static void putAd(String placementId, String advertiserName, String bodyText, String callToAction,
            Drawable icon, Drawable adChoicesIcon, long videoMillis) {
        NativeAd ad = new NativeAd(null, placementId);
        ad.advertiserName = advertiserName;
        ad.bodyText = bodyText;
        ad.callToAction = callToAction;
        ad.icon = icon;
        ad.adChoicesIcon = adChoicesIcon;
        ad.videoMillis = videoMillis;
        ADS.put(placementId, ad);
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NativeAd fill = ADS.remove(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (null == fill) {
                listener.onError(this, AdError.NO_FILL);
                return;
            }
            advertiserName = fill.advertiserName;
            bodyText = fill.bodyText;
            callToAction = fill.callToAction;
            icon = fill.icon;
            adChoicesIcon = fill.adChoicesIcon;
            videoMillis = fill.videoMillis;
            loadedAt = SystemClock.uptimeMillis();
            listener.onAdLoaded(this);
        });
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public boolean isAdLoaded() {
        return loadedAt >= 0;
    }

    public boolean isAdInvalidated() {
        return isAdLoaded() && SystemClock.uptimeMillis() - loadedAt >= EXPIRY_MILLIS;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView) {
        iconView.setImageDrawable(icon);
        registerViewForInteraction(view, mediaView);
    }

    public void registerViewForInteraction(View view, MediaView mediaView) {
        unregisterView();
        registeredView = view;
        mediaView.nativeAd = this;
        // Here an impression is logged as soon as the view is attached to a window, whereas the
        // SDK logs it only once enough of the view is visible on screen.
        view.addOnAttachStateChangeListener(impression);
        if (view.isAttachedToWindow()) {
            impression.onViewAttachedToWindow(view);
        }
    }

    public void unregisterView() {
        if (null != registeredView) {
            registeredView.removeOnAttachStateChangeListener(impression);
            registeredView = null;
        }
    }

    /** Releases the ad: its view is unregistered and no more callbacks are made. */
    public void destroy() {
        unregisterView();
        listener = null;
    }

    public Drawable getAdChoicesIcon() {
        return adChoicesIcon;
    }

    public Drawable getAdIcon() {
        return icon;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public boolean hasCallToAction() {
        return null != callToAction && !callToAction.isEmpty();
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getAdBodyText() {
        return bodyText;
    }
}

/*
 * Stand-in for the Facebook Audience Network SDK: the network's own template view of an ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Renders only the advertiser name, sized by type, unlike the SDK's full template.
 */
public class NativeAdView {

    public enum Type {
        HEIGHT_400(400);

        private final int heightDp;

        Type(int heightDp) {
            this.heightDp = heightDp;
        }
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        TextView view = new TextView(context);
        view.setText(nativeAd.getAdvertiserName());
        int height = (int) (type.heightDp * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }
}

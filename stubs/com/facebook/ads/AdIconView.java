/*
 * Stand-in for the Facebook Audience Network SDK: shows the ad's icon once the ad is registered.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.ImageView;

public class AdIconView extends ImageView {

    public AdIconView(Context context) {
        super(context);
    }
}

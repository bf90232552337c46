/*
 * Stand-in for the Facebook Audience Network SDK: the plain view a MediaView shows its video in.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class DefaultMediaViewVideoRenderer extends FrameLayout {

    public DefaultMediaViewVideoRenderer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }
}

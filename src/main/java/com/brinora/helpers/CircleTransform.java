package com.brinora.helpers;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/** Crops a photo to a circle, as Glide's CircleCrop does. */
public class CircleTransform extends CircleCrop {
    public CircleTransform(Context context) {
        super();
    }
}

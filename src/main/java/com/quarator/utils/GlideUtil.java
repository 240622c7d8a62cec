package com.quarator.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

public class GlideUtil {
    public static void display(Context context, ImageView imageView, String url) {
        display(context, url).into(imageView);
    }

    public static DrawableTypeRequest<String> display(Context context, String url) {
        return Glide.with(context).load(url);
    }
}

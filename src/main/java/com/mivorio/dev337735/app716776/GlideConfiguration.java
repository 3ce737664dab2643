package com.mivorio.dev337735.app716776;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

    @Override
    public void a(GlideBuilder builder) {
        // ARGB_8888 decodes full colour with alpha at four bytes per pixel.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }

}

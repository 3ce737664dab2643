/*
 * View that, on its first draw, copies the maximum bitmap size of a hardware-accelerated canvas
 * into TextureLimits and then removes itself from its parent.
 */
package com.mivorio.dev337735.app716776;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MaxTextureSizeView extends View {

    public MaxTextureSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Forces onDraw to run, since a plain View with no background may otherwise be skipped.
        setWillNotDraw(false);
    }

    public MaxTextureSizeView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The parent must be a ViewGroup: it is cast and the view removes itself after this first
        // draw, whether or not the limits were read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (canvas.isHardwareAccelerated()) {
                TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
                TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
            }
        }
        ((ViewGroup) getParent()).removeView(this);
        setWillNotDraw(true);
    }
}

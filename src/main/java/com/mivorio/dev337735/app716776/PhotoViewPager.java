package com.mivorio.dev337735.app716776;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.chrisbanes.photoview.PhotoView;

import java.lang.ref.WeakReference;

public class PhotoViewPager extends ViewPager {
    /**
     * Weak so the pager does not keep a page's view alive. It is set only while null or
     * collected (the screens reset it when another page is selected), so later calls return the
     * same view.
     */
    WeakReference<PhotoView> cachedImageView = null;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView getCurrentImageView() {
        if ( cachedImageView == null || cachedImageView.get() == null ) {
            // The item must be a PhotoViewerFragment. If its photoView is still null, nothing is
            // cached and the next call tries again.
            PhotoView photoView = ((PhotoViewerFragment) this.getAdapter().instantiateItem(this, this.getCurrentItem())).photoView;
            if ( photoView != null ) {
                cachedImageView = new WeakReference<>(photoView);
            }
        }
        return cachedImageView!= null ? cachedImageView.get() : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException from ViewPager counts as not intercepting, so the touch goes
        // to the child instead of crashing.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

}

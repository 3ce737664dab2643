/*
 * Exercises the reusable views outside any screen, each set up as its callers set it up.
 * AspectRatioImageView is measured against a 100 x 50 drawable. ColumnGridLayoutManager picks a
 * span count from the RecyclerView's width. NestedScrollWebView's drags are recorded by a parent.
 * The max-texture probes write TextureLimits, which ImageLoadTask then follows when decoding. A
 * Main activity created for each test instance is the context for every view.
 */
package com.mivorio.dev337735.app716776;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** The reusable views, each as a caller uses it. */
@RunWith(RobolectricTestRunner.class)
public class ViewPartsTest
{
    /**
     * A field initializer, so each test method gets a freshly set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Main.class).setup().get();

    private AspectRatioImageView aspectView(String lock, String widthRatio)
    {
        // The attributes go through an AttributeSet, as a layout file would supply them: the lock
        // mode, the id of the ancestor to cap against, and the fraction of that ancestor.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.lockAspect, lock)
                .addAttribute(R.attr.ancestorId, "@id/pager")
                .addAttribute(R.attr.widthRatio, widthRatio)
                .build();
        AspectRatioImageView view = new AspectRatioImageView(activity, attrs);
        // The drawable is 100 x 50, so every size below keeps a 2:1 ratio.
        view.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        return view;
    }

    private static void measure(View view, int width, int height)
    {
        // Both specs are EXACTLY, so any size that differs from the offer comes from the view's
        // own measuring.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Test
    public void aspectRatioImageViewSizesItselfFromItsDrawable()
    {
        AspectRatioImageView width = aspectView("width", "1.0");
        // Width lock: the 300 width gives 300 * 50 / 100 = 150 high, and the offered 1000 is
        // ignored.
        measure(width, 300, 1000);
        assertEquals(300, width.getMeasuredWidth());
        assertEquals(150, width.getMeasuredHeight());

        AspectRatioImageView height = aspectView("height", "1.0");
        // Height lock: the 100 height gives 100 * 100 / 50 = 200 wide.
        measure(height, 1000, 100);
        assertEquals(200, height.getMeasuredWidth());
        assertEquals(100, height.getMeasuredHeight());

        AspectRatioImageView both = aspectView("width|height", "1.0");
        // With both locked, the tighter side wins. A 300 width would need 150 high, more than 90,
        // so the height of 90 gives a width of 180.
        measure(both, 300, 90);
        assertEquals(180, both.getMeasuredWidth());
        assertEquals(90, both.getMeasuredHeight());
    }

    @Test
    public void aspectRatioImageViewIsCappedToAFractionOfTheNamedAncestor()
    {
        FrameLayout ancestor = new FrameLayout(activity);
        ancestor.setId(R.id.pager);
        // The ancestor is never measured or laid out, so its layout width of 400 is the only width
        // it offers.
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(400, 1000));
        FrameLayout parent = new FrameLayout(activity);
        ancestor.addView(parent);
        AspectRatioImageView view = aspectView("width|height", "0.5");
        view.setPadding(10, 0, 10, 0);
        parent.addView(view);
        measure(view, 300, 1000);
        // Half of 400, less the padding, gives 180 of content: 180 x 90, plus the padding.
        assertEquals(200, view.getMeasuredWidth());
        assertEquals(90, view.getMeasuredHeight());
    }

    @Test
    public void columnGridPicksTheSpanCountNearestTheReferenceItemWidth()
    {
        // Robolectric's screen is 320 wide: the reference item width for 3 spans is 106.
        RecyclerView recycler = new RecyclerView(activity);
        // Laying out gives the RecyclerView a width of 1000 before the manager is attached.
        recycler.layout(0, 0, 1000, 100);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 3);
        manager.onAttachedToWindow(recycler);
        // 1000 / 9 = 111 is 5 off; 1000 / 10 = 100 is 6 off, so the search stops at 9.
        assertEquals(9, manager.getSpanCount());
        // Attached again, it starts from the given 3 again, not from the last result.
        manager.onAttachedToWindow(recycler);
        assertEquals(9, manager.getSpanCount());
    }

    @Test
    public void columnGridWithoutAWidthRetriesAfterTheNextLayout()
    {
        RecyclerView recycler = new RecyclerView(activity);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 2);
        recycler.setLayoutManager(manager);
        // Without a layout the width is 0, so the span count stays at the given 2 until a layout
        // arrives.
        manager.onAttachedToWindow(recycler);
        assertEquals(2, manager.getSpanCount());

        recycler.layout(0, 0, 640, 100);
        // Dispatching a global layout runs the retry now that the width is 640.
        recycler.getViewTreeObserver().dispatchOnGlobalLayout();
        // Reference 320 / 2 = 160: 640 / 4 = 160 exactly.
        assertEquals(4, manager.getSpanCount());
        // Attached again, the manager starts from 2 and reaches 4 again.
        manager.onAttachedToWindow(recycler);
        assertEquals(4, manager.getSpanCount());
    }

    /** A parent that takes part in vertical nested scrolling and consumes a quarter of each pre-scroll. */
    private static final class ScrollingParent extends FrameLayout
    {
        final List<String> calls = new ArrayList<>();

        ScrollingParent(Context context)
        {
            super(context);
        }

        @Override
        public boolean onStartNestedScroll(View child, View target, int axes)
        {
            calls.add("start " + axes);
            return true;
        }

        @Override
        public void onNestedPreScroll(View target, int dx, int dy, int[] consumed)
        {
            calls.add("pre " + dy);
            // Integer division truncates toward zero, so a dy of 20 gives 5 and a dy of -40 gives
            // -10.
            consumed[1] = dy / 4;
        }

        @Override
        public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed)
        {
            calls.add("scroll " + dyConsumed + " " + dyUnconsumed);
        }

        @Override
        public void onStopNestedScroll(View target)
        {
            calls.add("stop");
        }
    }

    @Test
    public void nestedScrollWebViewOffersVerticalDragsToItsParentBeforeAndAfterItsOwnScroll()
    {
        ScrollingParent parent = new ScrollingParent(activity);
        NestedScrollWebView webView = new NestedScrollWebView(activity);
        parent.addView(webView);

        // The down event starts a nested scroll with axes 2, View.SCROLL_AXIS_VERTICAL.
        webView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        // Up by 20: the parent takes 5 first, the page scrolls the other 15.
        webView.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 480, 0));
        // Down by 40 at the top of the page: the parent takes 10, the other 30 go back to it.
        webView.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 0, 520, 0));
        // The up event ends the nested scroll, which the parent records as stop.
        webView.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 0, 520, 0));

        // dy is the previous y less the new y, so 500 to 480 gives 20. What the page can't scroll
        // reaches the parent as dyUnconsumed.
        assertEquals("[start 2, pre 20, scroll 15 0, pre -40, scroll 0 -30, stop]", parent.calls.toString());
    }

    /** A canvas as a hardware-accelerated window draws with. */
    private static final class HardwareCanvas extends Canvas
    {
        @Override
        public boolean isHardwareAccelerated()
        {
            return true;
        }

        @Override
        public int getMaximumBitmapWidth()
        {
            // These limits stand in for the device's largest drawable bitmap, 100 x 120.
            return 100;
        }

        @Override
        public int getMaximumBitmapHeight()
        {
            return 120;
        }
    }

    @Test
    public void maxTextureSizeProbesRecordTheLimitsOnceAndPhotosAreDecodedWithinThem()
    {
        int width = TextureLimits.maxWidth;
        MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(activity, null);
        // A plain Canvas is not hardware accelerated, so the limit stays as it was, yet the layout
        // still stops drawing after one pass.
        layout.draw(new Canvas());
        assertEquals(width, TextureLimits.maxWidth);
        assertTrue(layout.willNotDraw());

        FrameLayout parent = new FrameLayout(activity);
        MaxTextureSizeView probe = new MaxTextureSizeView(activity, null);
        parent.addView(probe);
        // The probe records both limits from the accelerated canvas, removes itself from its
        // parent, and stops drawing.
        probe.draw(new HardwareCanvas());
        assertEquals(100, TextureLimits.maxWidth);
        assertEquals(120, TextureLimits.maxHeight);
        assertEquals(0, parent.getChildCount());
        assertTrue(probe.willNotDraw());

        // A 240 x 320 photo is halved until it fits: 60 x 80.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ImageView view = new ImageView(activity);
        String path = "Gallery117785/gallery_716776_337735_117785/pink.png";
        view.setTag(path);
        new ImageLoadTask(view, path).execute();
        ScreenTestSupport.idle();
        assertEquals(60, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        assertEquals(80, ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());
        // Restores the static width, so later tests see the limit as it was before this one.
        TextureLimits.maxWidth = width;
        TextureLimits.maxHeight = width;
    }
}

/*
 * A GridLayoutManager that, when adaptive grids are enabled, picks a span count so that each
 * item's width comes closest to a reference width. The base count is kept in spanCount. The
 * computed count is applied on attach, and again after the first layout if the RecyclerView had no
 * width yet. A weak reference to the attached RecyclerView is set on attach and cleared on detach.
 */
package com.mivorio.dev337735.app716776;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager
{
    /**
     * Only setSpanCount writes this field; it is the starting count for every recomputation.
     */
    protected int spanCount;
    /**
     * Weak, so the manager does not keep a detached RecyclerView alive. While it holds null,
     * computeSpanCount returns its input unchanged.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount)
    {
        super(context, spanCount);
    }

    protected final int computeSpanCount(int initialSpanCount)
    {
        RecyclerView recyclerView = recyclerViewRef.get();

        if (recyclerView != null)
        {
            // Zero width means the view has not been laid out yet. A one-shot listener reruns the
            // computation after layout, and the initial count is returned in the meantime.
            if (recyclerView.getWidth() == 0)
            {
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanUpdateListener(recyclerView));
            }
            else
            {
                Context context = recyclerView.getContext();

                if (LayoutUtils.isAdaptiveGrid(context))
                {
                    int spanCount = initialSpanCount;
                    int recyclerViewWidth = recyclerView.getWidth();
                    // The target item width is the reference width split over the base count.
                    int targetItemWidth = LayoutUtils.getReferenceWidth(context) / spanCount;

                    int offset = 0;
                    // Candidates run from the base count up to base+8; the result is never lower
                    // than the base count.
                    int limit = 9;

                    // Pick the span count whose item width is closest to the target width.
                    int bestResult = Integer.MAX_VALUE;
                    int spanResult = spanCount;
                    int lastResult = Integer.MAX_VALUE;
                    while (offset < limit)
                    {
                        int spanCountCandidate = spanCount + offset;
                        // Example: a width of 1080 and a target of 200 give differences of 160,
                        // 70, 16 and 20 for spans 3, 4, 5 and 6. The difference rises at 6, so the
                        // loop stops and 5 is chosen.
                        int candidateResult = Math.abs(recyclerViewWidth / spanCountCandidate - targetItemWidth);
                        if (candidateResult < bestResult)
                        {
                            bestResult = candidateResult;
                            spanResult = spanCountCandidate;
                        }
                        else if (candidateResult > lastResult)
                        {
                            break;
                        }

                        lastResult = candidateResult;
                        offset += 1;
                    }

                    initialSpanCount = spanResult;
                }
            }
        }
        return initialSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view)
    {
        super.onAttachedToWindow(view);
        // The reference is stored before computing, because computeSpanCount reads it.
        recyclerViewRef = new WeakReference<>(view);
        // super.setSpanCount is used so that the computed count does not overwrite the base count
        // in spanCount.
        super.setSpanCount(computeSpanCount(spanCount));
    }
    
    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler)
    {
        super.onDetachedFromWindow(view, recycler);
        // Cleared so that a later layout pass does not compute against a detached view.
        recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount)
    {
        super.setSpanCount(spanCount);
        // Kept as the starting point for later recomputation on attach and after layout; the
        // computed counts go to super.setSpanCount, so they never replace it.
        this.spanCount = spanCount;
    }

    protected final class SpanUpdateListener implements ViewTreeObserver.OnGlobalLayoutListener
    {
        private RecyclerView recyclerView;

        public SpanUpdateListener(RecyclerView recyclerView)
        {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout()
        {
            // The listener removes itself so it runs only once. Below API 16 the older method name
            // is the only one available.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            else
            {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // The computed count goes to super.setSpanCount, bypassing the override, so the base
            // count in spanCount is kept.
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(spanCount));
        }
    }
}

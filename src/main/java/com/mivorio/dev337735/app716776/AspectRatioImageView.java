/*
 * An ImageView that sizes itself to its drawable's intrinsic aspect ratio, based on the width, the
 * height or both, as the lockAspect attribute selects. The constructor reads the lock bits, an
 * optional ancestor id and two ratios from XML. onMeasure first subtracts padding from the offered
 * sizes. If an ancestor id is set, it may then shrink that space to a fraction of the ancestor's
 * size. Last, it builds EXACTLY measure specs from the drawable's proportions. Any case it cannot
 * handle is passed to the standard ImageView measuring.
 */
package com.mivorio.dev337735.app716776;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView
{
    private final boolean widthLocked;
    private final boolean heightLocked;
    private final int parentId;
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // All attributes are read in one pass, and recycle() releases the TypedArray once the
        // values are copied into final fields.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // lockAspect is a bit set: 1 locks width, 2 locks height, and 3 locks both.
        widthLocked = (a.getInt(R.styleable.AspectRatioImageView_lockAspect, 0) & 1) == 1;
        heightLocked = (a.getInt(R.styleable.AspectRatioImageView_lockAspect, 0) & 2) == 2;
        // NO_ID means no ancestor id was given, which turns the ancestor cap off.
        parentId = a.getResourceId(R.styleable.AspectRatioImageView_ancestorId, View.NO_ID);
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // These hold the drawable's intrinsic size; -1 stays only when no drawable is set.
        int dWidth = -1;
        int dHeight = -1;

        int paddingWidth = getPaddingLeft() + getPaddingRight();
        int paddingHeight = getPaddingTop() + getPaddingBottom();
        // Width and height are the content area; padding is added back when the final specs are
        // built.
        double width = MeasureSpec.getSize(widthMeasureSpec) - paddingWidth;
        double height = MeasureSpec.getSize(heightMeasureSpec) - paddingHeight;

        // The ancestor cap runs only when an id is set and at least one ratio differs from 1.0, so
        // the default ratios of 1.0 switch it off even when an id is present.
        if (parentId != View.NO_ID && (widthRatio != 1.0 || heightRatio != 1.0))
        {
            // Limit the size to a fraction of the ancestor with the given id.
            for (View v = (View) this.getParent(); v != null; v = (View) v.getParent())
            {
                if (v.getId() == parentId)
                {
                    ViewGroup.LayoutParams l = v.getLayoutParams();
                    if (l != null)
                    {
                        double parentWidth;
                        // A positive layout size is a fixed pixel value; MATCH_PARENT and
                        // WRAP_CONTENT are negative and fall back to the measured size. Example:
                        // ancestor width 400, widthRatio 0.5 and padding 20 give a cap of 180.
                        if (l.width > 0)
                            parentWidth = l.width * widthRatio - paddingWidth;
                        else
                            parentWidth = v.getMeasuredWidth() * widthRatio - paddingWidth;
                        double parentHeight;
                        if (l.height > 0)
                            parentHeight = l.height * heightRatio - paddingHeight;
                        else
                            parentHeight = v.getMeasuredHeight() * heightRatio - paddingHeight;

                        // The cap only shrinks the space; a cap that is not positive, or is
                        // larger, is ignored.
                        if (parentHeight > 0 && height > parentHeight)
                            height = parentHeight;

                        if (parentWidth > 0 && width > parentWidth)
                            width = parentWidth;
                    }
                    // The search stops at the nearest ancestor with the id, even if that ancestor
                    // has no layout params.
                    break;
                }
            }
        }

        Drawable d = getDrawable();

        if (d != null)
        {
            if (widthLocked && heightLocked)
            {
                // A specific aspect ratio is desired.
                dWidth = d.getIntrinsicWidth();
                dHeight = d.getIntrinsicHeight();

                // A drawable reporting no intrinsic size gives no ratio, so normal measuring is
                // used.
                if (dWidth <= 0 || dHeight <= 0)
                {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }

                // Each value is the scale at which the drawable would fill that dimension; taking
                // the smaller one keeps both dimensions inside the bounds.
                double iw = Math.abs(width / dWidth);
                double ih = Math.abs(height / dHeight);

                // We need to resize to fit within the given width and height.
                // Which ever has the smaller resize ratio wins.

                double desiredAspect = Math.min(iw, ih);

                // Adding 0.5 rounds to the nearest pixel before the cast. Example: a 200x100
                // drawable in 300x300 of space gives scales 1.5 and 3; the 1.5 wins, so the result
                // is 300x150 plus padding.
                super.onMeasure(MeasureSpec.makeMeasureSpec((int)(dWidth * desiredAspect + 0.5) + paddingWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int)(dHeight * desiredAspect + 0.5) + paddingHeight, MeasureSpec.EXACTLY));
            }
            else if (widthLocked)
            {
                // Keep the same aspect ratio as the drawable, but match the specified width.
                dWidth = d.getIntrinsicWidth();
                dHeight = d.getIntrinsicHeight();

                if (dWidth <= 0)
                {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
                // Height follows the possibly capped width; example: width 300 and a 200x100
                // drawable give height 150. The width spec is passed on as given.
                double desiredHeight = width * dHeight / dWidth;

                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (desiredHeight + 0.5) + paddingHeight, MeasureSpec.EXACTLY));
            }
            else if (heightLocked)
            {
                // Keep the same aspect as the drawable but match the height.
                dWidth = d.getIntrinsicWidth();
                dHeight = d.getIntrinsicHeight();

                if (dHeight <= 0)
                {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
                // Width follows the height in the same way; example: height 150 and a 200x100
                // drawable give width 300.
                double desiredWidth = height * dWidth / dHeight;

                super.onMeasure(MeasureSpec.makeMeasureSpec((int) (desiredWidth + 0.5) + paddingWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
            else
            {
                // No aspect ratios.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

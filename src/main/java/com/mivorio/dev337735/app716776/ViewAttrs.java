package com.mivorio.dev337735.app716776;

public final class ViewAttrs
{
    public static final class Styleable
    {
        /**
         * In index order: lockAspect (flags width=1, height=2), ancestorId, widthRatio,
         * heightRatio.
         */
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

        private Styleable()
        {
        }
    }

    private ViewAttrs()
    {
    }
}

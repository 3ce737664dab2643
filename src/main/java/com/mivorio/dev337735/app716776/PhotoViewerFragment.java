/*
 * Builds one page from its argument bundle and fills the photo from the shared BitmapCache,
 * starting an ImageLoadTask on a miss. The caption flag is kept both in a field and in the
 * arguments, so setCaptionVisible calls made before the view exists, while it is shown, or before
 * the fragment is recreated all end in the same visibility. View references live only from
 * onCreateView to onDestroyView.
 */
package com.mivorio.dev337735.app716776;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * One page of a photo screen: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment
{
    /**
     * Package-private, so other classes in this package can read it; null outside the span from
     * onCreateView to onDestroyView.
     */
    PhotoView photoView;
    private TextView captionView;
    private boolean captionsShown;
    private BitmapCache bitmapCache;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsShown, BitmapCache bitmapCache)
    {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString("assetPath", assetPath);
        args.putString("title", title);
        args.putString("caption", caption);
        args.putBoolean("captionsShown", captionsShown);
        fragment.setArguments(args);
        // The cache goes in a field, not the bundle, so it is lost on recreation, and onCreate
        // supplies it again.
        fragment.bitmapCache = bitmapCache;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A missing key means the caption is shown.
        captionsShown = getArguments().getBoolean("captionsShown", true);
        if (bitmapCache == null)
        {
            // Recreated by the fragment manager, which hands on no cache.
            bitmapCache = BitmapCache.getInstance(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        Bundle args = getArguments();
        String assetPath = args.getString("assetPath");
        ((TextView) view.findViewById(R.id.title)).setText(args.getString("title"));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString("caption"));
        captionView.setVisibility(captionsShown ? View.VISIBLE : View.GONE);

        photoView = view.findViewById(R.id.photo);
        // Registers the photo with the host activity, so a long press on it opens the activity's
        // context menu.
        getActivity().registerForContextMenu(photoView);
        // The tag is set before loading, so a task that finishes later sees this view still waits
        // for this path and sets the photo.
        photoView.setTag(assetPath);
        BitmapDrawable drawable = bitmapCache.loadDrawable(assetPath, new ImageLoadTask(photoView, assetPath));
        // A hit shows the photo at once and starts no task; the tag is cleared just as
        // ImageLoadTask clears it, marking the view as served.
        if (drawable != null)
        {
            photoView.setImageDrawable(drawable);
            photoView.setTag(null);
        }
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Dropping the views lets them be collected while the fragment itself is kept;
        // setCaptionVisible then sees null and only stores the state.
        photoView = null;
        captionView = null;
    }

    /**
     * Shows or hides the caption, fading it when animate is set. A page without a view yet takes
     * the state when its view is built.
     */
    public void setCaptionVisible(boolean visible, boolean animate)
    {
        captionsShown = visible;
        // Writing the arguments too means a page rebuilt by the fragment manager reads the latest
        // state in onCreate.
        getArguments().putBoolean("captionsShown", visible);
        // Returns early when there is no view or the caption already matches, so a repeated call
        // plays no animation.
        if (captionView == null || (captionView.getVisibility() == View.VISIBLE) == visible)
        {
            return;
        }
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animate)
        {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            // Uses the platform's short animation time, so the fade matches other short system
            // transitions.
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionView.startAnimation(fade);
        }
    }
}

package com.mivorio.dev337735.app716776;

/**
 * The listener that MivorioApplication hands to the analytics SDK.
 */
final class FlurryListener implements com.flurry.android.b
{
}

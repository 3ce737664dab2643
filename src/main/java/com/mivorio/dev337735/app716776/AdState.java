/*
 * Four int constants, 0 to 3, that pick the point at which a helper's pending action runs.
 */
package com.mivorio.dev337735.app716776;

/**
 * When an interstitial helper runs its pending action.
 */
public final class AdState
{
    public static final int RUN_BEFORE_SHOW = 0;
    public static final int RUN_AFTER_SHOW = 1;
    public static final int RUN_ON_FINISH = 2;
    public static final int RUN_ON_DISMISS = 3;

    private AdState()
    {
    }
}

/*
 * Runs a caller's action at a point set by the subclass's getAdState: before the ad, right after
 * the show attempt, or when the ad finishes or is dismissed. showInterstitial stores the action
 * and runs it at once for the first two states or when isReady reports false. onAdFinished and
 * onAdDismissed run it later for the other states. runPendingAction clears the field after
 * running, so a stored action runs at most once. Static fields, shared by all instances, hold
 * audio state that the nested receiver updates.
 */
package com.mivorio.dev337735.app716776;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static Context appContext;

    /**
     * Cleared only after run returns, so an action that throws stays pending.
     */
    private Runnable pendingAction;
    boolean shouldShow = true;

    static AudioServiceReceiver audioReceiver;
    static AudioItem pendingAudioItem;
    static boolean audioPending;

    protected abstract int getAdState();
    protected abstract boolean isLoaded();
    protected abstract boolean isReady();
    protected abstract boolean showAd(Activity activity);

    protected void onActivityShown(Activity activity) {}

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    public final boolean showInterstitial(Runnable action) {
        pendingAction = action;
        // After this runs, the field is null, so the second check below only refreshes the banner
        // again.
        if ( getAdState() == AdState.RUN_BEFORE_SHOW ) {
            runPendingAction();
            AdBanner.refresh();
        }
        // For example, with RUN_ON_DISMISS and isReady false, the action runs now and false is
        // returned; with isReady true, it waits for onAdDismissed.
        boolean result = isReady();
        // Run the action now if no ad could be shown
        if ( !result || getAdState() == AdState.RUN_AFTER_SHOW ) {
            runPendingAction();
            AdBanner.refresh();
        }
        return result;
    }

    protected final void onAdFinished() {
        // RUN_ON_DISMISS also runs here, so whichever of finish or dismiss comes first runs the
        // action; the other finds the field null.
        if ( getAdState() == AdState.RUN_ON_FINISH || getAdState() == AdState.RUN_ON_DISMISS ) {
            runPendingAction();
        }
        AdBanner.refresh();
    }

    protected final void onAdDismissed() {
        if ( getAdState() == AdState.RUN_ON_DISMISS ) {
            runPendingAction();
        }
        AdBanner.refresh();
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String playbackEventName = intent.getStringExtra("");
                switch (PlaybackEvents.PlaybackEvent.valueOf(playbackEventName)) {
                    case Paused:
                        // Only the first Paused broadcast after audioPending is set stores the
                        // item, because the flag is then cleared.
                        if ( audioPending ) {
                            pendingAudioItem = intent.getParcelableExtra("");
                            audioPending = false;
                        }
                        break;
                }
            }
        }
    }
}

/*
 * Checks when InterstitialHelperBase runs a caller's action relative to showing an interstitial.
 * Helper fixes the ad state and readiness at construction, and the ad callbacks are then driven by
 * hand. The action only raises the shared runs counter, so each assertion states a running total
 * across the test. The last test sets the base class's static pending-audio fields directly and
 * feeds its AudioServiceReceiver a paused event.
 */
package com.mivorio.dev337735.app716776;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** InterstitialHelperBase as an ad network's helper extends it, and its audio receiver. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest
{
    /**
     * One ready flag answers loaded, ready and shown, so the base class sees either a fully
     * available ad or none at all.
     */
    private static final class Helper extends InterstitialHelperBase
    {
        final int adState;
        final boolean ready;

        Helper(int adState, boolean ready)
        {
            this.adState = adState;
            this.ready = ready;
        }

        @Override
        protected int getAdState()
        {
            return adState;
        }

        @Override
        protected boolean isLoaded()
        {
            return ready;
        }

        @Override
        protected boolean isReady()
        {
            return ready;
        }

        @Override
        protected boolean showAd(Activity activity)
        {
            return ready;
        }
    }

    /**
     * JUnit makes a new instance for each test method, so the count starts at zero in every test.
     */
    private int runs;
    private final Runnable action = () -> runs++;

    @Test
    public void theActionRunsOnceAtTheMomentTheAdStateSays()
    {
        // Before the ready check, and not again when no ad is ready.
        assertFalse(new Helper(AdState.RUN_BEFORE_SHOW, false).showInterstitial(action));
        // The false return shows no ad was shown, yet the count of 1 shows the action ran, and ran
        // only once.
        assertEquals(1, runs);

        assertTrue(new Helper(AdState.RUN_AFTER_SHOW, true).showInterstitial(action));
        assertEquals(2, runs);

        // With RUN_ON_FINISH the action waits for the finish callback: show and dismiss leave the
        // count at 2, and two finish callbacks raise it only once, to 3.
        Helper onFinish = new Helper(AdState.RUN_ON_FINISH, true);
        onFinish.showInterstitial(action);
        onFinish.onAdDismissed();
        assertEquals(2, runs);
        onFinish.onAdFinished();
        onFinish.onAdFinished();
        assertEquals(3, runs);

        // On dismiss, or on finish if that comes first; once either way.
        Helper onDismiss = new Helper(AdState.RUN_ON_DISMISS, true);
        onDismiss.showInterstitial(action);
        assertEquals(3, runs);
        onDismiss.onAdDismissed();
        onDismiss.onAdFinished();
        assertEquals(4, runs);
        // The same helper is shown again with the callbacks in the opposite order, so the
        // once-only guard must be reset by each showInterstitial call.
        onDismiss.showInterstitial(action);
        onDismiss.onAdFinished();
        onDismiss.onAdDismissed();
        assertEquals(5, runs);
    }

    @Test
    public void withNoAdReadyEveryStateRunsTheActionAtOnce()
    {
        // With no ad, neither state may wait for callbacks that will never come. A count of 2
        // shows that both ran the action during showInterstitial.
        new Helper(AdState.RUN_ON_FINISH, false).showInterstitial(action);
        new Helper(AdState.RUN_ON_DISMISS, false).showInterstitial(action);
        assertEquals(2, runs);
    }

    @Test
    public void audioReceiverTakesOnlyThePauseThatArrivesWhileAudioIsPending()
    {
        // The action and extra names are hidden in this source, so the event comes under "".
        Intent paused = new Intent("").putExtra("", PlaybackEvents.PlaybackEvent.Paused.name());
        // The AudioItem is made through its CREATOR and a write and read round trip, so the test
        // needs no constructor of its own.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(AudioItem.CREATOR.createFromParcel(parcel), 0);
        parcel.setDataPosition(0);
        AudioItem earlier = parcel.readParcelable(AudioItem.class.getClassLoader());
        parcel.recycle();
        assertNotNull(earlier);

        // While audioPending is false, the receiver must leave the item alone, and assertSame
        // checks that by identity.
        InterstitialHelperBase.pendingAudioItem = earlier;
        InterstitialHelperBase.audioPending = false;
        new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), paused);
        assertSame(earlier, InterstitialHelperBase.pendingAudioItem);

        // Once audioPending is true, the same pause is consumed and the flag is cleared.
        InterstitialHelperBase.audioPending = true;
        new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), paused);
        assertFalse(InterstitialHelperBase.audioPending);
        // Under the one hidden name the event's text stands where the item would.
        assertNull(InterstitialHelperBase.pendingAudioItem);
    }
}

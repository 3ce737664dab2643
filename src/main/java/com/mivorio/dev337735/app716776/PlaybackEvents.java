/*
 * Holds only the PlaybackEvent enum, whose one value is Paused.
 */
package com.mivorio.dev337735.app716776;

public final class PlaybackEvents
{
    public enum PlaybackEvent
    {
        Paused
    }

    private PlaybackEvents()
    {
    }
}

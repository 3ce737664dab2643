/*
 * Holds only the AdPlacement enum, whose two values are CONTENT and BANNER.
 */
package com.mivorio.dev337735.app716776;

public final class AdConfig
{
    public enum AdPlacement
    {
        CONTENT, BANNER
    }

    private AdConfig()
    {
    }
}

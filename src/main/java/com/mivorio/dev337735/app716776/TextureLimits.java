/*
 * Mutable static fields read by ImageLoadTask's sampling loop on every decode; a change affects
 * only the decodes that start after it.
 */
package com.mivorio.dev337735.app716776;

/**
 * Largest bitmap a canvas can draw. The MaxTextureSize probes record the real limits on their
 * first hardware-accelerated draw; until then a size every device supports is assumed.
 */
public final class TextureLimits
{
    public static int maxWidth = 2048;
    public static int maxHeight = 2048;

    private TextureLimits()
    {
    }
}

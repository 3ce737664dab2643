package android.app.wallpaper;

/**
 * Only a name for the SDK 35 sandbox: Robolectric 4.18.1's ShadowWallpaperManager declares
 * methods with this SDK 36 type, and WallpaperManager can't load on SDK 35 until the name resolves.
 */
public final class WallpaperDescription
{
}

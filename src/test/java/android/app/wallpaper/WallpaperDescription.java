package android.app.wallpaper;

/**
 * Test stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this class, which the SDK 35
 * android-all jar lacks; without it WallpaperManager cannot load under the host.
 */
public final class WallpaperDescription {
}

// Test host only: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its
// methods, and SDK 35's android-all lacks it, so without this empty stand-in WallpaperManager
// can't load under the test host. The app never uses it.
package android.app.wallpaper;

/**
 * Has no members and is final, so it adds no behaviour under the test host.
 */
public final class WallpaperDescription {
}

/*
 * Wraps the private "setting" preferences: the full-screen crop flag, which defaults to true, and
 * the path and name of the GIF for SetGIFAsWallpaperService. saveGif writes both keys in one
 * apply, so they change together in memory and reach disk asynchronously.
 */
package diy.anime.stylecost.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    private final SharedPreferences sharedPreferences;

    public SharedPref(Context context) {
        sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    // crop the image to the screen before setting it as wallpaper
    public boolean getIsFullScreen() {
        return sharedPreferences.getBoolean("full_screen", true);
    }

    // the GIF that SetGIFAsWallpaperService plays
    public void saveGif(String path, String name) {
        sharedPreferences.edit().putString("gif_path", path).putString("gif_name", name).apply();
    }

    public String getGifPath() {
        return sharedPreferences.getString("gif_path", "");
    }

    public String getGifName() {
        return sharedPreferences.getString("gif_name", "");
    }

}

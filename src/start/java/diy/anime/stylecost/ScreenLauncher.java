/*
 * A Robolectric test used as a launcher. Its static helpers intent, idleUntil and sample are
 * shared with ActivityImageSliderTest. NATIVE graphics mode makes draw and compress produce real
 * pixels, so the saved PNG shows what was rendered.
 */
package diy.anime.stylecost;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import diy.anime.stylecost.activities.ActivityImageSlider;
import diy.anime.stylecost.models.Wallpaper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import wallpaperhost.WallpaperBackend;

/**
 * The start: does the host's part, as the app's list screen does. It starts the backend stand-in on
 * the sample wallpapers in stubs/backend/files, opens ActivityImageSlider on them under Robolectric,
 * waits until the image shows and writes target/screen.png. Run: mvn -q test -Dtest=ScreenLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenLauncher {

    @Test
    public void start() throws Exception {
        WallpaperBackend backend = new WallpaperBackend(new File("stubs/backend/files"));
        // Must happen before the activity is built, so the app's very first requests already reach
        // WallpaperBackend.
        backend.useAsProxy();
        ArrayList<Wallpaper> wallpapers = new ArrayList<>();
        // Four records cover both types: ids 1 to 3 are uploads of a JPEG, a PNG and a GIF, and id
        // 4 fetches halves.png by full URL. The GIF has no tags.
        wallpapers.add(sample("1", "upload", "sky.jpg", "5 KB", "360x640", "anime,sky,night"));
        wallpapers.add(sample("2", "upload", "halves.png", "4 KB", "1024x512", "red,green"));
        wallpapers.add(sample("3", "upload", "colours.gif", "1 KB", "120x120", ""));
        wallpapers.add(sample("4", "url", "halves.png", "4 KB", "1024x512", "url"));

        // Position 0 opens on sky.jpg. setup runs create, start and resume, so loading has begun
        // before the wait.
        ActivityImageSlider screen = Robolectric.buildActivity(ActivityImageSlider.class, intent(0, wallpapers)).setup().get();

        ImageView image = screen.findViewById(R.id.img);
        // Polls until Glide has put a drawable on the image or 20 seconds pass; the printed line
        // afterwards reports which happened.
        idleUntil(() -> image.getDrawable() != null);
        View root = screen.getWindow().getDecorView();
        // Sized to the decor view after layout, in ARGB_8888 so the colours are kept in full.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // the first frame starts Glide's cross-fades; the screenshot is a frame once they are done
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // This second draw over the same bitmap replaces the pixels of the first one.
        root.draw(new Canvas(bitmap));
        try (OutputStream output = new FileOutputStream("target/screen.png")) {
            // The quality value of 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        }
        System.out.println("screen: " + (image.getDrawable() != null ? "image shown" : "no image") + ", target/screen.png written");
        backend.stop();
    }

    // the extras that the app's list screen hands to ActivityImageSlider
    public static Intent intent(int position, ArrayList<Wallpaper> wallpapers) {
        Bundle bundle = new Bundle();
        // ArrayList is Serializable, so the whole list fits in one extra, nested in its own Bundle
        // under "key.BUNDLE".
        bundle.putSerializable("key.ARRAY_LIST", wallpapers);
        return new Intent(RuntimeEnvironment.getApplication(), ActivityImageSlider.class)
                .putExtra("POSITION_ID", position)
                .putExtra("key.BUNDLE", bundle);
    }

    // runs the main looper, its clock going with real time, until done or 20 s have passed
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Each pass runs 10 ms of looper time and sleeps 10 ms of real time, so posted delays and
        // background threads move forward together. It returns silently on timeout, so callers
        // assert afterwards.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    public static Wallpaper sample(String id, String type, String file, String size, String resolution, String tags) {
        Wallpaper wallpaper = new Wallpaper();
        wallpaper.image_id = id;
        wallpaper.type = type;
        // Only the field matching the type is filled and the other is left blank. For example,
        // type "url" with halves.png gives an image_url ending in /anime/upload/halves.png.
        wallpaper.image_upload = type.equals("upload") ? "upload/" + file : "";
        wallpaper.image_url = type.equals("url") ? "http://wallpaper-host.example/anime/upload/" + file : "";
        wallpaper.category_name = "Samples";
        wallpaper.resolution = resolution;
        wallpaper.size = size;
        // The mime comes from the extension as written, so "sky.jpg" gives "image/jpg", which is
        // what the info dialog test expects.
        wallpaper.mime = "image/" + file.substring(file.lastIndexOf('.') + 1);
        // Fixed counts, so screens can be checked against 120 views and 34 downloads.
        wallpaper.views = 120;
        wallpaper.downloads = 34;
        wallpaper.tags = tags;
        return wallpaper;
    }

}

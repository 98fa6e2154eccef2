/*
 * Checks setting a GIF as a live wallpaper end to end. It opens the slider on a GIF sample the
 * backend serves, taps set and expects a live wallpaper picker intent naming
 * SetGIFAsWallpaperService, with the GIF written byte for byte where SharedPref points. It then
 * builds the service's engine and steps the main looper to check that frames advance every 200 ms
 * while visible and stop once hidden.
 */
package diy.anime.stylecost.utilities;

import static diy.anime.stylecost.ScreenLauncher.sample;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import diy.anime.stylecost.R;
import diy.anime.stylecost.activities.ActivityImageSlider;
import diy.anime.stylecost.activities.ScreenTestBase;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SetGIFAsWallpaperServiceTest extends ScreenTestBase {

    @Test
    public void gifIsWrittenHandedToThePickerAndPlayed() throws Exception {
        // The image must be fully loaded before the tap, so the file written is the whole sample.
        ActivityImageSlider screen = openLoaded(sample("5", "upload", "colours.gif", "1 KB", "120x120", ""));
        // A plain click with no dialog: for a GIF, the picker intent is expected straight away,
        // and this first tap needs no wait for SClick since startBackend clears its taps.
        screen.findViewById(R.id.setwall).performClick();

        Intent picker = nextStarted(screen);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(context(), SetGIFAsWallpaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // Expected place: the app's external Pictures folder, a folder named after app_name, then
        // the sample's file name.
        File written = new File(context().getExternalFilesDir(Environment.DIRECTORY_PICTURES), string(R.string.app_name) + "/colours.gif");
        assertArrayEquals(Files.readAllBytes(SAMPLES.resolve("colours.gif")), Files.readAllBytes(written.toPath()));
        SharedPref sharedPref = new SharedPref(context());
        // The engine reads the GIF from this path and name, so both must lead to the file just
        // written.
        assertEquals(written, new File(sharedPref.getGifPath(), sharedPref.getGifName()));

        // the engine plays the saved GIF: three 120x120 frames, 200 ms each, while visible
        SetGIFAsWallpaperService.GIFWallpaperEngine engine =
                (SetGIFAsWallpaperService.GIFWallpaperEngine) Robolectric.setupService(SetGIFAsWallpaperService.class).onCreateEngine();
        assertEquals("120x120x3", engine.decoder.getWidth() + "x" + engine.decoder.getHeight() + "x" + engine.decoder.getFrameCount());
        engine.onVisibilityChanged(true);
        assertEquals(0, engine.decoder.getCurrentFrameIndex());
        // With 200 ms frames, 200 ms of looper time moves index 0 to 1, and another 200 ms moves
        // it to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, engine.decoder.getCurrentFrameIndex());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(2, engine.decoder.getCurrentFrameIndex());

        engine.onVisibilityChanged(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A further second would be five frames if playback went on; the index staying at 2 shows
        // hiding stops the frame loop.
        assertEquals(2, engine.decoder.getCurrentFrameIndex());
    }

}

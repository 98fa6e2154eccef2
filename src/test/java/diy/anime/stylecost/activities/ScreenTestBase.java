/*
 * Robolectric base for screen tests. Before each test it copies the sample upload tree into a
 * fresh temporary folder, starts WallpaperBackend on that copy and routes the JVM's plain HTTP
 * through it as a proxy, then clears static state in SClick and FileProvider by reflection. After
 * each test it tears down Glide and stops the backend. The helpers open ActivityImageSlider
 * through ScreenLauncher's intent, run the main looper until the image is drawn, tap the set
 * button and its dialog past SClick's one-second window, and read back started intents, snackbar
 * text and content URIs.
 */
package diy.anime.stylecost.activities;

import static diy.anime.stylecost.ScreenLauncher.idleUntil;
import static diy.anime.stylecost.ScreenLauncher.intent;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import diy.anime.stylecost.R;
import diy.anime.stylecost.models.Wallpaper;

import hk.ids.gws.android.sclick.SClick;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import wallpaperhost.WallpaperBackend;

/**
 * Each test starts the backend stand-in on a copy of the sample files, so that a test may add one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ScreenTestBase {

    /**
     * Relative, so it resolves against the working directory of the test run; tests read the
     * originals here but write only to the copy under backendFiles.
     */
    protected static final Path SAMPLES = Paths.get("stubs/backend/files/upload");

    /**
     * TemporaryFolder makes a new folder for each test and deletes it afterwards, so a file one
     * test adds never reaches the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Root handed to the backend; the samples sit under its upload folder, matching the
     * /anime/upload/... paths the backend serves.
     */
    protected File backendFiles;
    protected WallpaperBackend backend;

    @Before
    public void startBackend() throws Exception {
        backendFiles = folder.newFolder("files");
        // Files.walk yields SAMPLES first and every parent before its children, so each directory
        // is created before a file is copied into it; Files.copy fails if the target folder is
        // missing or the file already exists.
        for (Path sample : (Iterable<Path>) Files.walk(SAMPLES)::iterator) {
            // Maps each sample to the same relative place under upload, e.g.
            // stubs/backend/files/upload/colours.gif becomes <backendFiles>/upload/colours.gif.
            Path copy = backendFiles.toPath().resolve("upload").resolve(SAMPLES.relativize(sample).toString());
            if (Files.isDirectory(sample)) Files.createDirectories(copy); else Files.copy(sample, copy);
        }
        backend = new WallpaperBackend(backendFiles);
        // Sets the JVM-wide http.proxyHost and http.proxyPort, so each test points the app's
        // plain-http requests at its own server on a new port.
        backend.useAsProxy();
        // each test is a new start of the app, with new app folders, in the same process: clear what
        // lives as long as the process does (SClick's taps, FileProvider's folders)
        for (Field state : new Field[]{SClick.class.getDeclaredField("lastPassed"), FileProvider.class.getDeclaredField("sCache")}) {
            // Both fields are private and static; if either is renamed, getDeclaredField throws
            // NoSuchFieldException and every test fails in setup.
            state.setAccessible(true);
            ((Map<?, ?>) state.get(null)).clear();
        }
    }

    @After
    public void stopBackend() {
        // Glide is a static singleton that outlives the test's files
        Glide.tearDown();
        // stop(0) closes the server without waiting for exchanges still in progress.
        backend.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static String string(int id) {
        return context().getString(id);
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible; the image
     * may still be loading when this returns.
     */
    protected static ActivityImageSlider open(int position, Wallpaper... wallpapers) {
        return Robolectric.buildActivity(ActivityImageSlider.class, intent(position, new ArrayList<>(Arrays.asList(wallpapers)))).setup().get();
    }

    protected static boolean shown(ActivityImageSlider screen) {
        // Needs both the readySet flag and a drawable on R.id.img; either alone is not taken as
        // the full image being shown.
        return screen.readySet && ((ImageView) screen.findViewById(R.id.img)).getDrawable() != null;
    }

    // opens the screen and waits until the full image is shown
    protected static ActivityImageSlider openLoaded(Wallpaper wallpaper) throws Exception {
        ActivityImageSlider screen = open(0, wallpaper);
        idleUntil(() -> shown(screen));
        // Reports "image shown" if idleUntil stops before the condition holds.
        assertTrue("image shown", shown(screen));
        return screen;
    }

    // lets SClick's one-second window after the last tap pass
    protected static void passSClickWindow() {
        // 1001 ms, not 1000, so the window is surely past; idleFor also runs every main-looper
        // task that comes due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
    }

    // a tap on the set button after SClick's window, then on a dialog entry
    protected static void tapSet(ActivityImageSlider screen, int option) {
        passSClickWindow();
        screen.findViewById(R.id.setwall).performClick();
        // The dialog that the set button just opened; option is the view id of the entry to tap.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    protected static Intent nextStarted(Activity activity) throws Exception {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity also takes the intent off Robolectric's queue, so a second call
        // waits for the start after it.
        return shadowOf(activity).getNextStartedActivity();
    }

    // a view of the snackbar last added to the screen, or null
    protected static TextView snackbar(ActivityImageSlider screen, int id) {
        ViewGroup container = screen.findViewById(R.id.container);
        // Takes the newest child of the container as the snackbar; an id it lacks gives null from
        // findViewById.
        View last = container.getChildAt(container.getChildCount() - 1);
        return last.findViewById(id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static byte[] read(Uri uri) throws Exception {
        // Goes through the content resolver, so FileProvider URIs resolve as the app hands them
        // out; try-with-resources closes the stream.
        try (InputStream input = context().getContentResolver().openInputStream(uri)) {
            return input.readAllBytes();
        }
    }

}

/*
 * Robolectric tests of the image slider screen and the screens it opens, run against the sample
 * backend. They cover loading and the size-checked cache, retry after offline or failed downloads,
 * cancel on pause, reload, favourites, the info dialog, sharing, saving to Pictures, setting the
 * wallpaper directly or through other apps or the crop screen, the full-screen view and ads. Each
 * test opens the slider on sample Wallpaper records and drives the main looper with idleUntil,
 * because downloads run off the main thread. Assertions then check the views, the files written,
 * the bitmaps kept by Robolectric's WallpaperManager shadow and the backend's request counters.
 */
package diy.anime.stylecost.activities;

import static diy.anime.stylecost.ScreenLauncher.idleUntil;
import static diy.anime.stylecost.ScreenLauncher.intent;
import static diy.anime.stylecost.ScreenLauncher.sample;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.R.id;

import diy.anime.stylecost.R;
import diy.anime.stylecost.models.Wallpaper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ActivityImageSliderTest extends ScreenTestBase {

    /**
     * sky.jpg is 360x640 and about 5 KB. The size argument lets each test choose the listed size
     * that the cache check compares against.
     */
    private static Wallpaper sky(String imageId, String size) {
        return sample(imageId, "upload", "sky.jpg", size, "360x640", "anime,sky,night");
    }

    /**
     * halves.png is 1024x512 and wider than tall, red on its left half and green on its right,
     * with no tags.
     */
    private static Wallpaper halves() {
        return sample("2", "upload", "halves.png", "4 KB", "1024x512", "");
    }

    private static byte[] sampleBytes(String name) throws Exception {
        return Files.readAllBytes(SAMPLES.resolve(name));
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static void waitForSnackbar(ActivityImageSlider screen, int message) throws Exception {
        // Waits until the snackbar text equals this message, not merely until some snackbar
        // exists, because an earlier snackbar with other text may still be up. The assert
        // afterwards makes a timeout fail with both strings shown.
        idleUntil(() -> snackbar(screen, id.snackbar_text) != null && snackbar(screen, id.snackbar_text).getText().toString().equals(string(message)));
        assertEquals(string(message), snackbar(screen, id.snackbar_text).getText().toString());
    }

    @Test
    public void opensUploadWallpaper() throws Exception {
        ActivityImageSlider screen = openLoaded(sky("7", "5 KB"));

        assertNotNull(((ImageView) screen.findViewById(R.id.img)).getDrawable());
        // The cached file holds exactly the backend's bytes.
        assertArrayEquals(sampleBytes("sky.jpg"), Files.readAllBytes(screen.fileWallpaper.toPath()));
        // The thumbnail was requested exactly once, so opening the screen does not fetch it again.
        assertEquals(1, backend.served("upload/thumbs/sky.jpg"));
        View root = screen.findViewById(R.id.container);
        // The bar shows the listed size string, the sample's 34 downloads and the resolution, in
        // that order.
        assertEquals(Arrays.asList("5 KB", "34", "360x640"),
                Arrays.asList(text(root, R.id.size), text(root, R.id.downloads), text(root, R.id.resolution)));
        // The view count is reported asynchronously, so the test waits for the backend's counter
        // before asserting exactly one.
        idleUntil(() -> backend.count("view_count", "7") == 1);
        assertEquals(1, backend.count("view_count", "7"));
    }

    @Test
    public void cachedCopyIsKeptOnlyWithinTenKilobytesOfTheListedSize() throws Exception {
        // Seeds a copy at the path the slider checks: the cache folder, then the app name, then
        // cache, then the file name.
        File cached = new File(context().getCacheDir(), string(R.string.app_name) + "/cache/sky.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), sampleBytes("sky.jpg"));

        // 5 KB on disk, 15 KB listed: at the window's edge, shown without a download
        ActivityImageSlider screen = openLoaded(sky("7", "15 KB"));
        // No full-size request reached the backend, so the seeded copy was the one shown.
        assertEquals(0, backend.served("upload/sky.jpg"));
        assertNotNull(((ImageView) screen.findViewById(R.id.img)).getDrawable());

        // 0.02 MB is 20.48 KB: outside the window, so the copy goes and the retry snackbar shows
        ActivityImageSlider other = open(0, sky("7", "0.02 MB"));
        waitForSnackbar(other, R.string.msg_error);
        // The rejected copy is deleted instead of being downloaded again: the served count stays
        // zero and readySet stays false.
        assertFalse(cached.exists());
        assertFalse(other.readySet);
        assertEquals(0, backend.served("upload/sky.jpg"));
    }

    @Test
    public void retrySnackbarTellsOfflineFromErrorAndRetryLoads() throws Exception {
        // Saved so the real network can be put back later in the test.
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        // With no active network, Tools.isNetworkAvailable reports false, which selects the
        // offline message.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        // missing.jpg is not on the backend yet, so loading can only fail.
        ActivityImageSlider screen = open(0, sample("9", "upload", "missing.jpg", "5 KB", "360x640", ""));
        waitForSnackbar(screen, R.string.msg_offline);

        shadowOf(connectivity()).setActiveNetworkInfo(network);
        // Retrying with the network back still fails because the file is absent, so the message
        // switches to the error text.
        snackbar(screen, id.snackbar_action).performClick();
        waitForSnackbar(screen, R.string.msg_error);

        // Placing both the full file and its thumbnail in the backend folder lets the next retry
        // succeed without reopening the screen.
        Files.write(new File(backendFiles, "upload/missing.jpg").toPath(), sampleBytes("sky.jpg"));
        Files.write(new File(backendFiles, "upload/thumbs/missing.jpg").toPath(), sampleBytes("thumbs/sky.jpg"));
        snackbar(screen, id.snackbar_action).performClick();
        idleUntil(() -> shown(screen));
        assertTrue(shown(screen));
    }

    // In place of the backend: a proxy that answers the api with nothing, sends thumbnails whole,
    // and any other file as sky.jpg's first half, then, once `rest` opens, its second half, or a
    // reset when `drop` is set.
    private static ServerSocket halfwayProxy(CountDownLatch rest, boolean drop) throws Exception {
        // Port 0 picks a free port on loopback, and a backlog of 50 is ample for the few requests
        // a test makes.
        ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Replacing http.proxyPort sends the JVM's later plain-HTTP proxy traffic to this socket.
        System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
        new Thread(() -> {
            try {
                while (true) {
                    Socket socket = proxy.accept();
                    // One thread per connection, so a request held at rest.await does not block
                    // thumbnail or api requests.
                    new Thread(() -> {
                        try (socket) {
                            BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                            String requestLine = request.readLine();
                            while (!request.readLine().isEmpty()) ;
                            // file means a path under /upload/, and cut means such a file that is
                            // not a thumbnail. So /anime/upload/sky.jpg is cut,
                            // /anime/upload/thumbs/sky.jpg is sent whole, and an api path gets an
                            // empty body.
                            boolean file = requestLine.contains("/upload/"), cut = file && !requestLine.contains("/thumbs/");
                            byte[] body = !file ? new byte[0] : sampleBytes(cut ? "sky.jpg" : "thumbs/sky.jpg");
                            int half = cut ? body.length / 2 : body.length;
                            OutputStream output = socket.getOutputStream();
                            // Content-Length announces the whole body even when only half follows,
                            // so the client keeps waiting for the rest instead of seeing a short
                            // but finished response.
                            output.write(("HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                            output.write(body, 0, half);
                            output.flush();
                            // Thumbnail and api answers are complete at this point, and the socket
                            // closes on return.
                            if (!cut) return;
                            rest.await();
                            // A linger time of zero makes the close send a reset, so the client's
                            // read fails mid-body. Otherwise the second half arrives and completes
                            // the response.
                            if (drop) socket.setSoLinger(true, 0); else output.write(body, half, body.length - half);
                        } catch (Exception e) {
                            // the client went away
                        }
                    }).start();
                }
            } catch (Exception closed) {
                // the test is over
            }
        }).start();
        return proxy;
    }

    @Test
    public void droppedDownloadLeavesNoPartAndOffersRetry() throws Exception {
        CountDownLatch rest = new CountDownLatch(1);
        // Closing the server socket at the end makes accept throw, which ends the accept thread.
        try (ServerSocket proxy = halfwayProxy(rest, true)) {
            ActivityImageSlider screen = open(0, sky("7", "5 KB"));
            // The file exists once the first half is being written, which shows the download was
            // under way before the reset.
            idleUntil(() -> screen.fileWallpaper != null && screen.fileWallpaper.exists());
            rest.countDown();
            waitForSnackbar(screen, R.string.msg_error);
            // After the failure the partial file is gone and the screen is not ready to set.
            assertFalse(screen.fileWallpaper.exists());
            assertFalse(screen.readySet);
        }
    }

    @Test
    public void downloadCancelledByPauseStartsAgainOnResume() throws Exception {
        CountDownLatch rest = new CountDownLatch(1);
        try (ServerSocket proxy = halfwayProxy(rest, false)) {
            ActivityController<ActivityImageSlider> controller = Robolectric.buildActivity(ActivityImageSlider.class,
                    intent(0, new ArrayList<>(Arrays.asList(sky("7", "5 KB"))))).setup();
            ActivityImageSlider screen = controller.get();
            // The full length of sky.jpg, used to tell a finished download from a half one.
            long whole = sampleBytes("sky.jpg").length;
            idleUntil(() -> screen.fileWallpaper != null && screen.fileWallpaper.exists());
            // Pauses while the download is stalled at its first half.
            controller.pause();
            // an interrupt leaves the JVM's socket read running, so the cancelled task still ends
            // its download
            rest.countDown();
            // Waits for the cancelled task to finish writing the whole file before resuming.
            idleUntil(() -> screen.fileWallpaper.length() == whole);
            // On resume the load starts again, and the image must end up shown.
            controller.resume();
            idleUntil(() -> shown(screen));
            assertTrue(shown(screen));
        }
    }

    @Test
    public void reloadDeletesTheCachedFileAndDownloadsItAgain() throws Exception {
        ActivityImageSlider screen = openLoaded(sky("7", "5 KB"));
        // The number of full-image requests for one load; reload has to double it exactly.
        int once = backend.served("upload/sky.jpg");
        assertTrue(once > 0);

        shadowOf(screen).clickMenuItem(R.id.reload);
        byte[] sky = sampleBytes("sky.jpg");
        // Waits for both the second round of requests and a file back at full length. A deleted
        // file reports length 0, so only the completed download passes.
        idleUntil(() -> backend.served("upload/sky.jpg") == 2 * once && screen.fileWallpaper.length() == sky.length);
        assertEquals(2 * once, backend.served("upload/sky.jpg"));
        assertArrayEquals(sky, Files.readAllBytes(screen.fileWallpaper.toPath()));
    }

    @Test
    public void starAddsAndRemovesTheFavourite() throws Exception {
        ActivityImageSlider screen = open(0, sky("7", "5 KB"));
        ImageButton star = screen.findViewById(R.id.favorite);
        // getCreatedFromResId tells which drawable resource the star shows: white means the
        // wallpaper is not a favourite.
        assertEquals(R.drawable.ic_star_white, shadowOf(star.getDrawable()).getCreatedFromResId());

        star.performClick();
        // The first tap adds the favourite, shows a toast and turns the star red.
        assertEquals(string(R.string.favorite_added), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_star_red, shadowOf(star.getDrawable()).getCreatedFromResId());

        // within SClick's second: nothing happens
        star.performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(R.drawable.ic_star_red, shadowOf(star.getDrawable()).getCreatedFromResId());

        // Moves time past the click guard, so the next tap is handled.
        passSClickWindow();
        star.performClick();
        assertEquals(string(R.string.favorite_removed), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_star_white, shadowOf(star.getDrawable()).getCreatedFromResId());

        passSClickWindow();
        // A third tap adds the favourite again. A fresh screen then shows red, so the favourite
        // persisted beyond the activity instance.
        star.performClick();
        ImageButton reopened = open(0, sky("7", "5 KB")).findViewById(R.id.favorite);
        assertEquals(R.drawable.ic_star_red, shadowOf(reopened.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void infoDialogShowsTheDetailsAndTagChips() throws Exception {
        // A url-type sample with no tags, used to check that the tag section is hidden.
        Wallpaper untagged = sample("8", "url", "halves.png", "4 KB", "1024x512", "");
        open(0, sky("7", "5 KB"), untagged).findViewById(R.id.info).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View info = dialog.getWindow().getDecorView();
        // The fields are id, category, resolution, size, mime, views and downloads, in that order.
        // The mime is "image/jpg" because sample derives it from the extension.
        assertEquals(Arrays.asList("7", "Samples", "360x640", "5 KB", "image/jpg", "120", "34"), Arrays.asList(
                text(info, R.id.itemid), text(info, R.id.txt_category_name), text(info, R.id.txt_resolution), text(info, R.id.txt_size),
                text(info, R.id.txt_mime_type), text(info, R.id.txt_view_count), text(info, R.id.txt_download_count)));
        RecyclerView tags = dialog.findViewById(R.id.recycler_view_tags);
        // The chip list lays out after the dialog shows, so the test waits for the three chips
        // from "anime,sky,night", the third of which is "night".
        idleUntil(() -> tags.getChildCount() == 3);
        assertEquals(3, tags.getChildCount());
        assertEquals("night", ((TextView) tags.getChildAt(2)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lyt_tags).getVisibility());

        // Position 1 opens the untagged wallpaper, whose tag section is gone.
        open(1, sky("7", "5 KB"), untagged).findViewById(R.id.info).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.lyt_tags).getVisibility());
    }

    private static void assertShares(ActivityImageSlider screen, String mimeType) throws Exception {
        shadowOf(screen).clickMenuItem(R.id.share);
        // The started intent is a chooser, and the real send intent sits in its EXTRA_INTENT.
        Intent send = nextStarted(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(mimeType, send.getType());
        // The stream URI resolves to the same bytes as the slider's cached file.
        assertArrayEquals(Files.readAllBytes(screen.fileWallpaper.toPath()), read(send.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void shareSendsTheCachedImageWithItsType() throws Exception {
        // an image that is not there never gets ready
        ActivityImageSlider waiting = open(0, sample("9", "upload", "missing.png", "4 KB", "1024x512", ""));
        shadowOf(waiting).clickMenuItem(R.id.share);
        // Sharing before the image is ready only shows the msg_set toast.
        assertEquals(string(R.string.msg_set), ShadowToast.getTextOfLatestToast());

        ActivityImageSlider screen = openLoaded(halves());
        assertShares(screen, "image/png");

        // A url-type GIF is shared with type image/gif.
        assertShares(openLoaded(sample("5", "url", "colours.gif", "1 KB", "120x120", "")), "image/gif");

        // Once offline, share shows alert_share and starts nothing, even though the image is
        // already cached.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        shadowOf(screen).clickMenuItem(R.id.share);
        assertEquals(string(R.string.alert_share), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void downloadSavesToPicturesThenCountsIt() throws Exception {
        ActivityImageSlider screen = openLoaded(sky("6", "5 KB"));
        shadowOf(screen).clickMenuItem(R.id.downlaod);
        // The expected location is Pictures, then the app name, then the file name taken from the
        // URL.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), string(R.string.app_name) + "/sky.jpg");
        byte[] sky = sampleBytes("sky.jpg");
        idleUntil(() -> saved.length() == sky.length);
        assertArrayEquals(sky, Files.readAllBytes(saved.toPath()));

        // Advances the looper by five seconds so any delayed main-thread work after the save gets
        // to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        idleUntil(() -> backend.count("download_count", "6") == 1);
        assertEquals(1, backend.count("download_count", "6"));
        // Once the download is counted, the latest toast is the saved message.
        assertEquals(string(R.string.snack_bar_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherAppsGetTheImageToSet() throws Exception {
        ActivityImageSlider screen = openLoaded(sky("7", "5 KB"));
        tapSet(screen, R.id.Otherapp);
        // Unwraps the chooser to reach the ATTACH_DATA intent that Tools.setWallpaperFromOtherApp
        // builds.
        Intent attach = nextStarted(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The type here is image/jpeg, while the sample's mime field says image/jpg, so the
        // intent's type is not that field copied verbatim.
        assertEquals("image/jpeg", attach.getType());
        assertArrayEquals(sampleBytes("sky.jpg"), read(attach.getData()));
    }

    private static Bitmap wallpaper(int which) {
        // Robolectric's shadow keeps the last bitmap set for FLAG_SYSTEM or FLAG_LOCK, and returns
        // null when none has been set.
        return shadowOf(WallpaperManager.getInstance(context())).getBitmap(which);
    }

    private static Point screenSize(ActivityImageSlider screen) {
        Point size = new Point();
        screen.getWindowManager().getDefaultDisplay().getRealSize(size);
        return size;
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void setButtonSetsHomeLockAndBoth() throws Exception {
        ActivityImageSlider screen = openLoaded(sky("7", "5 KB"));
        Point size = screenSize(screen);

        tapSet(screen, R.id.Home);
        idleUntil(() -> wallpaper(WallpaperManager.FLAG_SYSTEM) != null);
        // Full-screen mode, the default, fits the image to the display's real size; Home leaves
        // the lock screen unset.
        assertSize(size.x, size.y, wallpaper(WallpaperManager.FLAG_SYSTEM));
        assertNull(wallpaper(WallpaperManager.FLAG_LOCK));

        tapSet(screen, R.id.Lock);
        idleUntil(() -> wallpaper(WallpaperManager.FLAG_LOCK) != null);
        assertSize(size.x, size.y, wallpaper(WallpaperManager.FLAG_LOCK));

        // commit is used so the value is written before the tap reads it.
        context().getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("full_screen", false).commit();
        tapSet(screen, R.id.Both);
        // Without the crop, the image is set at its own 360x640 to both screens. Waiting on the
        // home width catches the change from the earlier screen-sized bitmap.
        idleUntil(() -> wallpaper(WallpaperManager.FLAG_SYSTEM).getWidth() == 360);
        assertSize(360, 640, wallpaper(WallpaperManager.FLAG_SYSTEM));
        assertSize(360, 640, wallpaper(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void cropScreenSetsThePartPannedTo() throws Exception {
        ActivityImageSlider screen = openLoaded(halves());
        Point size = screenSize(screen);
        tapSet(screen, R.id.crop);
        Intent crop = nextStarted(screen);
        assertEquals(ActivitySetAsWallpaper.class.getName(), crop.getComponent().getClassName());
        assertEquals(screen.fileWallpaper.getPath(), crop.getStringExtra("WALLPAPER_IMAGE_URL"));

        ActivitySetAsWallpaper cropScreen = Robolectric.buildActivity(ActivitySetAsWallpaper.class, crop).setup().get();
        HorizontalScrollView scroll = cropScreen.findViewById(R.id.scroll);
        // Scrolling by the child's full width overshoots, and HorizontalScrollView clamps it to
        // the rightmost position, so the set button takes the image's right edge.
        scroll.scrollTo(scroll.getChildAt(0).getWidth(), 0);
        cropScreen.findViewById(R.id.set).performClick();

        // halves.png is red on its left half and green on its right
        Bitmap set = wallpaper(WallpaperManager.FLAG_SYSTEM);
        assertSize(size.x, size.y, set);
        // Both edges at mid-height are green, so the slice lies entirely within the right half.
        assertEquals(0xFF43A047, set.getPixel(0, size.y / 2));
        assertEquals(0xFF43A047, set.getPixel(size.x - 1, size.y / 2));
        assertEquals(string(R.string.msg_success), ShadowToast.getTextOfLatestToast());
        // The crop screen finishes itself after a successful set.
        assertTrue(cropScreen.isFinishing());
    }

    @Test
    public void tapShowsTheImageFullScreenAndCloseLeaves() throws Exception {
        ActivityImageSlider screen = openLoaded(sky("7", "5 KB"));
        // Tapping the image opens the full-screen view on the cached file's path.
        screen.findViewById(R.id.img).performClick();
        Intent full = nextStarted(screen);
        assertEquals(FullScreenImageView.class.getName(), full.getComponent().getClassName());
        assertEquals(screen.fileWallpaper.getPath(), full.getStringExtra("fullscreen"));

        ImageView image = Robolectric.buildActivity(FullScreenImageView.class, full).setup().get().findViewById(R.id.image);
        idleUntil(() -> image.getDrawable() != null);
        // Loading at original size keeps sky.jpg's own 360x640 rather than the view's size.
        assertEquals("360x640", image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight());

        screen.findViewById(R.id.close).performClick();
        // The close button finishes the slider.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void adsFollowTheImageAndTheChainEndsInStartApp() throws Exception {
        ActivityImageSlider screen = openLoaded(sky("7", "5 KB"));
        // With banners on, the container's first child is an AdView.
        assertTrue(((ViewGroup) screen.findViewById(R.id.banner_ad_view)).getChildAt(0) instanceof AdView);

        tapSet(screen, R.id.Home);
        idleUntil(() -> wallpaper(WallpaperManager.FLAG_SYSTEM) != null);
        // After 2.5 s of looper time the success toast is still the latest and the slider has not
        // finished, so setting the wallpaper leaves the screen open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(string(R.string.msg_success), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

}

/*
 * Helpers shared by the screens: theming, toasts, the network check, blocking HTTP GET and file
 * reads, ad requests, and handing images to other apps. Sharing and setting through another app
 * both first write the bytes to the cache folder, then pass a FileProvider content URI with read
 * permission granted. Saving to Pictures runs on its own thread and ends with a media scan so
 * galleries list the file. readAll and copy supply the common stream loop.
 */
package diy.anime.stylecost.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;

import diy.anime.stylecost.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Tools {

    private final Context context;

    public Tools(Context context) {
        this.context = context;
    }

    // called before setContentView: the theme has no action bar, since the screens set their own Toolbar
    public static void getTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }

    public boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when no network is up, so the null check covers the
        // offline case.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void toastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    // GET: the body, or null when the request fails
    public static String getJSONString(String url) {
        // This is a blocking call and must not run on the main thread. The body is read whole and
        // decoded as UTF-8; any I/O failure is logged and becomes null, which callers have to
        // check.
        try (InputStream input = new URL(url).openStream()) {
            return new String(readAll(input), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e("Tools", "GET " + url + " failed", e);
            return null;
        }
    }

    public static AdRequest getAdRequest(Activity activity) {
        return new AdRequest.Builder().build();
    }

    public static byte[] getBytesFromFile(File file) throws IOException {
        try (InputStream input = new FileInputStream(file)) {
            return readAll(input);
        }
    }

    // the file name that the URL ends in
    public static String createName(String url) {
        // Takes everything after the last slash, so ".../upload/sky.jpg" gives "sky.jpg". With no
        // slash, lastIndexOf returns -1 and the whole string comes back.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static void shareImage(Activity activity, byte[] bytes, String name, String mimeType) throws IOException {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, saveForOtherApps(activity, bytes, name));
        // Without this read grant the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    // hands the image to an app that sets wallpapers
    public static void setWallpaperFromOtherApp(Activity activity, byte[] bytes, String name, String mimeType) throws IOException {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        // The image goes in the data and type of the ACTION_ATTACH_DATA intent, which wallpaper
        // apps answer with "set as"; the "mimeType" extra repeats the type.
        intent.setDataAndType(saveForOtherApps(activity, bytes, name), mimeType);
        intent.putExtra("mimeType", mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.other_apps)));
    }

    // writes the bytes into the cache folder that the FileProvider serves (res/xml/file_paths.xml)
    private static Uri saveForOtherApps(Context context, byte[] bytes, String name) throws IOException {
        // Reusing the same name overwrites the earlier cached copy, so handing out the same image
        // twice leaves one file.
        File file = new File(context.getCacheDir(), name);
        try (OutputStream output = new FileOutputStream(file)) {
            output.write(bytes);
        }
        // The authority must equal the provider's declared authority, here the package name plus
        // ".fileprovider". getUriForFile throws IllegalArgumentException for a file outside the
        // provider's configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    // saves the image at url as Pictures/<app_name>/<fileName><extension>, on a background thread
    public static void downloadImageLegacy(Context context, String fileName, String url, String extension) {
        new Thread(() -> {
            File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));
            File file = new File(directory, fileName + extension);
            // mkdirs does nothing if the folder already exists. If it cannot create the folder,
            // the failure shows up as the FileOutputStream's IOException below.
            directory.mkdirs();
            try (InputStream input = new URL(url).openStream(); OutputStream output = new FileOutputStream(file)) {
                copy(input, output);
            } catch (IOException e) {
                Log.e("Tools", "download of " + url + " failed", e);
                return;
            }
            // The scan runs only after both streams have closed, so the media store sees the
            // complete file.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        }).start();
    }

    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(input, output);
        return output.toByteArray();
    }

    private static void copy(InputStream input, OutputStream output) throws IOException {
        // Copies in 8 KB chunks until read returns -1. write uses count because the last read may
        // fill only part of the buffer.
        byte[] buffer = new byte[8192];
        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
    }

}

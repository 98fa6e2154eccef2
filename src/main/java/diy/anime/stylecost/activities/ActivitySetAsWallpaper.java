/*
 * Decodes the image file whose path arrives in the "WALLPAPER_IMAGE_URL" extra and scales it so
 * its height equals the display's real height, keeping the aspect ratio. It then shows the result
 * in a horizontal scroll view so the user can pan. When the set button is tapped, the click
 * handler turns the current scroll offset into bitmap pixels and cuts a slice at most one screen
 * wide. It hands that slice to WallpaperManager, toasts and finishes. On IOException it toasts the
 * failure and stays open.
 */
package diy.anime.stylecost.activities;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import diy.anime.stylecost.R;
import diy.anime.stylecost.utilities.Tools;

import java.io.IOException;

/**
 * The crop screen: the image file named by "WALLPAPER_IMAGE_URL" at the screen's height, panned by
 * the user; the set button makes the screen-sized part in view the wallpaper.
 */
public class ActivitySetAsWallpaper extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.getTheme(ActivitySetAsWallpaper.this);
        setContentView(R.layout.activity_set_as_wallpaper);

        Point screen = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(screen);
        Bitmap original = BitmapFactory.decodeFile(getIntent().getStringExtra("WALLPAPER_IMAGE_URL"));
        // Width scales by the same factor as height, so a 1024x512 image on a 1920-high screen
        // becomes 3840x1920. The multiplication comes before the division so the ratio is not
        // truncated to zero by integer division.
        Bitmap bitmap = Bitmap.createScaledBitmap(original, original.getWidth() * screen.y / original.getHeight(), screen.y, true);

        HorizontalScrollView scroll = findViewById(R.id.scroll);
        ImageView image = findViewById(R.id.image);
        image.setImageBitmap(bitmap);

        findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the scroll offset, in the scaled bitmap's pixels
                int width = Math.min(screen.x, bitmap.getWidth());
                // The scroll offset is in view pixels, and multiplying by bitmap width over view
                // width maps it to bitmap pixels. The min keeps left plus width inside the bitmap:
                // with a 3840-wide bitmap and a 1080-wide screen, left is at most 2760.
                int left = Math.min(scroll.getScrollX() * bitmap.getWidth() / image.getWidth(), bitmap.getWidth() - width);
                try {
                    // The slice always spans screen.y rows, which is exactly the scaled bitmap's
                    // height, so createBitmap stays in range vertically.
                    WallpaperManager.getInstance(ActivitySetAsWallpaper.this).setBitmap(Bitmap.createBitmap(bitmap, left, 0, width, screen.y));
                    Tools.toastMessage(ActivitySetAsWallpaper.this, getString(R.string.msg_success));
                    finish();
                } catch (IOException e) {
                    Tools.toastMessage(ActivitySetAsWallpaper.this, getString(R.string.msg_failed));
                }
            }
        });
    }

}

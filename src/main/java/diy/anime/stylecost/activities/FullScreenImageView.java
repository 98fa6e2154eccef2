/*
 * Opens the image file whose path comes in the "fullscreen" extra and has Glide load it into the
 * layout's ImageView. Target.SIZE_ORIGINAL makes Glide decode at the file's own pixel size instead
 * of the view's, so the image is not downsampled.
 */
package diy.anime.stylecost.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import diy.anime.stylecost.R;
import diy.anime.stylecost.utilities.Tools;

import java.io.File;

/**
 * Shows the image file named by the "fullscreen" extra, full screen.
 */
public class FullScreenImageView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.getTheme(FullScreenImageView.this);
        setContentView(R.layout.activity_full_screen_image_view);

        ImageView image = findViewById(R.id.image);
        Glide.with(this).load(new File(getIntent().getStringExtra("fullscreen"))).override(Target.SIZE_ORIGINAL).into(image);
    }

}

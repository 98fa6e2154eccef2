/*
 * A live wallpaper service whose engine reads the GIF file recorded in SharedPref once, when the
 * engine is built, and then animates it. Drawing is a self-rescheduling loop on the main looper:
 * onVisibilityChanged starts it, and each drawFrame posts the next one after the decoder's delay.
 * Hiding or destroying the engine removes the pending post. Frame bitmaps come from Glide's shared
 * bitmap pool and go back to it.
 */
package diy.anime.stylecost.utilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.File;
import java.io.IOException;

/**
 * The live wallpaper that plays the GIF saved by SharedPref.saveGif.
 */
public class SetGIFAsWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new GIFWallpaperEngine();
    }

    // draws the GIF's frames scaled to the surface, each after the GIF's own delay, while visible
    class GIFWallpaperEngine extends Engine {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable drawFrame = this::drawFrame;
        private final BitmapPool bitmapPool = Glide.get(SetGIFAsWallpaperService.this).getBitmapPool();
        // Glide's GIF decoder, plain Java: it decodes on devices and under the test host alike
        final GifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(bitmapPool));

        GIFWallpaperEngine() {
            SharedPref sharedPref = new SharedPref(SetGIFAsWallpaperService.this);
            try {
                // Reads the whole file into memory before decoding. If the file cannot be read,
                // the error is only logged and the engine is still created.
                decoder.read(Tools.getBytesFromFile(new File(sharedPref.getGifPath(), sharedPref.getGifName())));
            } catch (IOException e) {
                Log.e("GIF_WALLPAPER", "no GIF to play", e);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                drawFrame();
            } else {
                handler.removeCallbacks(drawFrame);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(drawFrame);
        }

        private void drawFrame() {
            // Removing first keeps at most one pending post, even when a visibility change calls
            // drawFrame while a frame is already scheduled.
            handler.removeCallbacks(drawFrame);
            if (decoder.getFrameCount() == 0) {
                return;
            }
            // advance moves to the next frame index and wraps after the last one, so getNextFrame
            // renders the frame just advanced to.
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            SurfaceHolder holder = getSurfaceHolder();
            // lockCanvas can return null, for example while the surface is not ready. In that case
            // this frame is skipped but the loop still reschedules.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                if (frame != null) {
                    // A null source rectangle stretches the whole frame over the full canvas,
                    // without keeping the aspect ratio.
                    canvas.drawBitmap(frame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                }
                holder.unlockCanvasAndPost(canvas);
            }
            if (frame != null) {
                // The frame returns to the pool right after drawing, where the decoder may reuse
                // it, so no reference to it may be kept.
                bitmapPool.put(frame);
            }
            // The delay is in milliseconds and belongs to the frame now on screen.
            handler.postDelayed(drawFrame, decoder.getNextDelay());
        }
    }

}

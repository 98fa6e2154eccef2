/*
 * Shows one wallpaper from a list passed by intent, loads a blurred preview and then the full
 * image into the app cache, and lets the user favorite, share, download or apply it. Loading is a
 * callback chain: LoadThumb starts LoadBlur, which starts loadWallpaper, which either reuses a
 * cached file or starts a background download, ending in setWallpapertoImageview. That last step
 * sets readySet, which gates share, set and full screen, and those actions read the cached file at
 * fileDirectory/fileName. Failures show a retry bar that restarts the chain. After setting or
 * downloading, an interstitial is tried from several ad networks in turn.
 */
package diy.anime.stylecost.activities;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.startapp.sdk.adsbase.StartAppAd;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import diy.anime.stylecost.R;
import diy.anime.stylecost.adapters.AdapterTags;
import diy.anime.stylecost.models.Wallpaper;
import diy.anime.stylecost.utilities.Ads;
import diy.anime.stylecost.utilities.Config;
import diy.anime.stylecost.utilities.Constant;
import diy.anime.stylecost.utilities.DBHelper;
import diy.anime.stylecost.utilities.SetGIFAsWallpaperService;
import diy.anime.stylecost.utilities.SharedPref;
import diy.anime.stylecost.utilities.Tools;

import hk.ids.gws.android.sclick.SClick;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityImageSlider extends AppCompatActivity {

    /**
     * wallpaperImage shows the full cached image, blur_image the blurred backdrop and
     * image_slider_thumb the sharp server thumbnail of upload-type wallpapers.
     */
    ImageView wallpaperImage;
    ImageView blur_image;
    ImageView image_slider_thumb;
    SwipeRefreshLayout lyt_spinner;
    public SharedPref sharedPref;
    ImageButton btn_favorite, info, set_wallpaper,close;
    Wallpaper wallpaper;
    /**
     * Set by loadWallpaper to the cache folder and to the last path segment of the image URL.
     * Share, set, full screen and crop all read the file at fileDirectory + "/" + fileName, so
     * they depend on loadWallpaper having filled these in first.
     */
    public String fileDirectory = "";
    public String fileName = "";
    /**
     * Points to the cached full image; the reload menu item and the download task's completion
     * check test whether it exists. It stays null until loadWallpaper reaches its
     * permission-granted branch.
     */
    File fileWallpaper;
    Tools tools;
    /**
     * Index into items of the wallpaper to show, read from the "POSITION_ID" extra with 0 as the
     * default.
     */
    int position;
    DBHelper dbHelper;
    TextView valueSize, valueDownload, valueResolution;
    CoordinatorLayout container;
    Ads ads;
    List<Wallpaper> items = new ArrayList<>();
    /**
     * readySet turns true only once the full image file is on screen; until then share, set
     * wallpaper and the full-screen view only toast or do nothing. typeInterstitial marks that the
     * next interstitial follows a download rather than a wallpaper change: when the ad closes,
     * true gives a "saved" toast and keeps the activity open, false gives a success toast and
     * finishes it.
     */
    Boolean readySet = false, typeInterstitial = false;
    /**
     * Tags of the current wallpaper split on commas; built in FirstFavAndValue and shown by the
     * info dialog through adapterTags.
     */
    ArrayList<String> arrayListTags;
    AdapterTags adapterTags;
    private AdView adView;
    /**
     * Holds a loaded AdMob interstitial until it is shown. The show callback sets it back to null,
     * so a second show needs a fresh load, and while it is null showInterstitialAd moves on to the
     * other networks.
     */
    private InterstitialAd adMobInterstitialAd;
    private MaxInterstitialAd maxInterstitialAd;
    /**
     * Number of AppLovin load failures in a row, which sets the retry delay; reset to 0 on a
     * successful load.
     */
    private int retryAttempt;
    private StartAppAd startAppAd;
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * The running full-image download, if any; onPause cancels it and onResume restarts loading
     * when it finds it cancelled.
     */
    private AsyncTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.getTheme(ActivityImageSlider.this);
        setContentView(R.layout.activity_image_slider);

        position = getIntent().getIntExtra("POSITION_ID",0);
        wallpaper = (Wallpaper) getIntent().getSerializableExtra("key.EXTRA_OBJC");
        // The shown wallpaper is the element at position in the list stored under "key.ARRAY_LIST"
        // inside the "key.BUNDLE" bundle; the list itself is kept in items. A missing bundle or an
        // index past the end fails here.
        wallpaper = (items = (List<Wallpaper>) getIntent().getBundleExtra("key.BUNDLE").getSerializable("key.ARRAY_LIST")).get(position);

        blur_image = findViewById(R.id.blur_image);
        image_slider_thumb = findViewById(R.id.imgThumb);
        wallpaperImage = findViewById(R.id.img);
        lyt_spinner = findViewById(R.id.refreshwallpaper);
        // The refresh layout serves only as a loading spinner: pulling is disabled and the code
        // switches its refreshing state on and off around loads.
        lyt_spinner.setEnabled(false);
        container = findViewById(R.id.container);
        tools = new Tools(ActivityImageSlider.this);
        ads = new Ads(ActivityImageSlider.this);

        // Starts the asynchronous load chain. tools, which the failure path in isOffline needs, is
        // created just above, before any callback can fire.
        LoadThumb();

        btn_favorite = findViewById(R.id.favorite);
        info = findViewById(R.id.info);
        valueSize = findViewById(R.id.size);
        valueDownload = findViewById(R.id.downloads);
        valueResolution = findViewById(R.id.resolution);
        close = findViewById(R.id.close);
        set_wallpaper = findViewById(R.id.setwall);

        Toolbar tool = findViewById(R.id.toolbar2);
        setSupportActionBar(tool);

        sharedPref = new SharedPref(ActivityImageSlider.this);
        dbHelper = new DBHelper(ActivityImageSlider.this);

        // Wires the favorite, set-wallpaper, info and image-tap listeners.
        loadViewed(position);

        // Must run after dbHelper exists, because the favorite icon comes from the database, and
        // it builds adapterTags, which the info dialog reads later.
        FirstFavAndValue();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Starts the Google Mobile Ads SDK with an empty completion callback; interstitials are
        // loaded later, only after the full image is shown.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_details_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share needs readySet and a network, download needs neither, and reload discards the
        // cached file and fetches it again. The URL passed to share only names the shared file,
        // since its bytes come from the cache.
        final int id = item.getItemId();
        switch (id) {
            case R.id.share:
                if (readySet) {
                    if (tools.isNetworkAvailable()) {
                        if (wallpaper.type.equals("upload")) {
                            shareWallpaper("http://wallpaper-host.example/anime/" + wallpaper.image_upload);
                        } else if (wallpaper.type.equals("url")) {
                            shareWallpaper(wallpaper.image_url);
                        }
                    } else {
                        Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.alert_share));
                    }
                } else {
                    Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.msg_set));
                }
                return true;
            case R.id.downlaod:
                // Any type other than "url" is treated as an upload and gets the server prefix.
                if (wallpaper.type.equals("url")) {
                    downloadWallpaper(wallpaper.image_url);
                } else {
                    downloadWallpaper("http://wallpaper-host.example/anime/" + wallpaper.image_upload);
                }
                return true;
            case R.id.reload:
                try {
                    // fileWallpaper is null until loadWallpaper has run; that exception, like any
                    // other here, is caught and the tap ignored. When the file is already gone
                    // nothing is reloaded.
                    if (fileWallpaper.exists()) {
                        fileWallpaper.delete();
                        loadWallpaper();
                    }
                } catch (Exception e) {
                    //
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadViewed(final int pos) {

        btn_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The favorite and set buttons share the key "sclick:button-click" with a 1000 ms
                // window; when SClick.check returns false the tap is dropped.
                if (!SClick.check("sclick:button-click",1000)){ return; }

                // Toggles membership: an existing favorite is removed, otherwise it is added;
                // favToggle then reads the database again so the icon matches what was stored.
                if (dbHelper.isFavoritesExist(wallpaper.image_id)) {
                    dbHelper.deleteFavorites(wallpaper);
                    Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.favorite_removed));
                } else {
                    dbHelper.addOneFavorite(wallpaper);
                    Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.favorite_added));
                }
                favToggle(wallpaper);
            }
        });

        set_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SClick.check("sclick:button-click",1000)){ return; }

                // From Android 11 on no storage permission is checked. Below it, verifyPermissions
                // asks for the permission and returns false, and the grant callback restarts
                // loading instead of carrying on with this tap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || verifyPermissions()) {
                if (readySet) {
                    // GIFs go to setGif as a live wallpaper. Static images get the home/lock/both
                    // dialog on Android 7.0 and later, where the WallpaperManager screen flags
                    // exist, and a direct setWallpaper before that. For "url" type, a ".gif"
                    // ending on either image_upload or image_url picks the GIF path, and both
                    // branches pass image_url.
                    if (wallpaper.type.equals("url")) {
                        if (wallpaper.image_upload.endsWith(".gif")) {
                            setGif(wallpaper.image_url);
                        } else if (wallpaper.image_url.endsWith(".gif")) {
                            setGif(wallpaper.image_url);
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                dialogOptionSetWallpaper(wallpaper.image_url);
                            } else {
                                setWallpaper(wallpaper.image_url);
                            }
                        }
                    } else {
                        if (wallpaper.image_upload.endsWith(".gif")) {
                            setGif("http://wallpaper-host.example/anime/" + wallpaper.image_upload);
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                dialogOptionSetWallpaper("http://wallpaper-host.example/anime/" + wallpaper.image_upload);
                            } else {
                                setWallpaper("http://wallpaper-host.example/anime/" + wallpaper.image_upload);
                            }
                        }
                    }
                } else {
                    Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.msg_set));
                }
                }
            }
        });

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a new details dialog on each tap; the transparent window background lets
                // the layout's own shape show.
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityImageSlider.this);
                View layout_dialog = getLayoutInflater().inflate(R.layout.display_item_info, null);
                builder.setView(layout_dialog);
                AlertDialog alert = builder.show();
                alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                TextView id = layout_dialog.findViewById(R.id.itemid);
                TextView category_name = layout_dialog.findViewById(R.id.txt_category_name);
                TextView resolution = layout_dialog.findViewById(R.id.txt_resolution);
                TextView size = layout_dialog.findViewById(R.id.txt_size);
                TextView mime_type = layout_dialog.findViewById(R.id.txt_mime_type);
                TextView view_count = layout_dialog.findViewById(R.id.txt_view_count);
                TextView download_count = layout_dialog.findViewById(R.id.txt_download_count);
                LinearLayout lyt_tags = layout_dialog.findViewById(R.id.lyt_tags);

                RecyclerView recyclerView = layout_dialog.findViewById(R.id.recycler_view_tags);
                // Tags flow as chips that wrap onto new rows; the spacing decoration goes onto the
                // RecyclerView of the freshly inflated layout, so it is not stacked across
                // openings.
                ChipsLayoutManager chipsLayoutManager = ChipsLayoutManager.newBuilder(getApplicationContext())
                        .setOrientation(ChipsLayoutManager.HORIZONTAL)
                        .build();
                recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.chips_space), getResources().getDimensionPixelOffset(R.dimen.chips_space)));
                recyclerView.setLayoutManager(chipsLayoutManager);

                id.setText(wallpaper.image_id);
                category_name.setText(wallpaper.category_name);
                resolution.setText(wallpaper.resolution);
                size.setText(wallpaper.size);
                mime_type.setText(wallpaper.mime);
                view_count.setText(String.valueOf(wallpaper.views));
                download_count.setText(String.valueOf(wallpaper.downloads));
                recyclerView.setAdapter(adapterTags);

                // An empty tags string still splits into one empty element, so the section is
                // hidden by testing the raw string rather than the list size.
                if(wallpaper.tags.equals("")){
                    lyt_tags.setVisibility(View.GONE);
                } else {
                    lyt_tags.setVisibility(View.VISIBLE);
                }
            }
        });

        wallpaperImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full-screen viewer on the cached file path, but only once that file
                // has been shown.
                if (readySet) {
                    Intent intent = new Intent(getApplicationContext(), FullScreenImageView.class);
                    intent.putExtra("fullscreen", fileDirectory + "/" + fileName);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Red star when the wallpaper's image_id is stored as a favorite, white otherwise; the state
     * is read from the database each time.
     */
    private void favToggle(Wallpaper wallpaper) {
        if (dbHelper.isFavoritesExist(wallpaper.image_id))
            btn_favorite.setImageResource(R.drawable.ic_star_red);
        else
            btn_favorite.setImageResource(R.drawable.ic_star_white);
    }

    /**
     * Fills the size, download and resolution labels from the passed object, then, when online,
     * sends a view-count request through MyTask; the labels are not updated from its reply.
     */
    public void FirstFavAndValue() {

        favToggle(wallpaper);
        valueSize.setText(wallpaper.size);
        valueDownload.setText(String.valueOf(wallpaper.downloads));
        valueResolution.setText(wallpaper.resolution);

        // api
        if (tools.isNetworkAvailable()) {
            new MyTask().execute("http://wallpaper-host.example/anime/api/api.php?action=view_count&id="+ wallpaper.image_id );
        }

        // For example, tags "sky,night,moon" give three chips; the array is copied into an
        // ArrayList so the adapter gets a resizable list.
        arrayListTags = new ArrayList<>(Arrays.asList(wallpaper.tags.split(",")));
        adapterTags = new AdapterTags(ActivityImageSlider.this,  arrayListTags);

    }

    /**
     * First step of the load chain. Only "upload" wallpapers have a server thumbnail, loaded into
     * image_slider_thumb; its success starts LoadBlur and its failure shows the retry bar, while
     * other types go straight to LoadBlur. The spinner turned on here goes off only when the
     * cached image is shown or the download ends.
     */
    private void LoadThumb() {
        lyt_spinner.setRefreshing(true);

        if (wallpaper.type.equals("upload")) {
            // The thumbnail path uses the second segment of image_upload: "upload/sky night.jpg"
            // gives "upload/thumbs/sky night.jpg", and spaces become %20 for the request.
            // image_upload needs at least one '/' or the index fails.
            String[] separated = wallpaper.image_upload.split("/");
            String wallpaperThumbUrl =  "upload/thumbs/" + separated[1];
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.ic_transparent).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(this).load("http://wallpaper-host.example/anime/" + wallpaperThumbUrl.replace(" ", "%20")).transition(DrawableTransitionOptions.withCrossFade()).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    isOffline();
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    LoadBlur();
                    return false;
                }
            }).apply(requestOptions)
                    .into(image_slider_thumb);
        } else {
            LoadBlur();
        }
    }

    /**
     * Second step: loads a blurred copy into blur_image as the backdrop, from the full image URL
     * for "url" wallpapers and from the server thumbnail for uploads, and on success calls
     * loadWallpaper. Returning false from both listener methods lets Glide still update the target
     * itself.
     */
    private void LoadBlur() {
        String wallpaperThumbUrl;
        if (wallpaper.type.equals("url")) {
            wallpaperThumbUrl =  wallpaper.image_url;
        } else {
            String[] separated = wallpaper.image_upload.split("/");
            wallpaperThumbUrl =  "http://wallpaper-host.example/anime/"+ "upload/thumbs/" + separated[1];
        }

        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.ic_transparent).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this)
                .load(wallpaperThumbUrl.replace(" ", "%20"))
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3)))
                .apply(requestOptions)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        isOffline();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loadWallpaper();
                        return false;
                    }
                })
                .into(blur_image);
    }




    /**
     * Third step: makes sure the folder <cacheDir>/<app_name>/cache exists, takes the file name
     * from the URL, then downloads the file or checks the cached copy. Below Android 11 without
     * storage permission it does nothing, and the permission result restarts from LoadThumb.
     */
    public void loadWallpaper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || verifyPermissions()) {
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File directory = cw.getCacheDir();
            File file = new File(directory, getApplicationContext().getString(R.string.app_name) + File.separator + "cache");
            fileDirectory = file.toString();

            if (!file.exists()) {
                file.mkdirs();
            }

            String wallpaperUrl;
            if (wallpaper.type.equals("url")) {
                wallpaperUrl = wallpaper.image_url;
            } else {
                wallpaperUrl = "http://wallpaper-host.example/anime/" + wallpaper.image_upload;
            }

            // For example ".../upload/sky.jpg" gives "sky.jpg"; two wallpapers whose URLs end in
            // the same name share one cache file.
            fileName = wallpaperUrl.substring(wallpaperUrl.lastIndexOf('/') + 1, wallpaperUrl.length());
            fileWallpaper = new File(fileDirectory + "/" + fileName);
            if (!fileWallpaper.exists()) {
                // The task is kept so the lifecycle callbacks can cancel and restart it.
                mTask = new DownloadFileFromURL().execute(wallpaperUrl);
            } else {

                // cached file is kept only if its size is within 10 KB of the reported size
                Double size_net = 0.0;
                // wallpaper.size is read as "<number> <unit>", and any unit other than KB is
                // scaled by 1024 as MB. Example: "1.2 MB" gives 1228.8; a cached file of 1,250,000
                // bytes gives 1250000 / 1024 = 1220 (integer division before widening), inside
                // 1218.8 to 1238.8, so it is kept and shown.
                String sizes[] = wallpaper.size.split(" ");
                if (sizes[1].equals("KB")) {
                    size_net = Double.parseDouble(sizes[0]);
                } else {
                    size_net = Double.parseDouble(sizes[0]) * 1024;
                }

                double Size_off = fileWallpaper.length() / 1024;
                if ((Size_off >= (size_net - 10) && Size_off <= (size_net + 10))) {
                    lyt_spinner.setRefreshing(false);
                    setWallpapertoImageview();
                } else {
                    // A mismatch counts as a partial or stale file: it is deleted and the retry
                    // bar shown, and a retry then downloads afresh because the file is gone.
                    try {
                        if (fileWallpaper.exists()) {
                            fileWallpaper.delete();
                            isOffline();
                        }
                    } catch (Exception e) {
                        //
                    }
                }
            }
        }
    }

    /**
     * Last step: shows the cached file, loads the banner and the interstitials, and only then sets
     * readySet, which unlocks share, set and full screen.
     */
    public void setWallpapertoImageview() {
        Glide.with(this).load(new File(Uri.parse(fileDirectory + "/" + fileName).getPath())).into(wallpaperImage);
        ads.loadBanner(Config.BANNER_ON_IMAGE_SLIDER);
        LoadInterstitial();
        readySet = true;
    }

    /**
     * Uses the offline message when there is no network and the generic error otherwise. The
     * indefinite snackbar stays until its retry action, which restarts the whole chain from
     * LoadThumb.
     */
    private void isOffline() {
        String message;
        if (!tools.isNetworkAvailable())
            message = getResources().getString(R.string.msg_offline);
        else
            message = getResources().getString(R.string.msg_error);

        Snackbar snackBar = Snackbar.make(container, message, Snackbar.LENGTH_INDEFINITE);
        snackBar.setBackgroundTint(getResources().getColor(R.color.extraGrey));
        snackBar.setActionTextColor(getResources().getColor(R.color.light));
        snackBar.setAction(getResources().getString(R.string.option_retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadThumb();
            }
        });
        snackBar.show();
    }


    /**
     * Streams the file at the given URL into fileDirectory/fileName on a background thread. Errors
     * are logged and the part written is deleted, so onPostExecute judges success by whether the
     * file exists.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                // Asking for identity encoding stops the server from compressing the body, so
                // getContentLength gives the real byte count.
                conection.setRequestProperty("Accept-Encoding", "identity");
                conection.connect();
                int lenghtOfFile = conection.getContentLength();
                // Copies 4 KB at a time to the path built from fileDirectory and fileName, the
                // same file fileWallpaper points to; try-with-resources closes both streams even
                // when an error occurs.
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream(fileDirectory + "/" + fileName)) {
                    byte data[] = new byte[4096];
                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    }

                    output.flush();
                }
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                new File(fileDirectory + "/" + fileName).delete();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Runs on the main thread and hides the spinner whatever the outcome, then shows the
            // image or the retry bar.
            lyt_spinner.setRefreshing(false);
            if (fileWallpaper.exists()) {
                setWallpapertoImageview();
            }else {
                isOffline();
            }
        }

    }

    /**
     * Returns true when WRITE_EXTERNAL_STORAGE is granted; otherwise asks for it with request code
     * 1 and returns false, so callers stop and wait for onRequestPermissionsResult.
     */
    public Boolean verifyPermissions() {
        if (ActivityCompat.checkSelfPermission(ActivityImageSlider.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ActivityImageSlider.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the only one this activity sends. A grant restarts loading from
        // LoadThumb; a denial, or an empty result when the dialog is interrupted, leaves the
        // activity.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LoadThumb();
                } else {
                    onBackPressed();
                }
                return;
            }
        }
    }


    // share image
    public void shareWallpaper(final String imageURL) {
        // Shares the cached file rather than downloading imageURL again; imageURL only names the
        // shared file through Tools.createName. The file's bytes go to Tools.shareImage with a
        // MIME type chosen from the extension of either image field: .gif first, then .png,
        // otherwise image/jpeg.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || verifyPermissions()) {
            Glide.with(this)
                .download(new File(Uri.parse(fileDirectory + "/" + fileName).getPath()))
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        try {
                            if (wallpaper.image_upload.endsWith(".gif") || wallpaper.image_url.endsWith(".gif")) {
                                Tools.shareImage(ActivityImageSlider.this, Tools.getBytesFromFile(resource), Tools.createName(imageURL), "image/gif");
                            } else if (wallpaper.image_upload.endsWith(".png") || wallpaper.image_url.endsWith(".png")) {
                                Tools.shareImage(ActivityImageSlider.this, Tools.getBytesFromFile(resource), Tools.createName(imageURL), "image/png");
                            } else {
                                Tools.shareImage(ActivityImageSlider.this, Tools.getBytesFromFile(resource), Tools.createName(imageURL), "image/jpeg");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Returning true marks the result as handled, so Glide passes it to no
                        // target.
                        return true;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .submit();
        }
    }

    // set gif as wallpaper
    public void setGif(final String imageURL) {
        // Gets the cached GIF as a File through Glide and passes its bytes to setGifWallpapers on
        // the main thread. The spinner stays on until that flow opens the live wallpaper chooser,
        // or until a load failure hides it with a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || verifyPermissions()) {
            lyt_spinner.setRefreshing(true);
            Glide.with(this)
                    .download(new File(Uri.parse(fileDirectory + "/" + fileName).getPath()))
                    .listener(new RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lyt_spinner.setRefreshing(false);
                                    Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.msg_failed));
                                }
                            });
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(final File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            // Posts to the main looper so the file write and the later UI steps
                            // run there; the ".gif" check uses the wallpaper's fields, not
                            // imageURL.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("GIF_WALLPAPER :", "1");
                                    if (wallpaper.image_upload.endsWith(".gif") || wallpaper.image_url.endsWith(".gif")) {
                                        try {
                                            setGifWallpapers(ActivityImageSlider.this, Tools.getBytesFromFile(resource), Tools.createName(imageURL), "image/gif");
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            return true;
                        }
                    })
                    .submit();
        }

    }

    /**
     * Writes the GIF bytes to <external pictures>/<app_name>/<title>, records the folder and name
     * in Constant, clears the current wallpaper, and 2.5 s later opens the system live wallpaper
     * chooser preset to SetGIFAsWallpaperService. Any exception on the way is printed and logged.
     */
    public void setGifWallpapers(Context context, byte[] bytes, String title, String mimeType) {
        Log.e("GIF_WALLPAPER :", "2");
        SharedPref sharedPref = new SharedPref(context);
        try {
            ContextWrapper cw = new ContextWrapper(context);
            File directory = cw.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // The file goes into the app's external pictures folder, in a subfolder named after
            // the app. Below Android 10 it is then registered with MediaStore as an image; from 10
            // on, MediaStore refuses "_data" and indexes no app-specific folder.
            final File file = new File(directory, context.getString(R.string.app_name));
            if (!file.exists()) {
                file.mkdirs();
            }
            // mkdirs can fail, so the write happens only when the folder exists; otherwise the
            // method does nothing more.
            if (file.exists()) {
                final File gifFile = new File(file, title);
                FileOutputStream fileOutputStream = new FileOutputStream(gifFile);
                fileOutputStream.write(bytes);
                fileOutputStream.flush();
                fileOutputStream.close();
                ContentValues contentValues = new ContentValues();
                contentValues.put("_display_name", "test_" + System.currentTimeMillis());
                // The display name gets a millisecond timestamp, while the title keeps the file
                // name.
                contentValues.put("title", gifFile.getName());
                contentValues.put("description", "");
                contentValues.put("mime_type", mimeType);
                contentValues.put("date_added", System.currentTimeMillis());
                contentValues.put("datetaken", System.currentTimeMillis());
                contentValues.put("_data", gifFile.getAbsolutePath());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                // Constant.gifPath and gifName are static fields shared with the rest of the app;
                // SharedPref.saveGif stores the same pair once the chooser has been opened.
                Constant.gifPath = cw.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + context.getString(R.string.app_name);
                Constant.gifName = gifFile.getName();
                try {
                    // Clearing first resets the current wallpaper to the system default before the
                    // live one is chosen; a failure here is printed and the flow goes on.
                    WallpaperManager.getInstance(context).clear();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With an AdMob interstitial loaded, its callback is replaced so closing
                        // the ad opens the chooser and then loads a new ad; this replaces the
                        // finish-on-dismiss callback set in loadInterstitialAd. With none loaded,
                        // the chooser opens right away.
                        if (adMobInterstitialAd != null) {
                            Log.e("GIF_WALLPAPER :", "4");
                            adMobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    lyt_spinner.setRefreshing(false);
                                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                                    intent.putExtra(
                                            WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                            new ComponentName(context, SetGIFAsWallpaperService.class)
                                    );
                                    context.startActivity(intent);
                                    sharedPref.saveGif(Constant.gifPath,Constant.gifName);
                                    loadInterstitialAd();
                                }
                            });
                            adMobInterstitialAd.show(ActivityImageSlider.this);
                        } else {
                            Log.e("GIF_WALLPAPER :", "5");
                            lyt_spinner.setRefreshing(false);
                            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                            intent.putExtra(
                                    WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                    new ComponentName(context, SetGIFAsWallpaperService.class)
                            );
                            context.startActivity(intent);
                            sharedPref.saveGif(Constant.gifPath,Constant.gifName);
                        }
                    }
                }, 2500);

                Log.d("GIF_PATH", Constant.gifPath);
                Log.d("GIF_NAME", Constant.gifName);
            }
        } catch (Exception e) {
            e.printStackTrace();

            Log.e("GIF_WALLPAPER :", e.getMessage());
        }
    }

    // download image
    public void downloadWallpaper(final String imageURL) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || verifyPermissions()) {
            lyt_spinner.setRefreshing(true);
            // For example ".../upload/sky.png" gives fileName "sky" and fileExtName ".png"; the
            // extension comes from the last '.' in the whole URL, and the last segment must
            // contain a '.'.
            String fileNameExt = imageURL.substring(imageURL.lastIndexOf('/') + 1, imageURL.length());
            String fileName = fileNameExt.substring(0, fileNameExt.lastIndexOf('.'));
            String fileExtName = imageURL.substring(imageURL.lastIndexOf("."));

            Tools.downloadImageLegacy(ActivityImageSlider.this, fileName, imageURL, fileExtName);

            // The 5-second wait is fixed rather than tied to the save finishing. After it the
            // spinner hides, typeInterstitial marks the ad as following a download, an
            // interstitial is tried and a download-count request is sent.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lyt_spinner.setRefreshing(false);
                    typeInterstitial = true;
                    showInterstitialAd();
                    new MyTask().execute("http://wallpaper-host.example/anime/api/api.php?action=download_count&id="+ wallpaper.image_id );
                }
            }, 5000);
        }
    }


    // Set wallpaper option dialog apllicable for only for devices having android 7.0 and above
    public void dialogOptionSetWallpaper(String ImageURL) {
        // Offers home, lock, both, crop and, when Config.ENABLE_SET_WALLPAPER_WITH_OTHER_APPS is
        // on, another app. Each option closes the dialog, turns the spinner on and loads the
        // cached file again through Glide; ImageURL is used only by the other-app option, for its
        // MIME type and name.
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(ActivityImageSlider.this);
        View layout_dialog = getLayoutInflater().inflate(R.layout.setwallpaper, null);
        builderSingle.setView(layout_dialog);
        AlertDialog alert = builderSingle.show();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout Home = layout_dialog.findViewById(R.id.Home);
        RelativeLayout Lock = layout_dialog.findViewById(R.id.Lock);
        RelativeLayout Both = layout_dialog.findViewById(R.id.Both);
        RelativeLayout crop = layout_dialog.findViewById(R.id.crop);
        RelativeLayout otherApps = layout_dialog.findViewById(R.id.Otherapp);

        if (Config.ENABLE_SET_WALLPAPER_WITH_OTHER_APPS) {
            otherApps.setVisibility(View.VISIBLE);
        } else {
            otherApps.setVisibility(View.GONE);
        }

        // The decoded drawable is cast to BitmapDrawable, which holds for static images since GIFs
        // take the setGif path. With the full-screen preference on, the bitmap is first cropped to
        // the screen around its center. A null crop hint applies the whole bitmap, true allows
        // backup, and FLAG_SYSTEM limits it to the home screen.
        Home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                lyt_spinner.setRefreshing(true);
                Glide.with(ActivityImageSlider.this)
                        .load(new File(Uri.parse(fileDirectory + "/" + fileName).getPath()))
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                        try {
                                            if (sharedPref.getIsFullScreen()) {
                                                WallpaperManager.getInstance(ActivityImageSlider.this).setBitmap(cropBitmapFromCenterAndScreenSize(bitmap), null, true, WallpaperManager.FLAG_SYSTEM);
                                            } else {
                                                WallpaperManager.getInstance(ActivityImageSlider.this).setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                                            }
                                            // The spinner stays on for 2.5 s after applying, then
                                            // an interstitial is tried; with typeInterstitial
                                            // false, closing an AdMob or AppLovin ad finishes the
                                            // activity.
                                            final Handler handler = new Handler(Looper.getMainLooper());
                                            handler.postDelayed(() -> {
                                                lyt_spinner.setRefreshing(false);
                                                showInterstitialAd();
                                            }, 2500);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    lyt_spinner.setRefreshing(false);
                                                    Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.msg_failed));
                                                }
                                            });
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        lyt_spinner.setRefreshing(false);
                                        Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.msg_failed));
                                    }
                                });
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }
        });

        // Same flow as Home but with FLAG_LOCK, so only the lock screen changes.
        Lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                lyt_spinner.setRefreshing(true);
                Glide.with(ActivityImageSlider.this)
                        .load(new File(Uri.parse(fileDirectory + "/" + fileName).getPath()))
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                        try {
                                            if (sharedPref.getIsFullScreen()) {
                                                WallpaperManager.getInstance(ActivityImageSlider.this).setBitmap(cropBitmapFromCenterAndScreenSize(bitmap), null, true, WallpaperManager.FLAG_LOCK);
                                            } else {
                                                WallpaperManager.getInstance(ActivityImageSlider.this).setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                                            }
                                            final Handler handler = new Handler(Looper.getMainLooper());
                                            handler.postDelayed(() -> {
                                                lyt_spinner.setRefreshing(false);
                                                showInterstitialAd();
                                            }, 2500);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    lyt_spinner.setRefreshing(false);
                                                    Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.msg_failed));
                                                }
                                            });
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        lyt_spinner.setRefreshing(false);
                                        Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.msg_failed));
                                    }
                                });
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }
        });

        // setBitmap without flags applies the image to both home and lock screens.
        Both.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                lyt_spinner.setRefreshing(true);
                Glide.with(ActivityImageSlider.this)
                        .load(new File(Uri.parse(fileDirectory + "/" + fileName).getPath()))
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        final Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                        try {
                                            if (sharedPref.getIsFullScreen()) {
                                                WallpaperManager.getInstance(ActivityImageSlider.this).setBitmap(cropBitmapFromCenterAndScreenSize(bitmap));
                                            } else {
                                                WallpaperManager.getInstance(ActivityImageSlider.this).setBitmap(bitmap);
                                            }
                                            final Handler handler = new Handler(Looper.getMainLooper());
                                            handler.postDelayed(() -> {
                                                lyt_spinner.setRefreshing(false);
                                                showInterstitialAd();
                                            }, 2500);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    lyt_spinner.setRefreshing(false);
                                                    Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.msg_failed));
                                                }
                                            });
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        lyt_spinner.setRefreshing(false);
                                        Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.msg_failed));
                                    }
                                });
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }
        });

        // Loads the file only to check that it decodes, then hands its path to
        // ActivitySetAsWallpaper, which does the cropping; no interstitial is tried here.
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                lyt_spinner.setRefreshing(true);
                Glide.with(ActivityImageSlider.this)
                        .load(new File(Uri.parse(fileDirectory + "/" + fileName).getPath()))
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent i = new Intent(getApplicationContext(), ActivitySetAsWallpaper.class);
                                        i.putExtra("WALLPAPER_IMAGE_URL", fileDirectory + "/" + fileName);
                                        startActivity(i);
                                        lyt_spinner.setRefreshing(false);
                                    }
                                });
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        lyt_spinner.setRefreshing(false);
                                        Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.msg_failed));
                                    }
                                });
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                        });

            }
        });

        // setWallpaperFromOtherApp's callbacks turn the spinner off again.
        otherApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                lyt_spinner.setRefreshing(true);
                setWallpaperFromOtherApp(ImageURL);
            }
        });

    }

    /**
     * Used below Android 7.0, where the screen flags are missing: applies the cached bitmap as the
     * wallpaper and tries an interstitial 2.5 s later. Failures are only printed, and the spinner
     * is left as it is.
     */
    public void setWallpaper(final String imageURL) {
        Glide.with(this)
                .load(new File(Uri.parse(fileDirectory + "/" + fileName).getPath()))
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        final Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        try {
                            WallpaperManager.getInstance(ActivityImageSlider.this).setBitmap(bitmap);
                            final Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(() -> showInterstitialAd(),2500);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * Hands the cached file's bytes to Tools.setWallpaperFromOtherApp so another installed app can
     * apply them; a load failure hides the spinner and toasts.
     */
    public void setWallpaperFromOtherApp(final String imageURL) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || verifyPermissions()) {
            Glide.with(this)
                    .download(new File(Uri.parse(fileDirectory + "/" + fileName).getPath()))
                    .listener(new RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lyt_spinner.setRefreshing(false);
                                    Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.msg_failed));
                                }
                            });
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lyt_spinner.setRefreshing(false);
                                    try {
                                        // The MIME type follows imageURL's extension here, unlike
                                        // shareWallpaper, which checks the wallpaper's fields:
                                        // .gif, then .png, otherwise image/jpeg.
                                        if (imageURL.endsWith(".gif")) {
                                            Tools.setWallpaperFromOtherApp(ActivityImageSlider.this, Tools.getBytesFromFile(resource), Tools.createName(imageURL), "image/gif");
                                        } else if (imageURL.endsWith(".png")) {
                                            Tools.setWallpaperFromOtherApp(ActivityImageSlider.this, Tools.getBytesFromFile(resource), Tools.createName(imageURL), "image/png");
                                        } else {
                                            Tools.setWallpaperFromOtherApp(ActivityImageSlider.this, Tools.getBytesFromFile(resource), Tools.createName(imageURL), "image/jpeg");
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            return true;
                        }
                    })
                    .submit();
        }
    }

    /**
     * Sends the view_count and download_count requests through Tools.getJSONString off the main
     * thread. Being static, it holds no reference to the activity.
     */
    private static class MyTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return Tools.getJSONString(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null or empty reply only logs; a reply without a "result" array raises
            // JSONException, which is printed.
            if (result != null && result.length() != 0) {
                try {
                    JSONObject obj_main = new JSONObject(result);
                    JSONArray json_array;
                    json_array = obj_main.getJSONArray("result");

                    for (int i = 0; i < json_array.length(); i++) {
                        JSONObject json_obj = json_array.getJSONObject(i);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d("TAG", "no data found!");
            }

        }
    }


  /**
   * Only when interstitials are enabled for this screen and AD_STATUS is "on" does it start the
   * AdMob and AppLovin loads and create the StartApp ad object; the show chain uses whichever is
   * ready.
   */
  public void LoadInterstitial() {
      if (Config.INTERSTITIAL_ON_IMAGE_SLIDER && Config.AD_STATUS.equals("on")) {
          loadInterstitialAd();
          loadInterstitialAdApplovin();
          startAppAd = new StartAppAd(this);
      }
  }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a download that is still running when the activity goes away.
        checkStatusTask();
    }

    /**
     * Pausing cancels a running download, and onResume starts it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        checkStatusTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A task cancelled in onPause is cleared and loading restarts: loadWallpaper downloads
        // again when the file is gone, or size-checks a partial file left behind. A task that
        // finished was never cancelled, so nothing reloads.
        if (mTask != null && mTask.isCancelled()) {
            mTask = null;
            loadWallpaper();
        }
    }

    /**
     * Cancels with interruption only while the task runs; when no download has started, mTask is
     * null and the catch absorbs the exception.
     */
    public void checkStatusTask(){
        try {
        if (mTask.getStatus() == AsyncTask.Status.RUNNING)
            mTask.cancel(true);
        } catch (Exception e){

        }
    }

    @Override
    public void onBackPressed() {
        // Cancels the download and finishes after the default back handling.
        super.onBackPressed();
        checkStatusTask();
        finish();
    }

    // ============= crop image fit center and size to screen size ===================
    private Bitmap cropBitmapFromCenterAndScreenSize(Bitmap bitmap) {
        // Scales the bitmap to cover the real screen size while keeping its aspect ratio, then
        // cuts out the screen-sized center. Example: 1000x2000 on a 1080x2400 screen has ratios
        // 0.5 and 0.45, so height becomes 2400 and width 1200, gapX 60 and gapY 0, and the crop
        // keeps 1080x2400 from (60, 0). A 1920x1080 image on the same screen becomes 4266x2400
        // with gapX 1593.
        float bitmap_width = bitmap.getWidth();
        float bitmap_height = bitmap.getHeight();
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(size);
        float screen_height = size.y;
        float screen_width = size.x;
        Log.i("TAG", "bitmap_width " + bitmap_width);
        Log.i("TAG", "bitmap_height " + bitmap_height);

        int bitmapNewWidth;
        int bitmapNewHeight;
        float bitmap_ratio = bitmap_width / bitmap_height;
        float screen_ratio = screen_width / screen_height;
        Log.i("TAG", "bitmap_ratio " + bitmap_ratio);
        Log.i("TAG", "screen_ratio " + screen_ratio);
        // When the screen is relatively wider than the image, width is matched and height
        // overflows; otherwise height is matched and width overflows, so the gap on the matched
        // side is zero.
        if (screen_ratio > bitmap_ratio) {
            bitmapNewWidth = (int) screen_width;
            bitmapNewHeight = (int) (bitmapNewWidth / bitmap_ratio);
        } else {
            bitmapNewHeight = (int) screen_height;
            bitmapNewWidth = (int) (bitmapNewHeight * bitmap_ratio);
        }

        // Filtering set to true smooths the resize; createBitmap then cuts the scaled copy down to
        // the screen size.
        Bitmap screenBitmap = Bitmap.createScaledBitmap(bitmap, bitmapNewWidth, bitmapNewHeight, true);

        Log.i("TAG", "screenWidth " + screen_width);
        Log.i("TAG", "screenHeight " + screen_height);

        Log.i("TAG", "bitmapNewWidth " + bitmapNewWidth);
        Log.i("TAG", "bitmapNewHeight " + bitmapNewHeight);

        // Each gap is half the overflow on its axis, which centers the cut.
        int bitmapGapX = (int) ((bitmapNewWidth - screen_width) / 2);
        int bitmapGapY = (int) ((bitmapNewHeight - screen_height) / 2);

        Log.i("TAG", "bitmapGapX " + bitmapGapX);
        Log.i("TAG", "bitmapGapY " + bitmapGapY);

        // crop to center of screen
        screenBitmap = Bitmap.createBitmap(screenBitmap,
                bitmapGapX,
                bitmapGapY,
                Math.round(screen_width),
                Math.round(screen_height));


        return screenBitmap;
    }



    /**
     * ========= Admob Interstitial Ads START ============
     */
    private void loadInterstitialAd() {
        // On load, stores the ad and sets its dismissal callback: after a download it toasts
        // "saved", loads a new ad and clears typeInterstitial; after a wallpaper change it
        // finishes the activity. A failed load leaves the field null, so the show chain moves on
        // to AppLovin.
        InterstitialAd.load(this, Config.ADMOB_INTERSTITIAL_UNIT_ID, Tools.getAdRequest(this), new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                adMobInterstitialAd = interstitialAd;
                adMobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (typeInterstitial) {
                            Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.snack_bar_saved));
                            loadInterstitialAd();
                            typeInterstitial = false;
                        } else {
                            finish();
                            Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.msg_success));
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("Interstitial", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Set the ad reference to null so you don't show the ad a second time.
                        adMobInterstitialAd = null;
                        Log.d("Interstitial", "The ad was shown.");
                    }
                });
                Log.i("Interstitial", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i("Interstitial", loadAdError.getMessage());
                adMobInterstitialAd = null;
                Log.d( "Interstitial"   , "Failed load AdMob Interstitial Ad");
            }
        });
    }

    /**
     * =========  Applovin MAX Interstitial Ads START ============
     */
    private void loadInterstitialAdApplovin() {
        // Creates and loads a MAX interstitial whose hide callback follows the same
        // download-or-finish rule as the AdMob one. Each load failure retries after a growing
        // delay, and a failed display reloads at once without waiting.
        maxInterstitialAd = new MaxInterstitialAd(Config.APPLOVIN_INTERSTITIAL_UNIT_ID, this);
        maxInterstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                retryAttempt = 0;
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (typeInterstitial) {
                    Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.snack_bar_saved));
                    maxInterstitialAd.loadAd();
                    typeInterstitial = false;
                } else {
                    finish();
                    Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.msg_success));
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                retryAttempt++;
                // The delay is 2^min(6, retryAttempt) seconds: the first failure waits 2 s, the
                // third 8000 ms, and from the sixth on it stays at 64000 ms.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

                new Handler().postDelayed(() -> maxInterstitialAd.loadAd(), delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                maxInterstitialAd.loadAd();
            }
        });

        // Load the first ad
        maxInterstitialAd.loadAd();
    }

    /**
     * =========  Show Interstitial Ads START ============
     */
    private void showInterstitialAd() {
        // Tries networks in order (AdMob, AppLovin when ready, Unity when ready, then StartApp)
        // and stops at the first that can show.
        if (adMobInterstitialAd != null) {
            adMobInterstitialAd.show(ActivityImageSlider.this);
        } else {
            showInterstitialApplovinAd();
        }
    }

    private void showInterstitialApplovinAd() {
        if (maxInterstitialAd != null && maxInterstitialAd.isReady()) {
            maxInterstitialAd.showAd();
        } else {
            showUnityInterstitialAd();
        }
    }

    private void showUnityInterstitialAd() {
        // Unity and StartApp ads get their toast and typeInterstitial reset before the ad, as
        // their completion callbacks here do nothing, and the activity is not finished after them.
        // The ad appears 1.5 s after the toast, and a Unity show failure falls through to
        // StartApp.
        if (UnityAds.isReady(Config.UNITY_INTERSTITIAL_PLACEMENT_ID)) {
            if (typeInterstitial) {
                Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.snack_bar_saved));
                typeInterstitial = false;
            } else {
                Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.msg_success));
            }
            new Handler(Looper.getMainLooper()).postDelayed(() -> UnityAds.show(ActivityImageSlider.this, Config.UNITY_INTERSTITIAL_PLACEMENT_ID, new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    showStartAppInterstitialAd();
                }

                @Override
                public void onUnityAdsShowStart(String placementId) {

                }

                @Override
                public void onUnityAdsShowClick(String placementId) {

                }
                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {

                }
            }), 1500);
        } else {
            showStartAppInterstitialAd();
        }
    }

    private void showStartAppInterstitialAd() {
        // Toasts and then shows the StartApp ad 1.5 s later; startAppAd is the object created in
        // LoadInterstitial.
        if (typeInterstitial) {
            Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.snack_bar_saved));
            typeInterstitial = false;
        } else {
            Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.msg_success));
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> startAppAd.showAd(), 1500);
    }

}

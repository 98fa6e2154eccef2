/*
 * Keeps favourite wallpapers in one SQLite table whose columns mirror the Wallpaper fields, with
 * image_id as the primary key. Callers check membership with isFavoritesExist, insert with
 * addOneFavorite and remove with deleteFavorites. Each call gets the helper's database on demand
 * and leaves it open for reuse.
 */
package diy.anime.stylecost.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import diy.anime.stylecost.models.Wallpaper;

/**
 * The favourite wallpapers, keyed by image_id.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "wallpapers.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_FAVORITES = "favorites";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. The image_id PRIMARY KEY is what the
        // REPLACE conflict rule in addOneFavorite relies on.
        db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " (image_id TEXT PRIMARY KEY, type TEXT, image_upload TEXT, "
                + "image_url TEXT, category_name TEXT, resolution TEXT, size TEXT, mime TEXT, views INTEGER, "
                + "downloads INTEGER, tags TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // version 1 is the only one
    }

    public boolean isFavoritesExist(String image_id) {
        // The id is bound as an argument, not concatenated into the SQL. The cursor is closed by
        // try-with-resources, and any matching row gives true.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT image_id FROM " + TABLE_FAVORITES + " WHERE image_id = ?", new String[]{image_id})) {
            return cursor.moveToFirst();
        }
    }

    public void addOneFavorite(Wallpaper wallpaper) {
        ContentValues values = new ContentValues();
        values.put("image_id", wallpaper.image_id);
        values.put("type", wallpaper.type);
        values.put("image_upload", wallpaper.image_upload);
        values.put("image_url", wallpaper.image_url);
        values.put("category_name", wallpaper.category_name);
        values.put("resolution", wallpaper.resolution);
        values.put("size", wallpaper.size);
        values.put("mime", wallpaper.mime);
        values.put("views", wallpaper.views);
        values.put("downloads", wallpaper.downloads);
        values.put("tags", wallpaper.tags);
        // CONFLICT_REPLACE makes adding an id that is already stored overwrite that row, so adding
        // the same wallpaper twice leaves one row rather than an error.
        getWritableDatabase().insertWithOnConflict(TABLE_FAVORITES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteFavorites(Wallpaper wallpaper) {
        // Deleting an id that is not stored affects no rows and raises no error.
        getWritableDatabase().delete(TABLE_FAVORITES, "image_id = ?", new String[]{wallpaper.image_id});
    }

}

/*
 * Plain data holder for one wallpaper's fields. It is Serializable so a whole list can travel in
 * an Intent bundle, and DBHelper stores the same fields as columns of its favourites table.
 */
package diy.anime.stylecost.models;

import java.io.Serializable;

/**
 * One wallpaper of the backend's list, handed to ActivityImageSlider in the "key.BUNDLE" extra.
 */
public class Wallpaper implements Serializable {

    public String image_id;
    // "upload" (image_upload is "upload/<file>" on the backend) or "url" (image_url is the image)
    public String type;
    public String image_upload;
    public String image_url;
    public String category_name;
    public String resolution;
    // "<n> KB" or "<n> MB"
    public String size;
    public String mime;
    public int views;
    public int downloads;
    // comma-separated, "" when there are none
    public String tags;

}

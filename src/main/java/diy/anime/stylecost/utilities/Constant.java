/*
 * Mutable static holders for the last written GIF's folder and name.
 */
package diy.anime.stylecost.utilities;

public class Constant {

    // folder and file name of the GIF last written for the live wallpaper
    public static String gifPath = "";
    public static String gifName = "";

}

package model;

/**
 * One of the maker's other apps, as listed on the other apps page.
 */
public class AppItem {
    public String name;
    public String packageName;
    public String description;
    /** Path of the app's icon in the storage bucket. */
    public String imagePath;
}

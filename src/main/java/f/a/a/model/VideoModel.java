/*
 * A plain holder with public fields only; each field starts null until set by whoever builds the
 * entry.
 */
package f.a.a.model;

import android.graphics.Bitmap;

/**
 * One video of a list. size and duration are kept already formatted for display, and thumbnail is
 * filled lazily by the adapters.
 */
public class VideoModel {
    public Bitmap thumbnail;
    public String path;
    public String title;
    public String size;
    public String duration;
}

/*
 * Carries one row from ThumbLoaderThread to the UI handler, with the view to fill and the key to
 * cache under.
 */
package com.pelrelin.anfang.image.fetch;

import android.widget.ImageView;

import com.pelrelin.anfang.bean.ImageWallThumbsBean;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashSet;

/** One thumbnail to fetch: the item, the view that shows it and its URL (the memory-cache key). */
public class ThumbRequest {
    public final ImageWallThumbsBean bean;
    /**
     * Not final, because ThumbLoaderThread sets it after construction.
     */
    public ImageView view;
    public String url;

    public ThumbRequest(ImageWallThumbsBean bean) {
        this.bean = bean;
        this.url = bean.getAuthor();
    }

    /** The paths as a JSON array, the form GetThumbImageZip takes. */
    public static String buildPaths(HashSet<String> paths) throws JSONException {
        // The order follows the HashSet's iteration, not the order of the rows.
        return new JSONArray(paths).toString();
    }

    @Override
    public String toString() {
        return "thumb:" + bean.getPath();
    }
}

// Stand-in for loopj's android-smart-image-view (not served by any reachable registry): the
// pictures SmartImageView has fetched, kept in memory until cleared.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class WebImageCache {
    private static final Map<String, Bitmap> images = new HashMap<>();

    public WebImageCache(Context context) {
    }

    static synchronized Bitmap get(String url) {
        return images.get(url);
    }

    static synchronized void put(String url, Bitmap bitmap) {
        images.put(url, bitmap);
    }

    public void clear() {
        synchronized (WebImageCache.class) {
            images.clear();
        }
    }
}

package com.selvadex.tenghui.onepay.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads web images into ImageViews: the placeholder shows until the image arrives, and loaded
 * images stay in a memory cache. A failed download leaves the placeholder.
 */
public class ImageLoader2 {

    private static final LruCache<String, Bitmap> cache = new LruCache<>(64);
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /** The url each view waits for, so a recycled view only shows its latest image. */
    private static final Map<ImageView, String> wanted = new WeakHashMap<>();

    /**
     * Sets the cached image for url and returns true, or returns false when none is cached.
     */
    public static boolean loadFromCache(String url, ImageView imageView, Context context) {
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            wanted.put(imageView, url);
            imageView.setImageBitmap(bitmap);
        }
        return bitmap != null;
    }

    public static void loadImage(Context context, ImageView imageView, String url, int placeholder) {
        loadImage(imageView, url, placeholder);
    }

    public static void loadImage(final ImageView imageView, final String url, int placeholder) {
        if (loadFromCache(url, imageView, null)) {
            return;
        }
        imageView.setImageResource(placeholder);
        wanted.put(imageView, url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) {
                        return;
                    }
                    cache.put(url, bitmap);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(wanted.get(imageView))) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    LogInitializer.log("ImageLoader2", url + ": " + e);
                }
            }
        });
    }
}

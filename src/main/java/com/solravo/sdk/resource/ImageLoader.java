/*
 * Loads images by URL through three layers: the byte cache from CacheManager, a local file at the
 * path ImagePathHelper derives from the URL, and a DownloadTask. loadBitmap asks loadFile for the
 * file. loadFile calls loadDrawable when the file is absent. loadDrawable serves cached bytes, or
 * downloads, caches and decodes them. After a bitmap is written to its file, the cached bytes are
 * evicted, so the file becomes the copy later loads use. preload only fills the byte cache, and
 * evict only removes an entry.
 */
package com.solravo.sdk.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.solravo.sdk.cache.CacheManager;
import com.solravo.sdk.cache.CacheStore;
import com.solravo.sdk.util.BitmapUtils;
import com.solravo.sdk.util.ImageFileUtils;
import com.solravo.sdk.util.ImagePathHelper;

import java.io.ByteArrayInputStream;
import java.io.File;

/**
 * 图片下载加载的处理类.
 */
public class ImageLoader {

    /**
     * On a cache hit this does nothing. On a miss the bytes are downloaded and stored without
     * decoding, so bytes that are not an image stay cached until loadDrawable fails to decode them
     * and removes them. A failed download leaves the cache unchanged.
     */
    public static void preload(Context context, final String url) {
        if (context == null) {
            throw new IllegalArgumentException("Context can not be null!");
        }
        if (url == null) {
            throw new IllegalArgumentException("url can not be null!");
        }
        final CacheStore cache = CacheManager.getInstance(context).getCache();
        byte[] bytes = cache.get(url);
        if (bytes == null) {
            DownloadTask task = new DownloadTask(null, new ResourceAsync.BytesListener() {
                @Override
                public void onBytesLoaded(String tag, byte[] bytes) {
                    if (bytes != null) {
                        cache.put(url, bytes);
                    }
                }
            });
            task.execute(url);
        }
    }

    /**
     * 删除缓存的url资源内容.
     *
     * @param context 上下文
     * @param url 需要删除的url值.
     */
    public static void evict(Context context, final String url) {
        // Unlike the other methods, this has no null checks. The context and url go straight to
        // the cache.
        final CacheStore cache = CacheManager.getInstance(context).getCache();
        cache.remove(url);
    }

    /**
     * 图片异步下载的方法,下载成功后返回的结果是drawable.
     *
     * @param context 上下文
     * @param uid 下载标识
     * @param url 下载的url
     * @param listener 结果回调.
     */
    public static void loadDrawable(final Context context, final String uid, final String url,
            final ResourceAsync.DrawableListener listener) {
        // On a cache hit the listener runs synchronously, before this method returns. On a miss it
        // runs later on the UI thread. A failed download or an undecodable image produces no
        // callback at all, so callers must not wait for one.
        if (context == null) {
            throw new IllegalArgumentException("Context can not be null!");
        }
        if (url == null) {
            throw new IllegalArgumentException("url can not be null!");
        }
        if (listener == null) {
            throw new IllegalArgumentException("ResourceAsync.DrawableListener can not be null");
        }

        final CacheStore cache = CacheManager.getInstance(context).getCache();

        byte[] bytes = cache.get(url);
        if (bytes != null) {
            Drawable drawable = decodeDrawable(bytes);
            // Bytes that do not decode to a Drawable produce no callback, and are dropped from
            // the cache so that the next load downloads them again.
            if (drawable != null) {
                listener.onDrawableLoaded(uid, url, drawable);
            } else {
                cache.remove(url);
            }
        } else {
            // While a URL is still uncached, each call starts its own download, so two quick loads
            // of one URL fetch it twice.
            DownloadTask task = new DownloadTask(uid, new ResourceAsync.BytesListener() {
                @Override
                public void onBytesLoaded(String tag, byte[] bytes) {
                    if (bytes != null) {
                        // Bytes are cached before they are decoded; bytes that fail to decode are
                        // removed again.
                        cache.put(url, bytes);
                        Drawable drawable = decodeDrawable(bytes);
                        if (drawable != null) {
                            listener.onDrawableLoaded(tag, url, drawable);
                        } else {
                            cache.remove(url);
                        }
                    }
                }
            });
            task.execute(url);
        }
    }

    public static void loadFile(final Context context, final String uid, final String url,
            final ResourceAsync.FileReadyListener listener) {

        if (context == null) {
            throw new IllegalArgumentException("Context can not be null!");
        }
        if (url == null) {
            throw new IllegalArgumentException("url can not be null!");
        }

        // The same URL always maps to the same path. loadBitmap reads from this path once the file
        // is ready.
        final String filePath = ImagePathHelper.getImagePath(context, url);

        File file = new File(filePath);
        if (file.exists()) {
            // Here the listener is optional. A null listener still lets a missing file be
            // downloaded and written.
            if (listener != null) {
                listener.onFileReady(uid, url);
            }
        } else {
            loadDrawable(context, uid, url, new ResourceAsync.DrawableListener() {
                @Override
                public void onDrawableLoaded(String tag, String url, Drawable drawable) {
                    // Requires that the decoded drawable be a BitmapDrawable. Any other Drawable
                    // type makes this cast throw ClassCastException inside the callback.
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    // 图片写入本地文件后不再保留内存缓存
                    if (BitmapUtils.saveBitmap(ImagePathHelper.getImagePath(context, url), bitmap)) {
                        ImageLoader.evict(context, url);
                    }
                    if (listener != null) {
                        listener.onFileReady(tag, url);
                    }
                }
            });
        }
    }

    public static void loadBitmap(Context context, final String tag, final String url,
            final ResourceAsync.ImageLoadListener listener) {

        if (context == null) {
            throw new IllegalArgumentException("Context can not be null!");
        }
        if (url == null) {
            throw new IllegalArgumentException("url can not be null!");
        }
        if (listener == null) {
            throw new IllegalArgumentException("ResourceAsync.ImageLoadListener can not be null");
        }

        // Computed the same way as in loadFile, so it names the file that loadFile reports as
        // ready.
        final String path = ImagePathHelper.getImagePath(context, url);

        loadFile(context, tag, url, new ResourceAsync.FileReadyListener() {
            @Override
            public void onFileReady(String tag, String url) {
                try {
                    // A failed read is printed, and listener.onLoad then gets a null bitmap.
                    Bitmap bitmap = ImageFileUtils.readBitmap(path);
                    listener.onLoad(tag, url, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onLoad(tag, url, null);
                }
            }
        });
    }

    /**
     * Throws on null input. The callers above treat a null return as bytes that could not be
     * decoded.
     */
    public static Drawable decodeDrawable(byte[] value) {
        if (value == null) {
            throw new IllegalArgumentException("bytes can not be null.");
        }
        return Drawable.createFromStream(new ByteArrayInputStream(value), "");
    }
}

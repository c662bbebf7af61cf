package com.solravo.sdk.resource;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Holds the callback interfaces used by ImageLoader and DownloadTask.
 */
public class ResourceAsync {

    public interface DrawableListener {
        void onDrawableLoaded(String uid, String url, Drawable drawable);
    }

    /**
     * 异步下载listener.
     */
    public interface ImageLoadListener {
        /**
         * 图片下载完成，返回下载后的图片bitmap内容.
         * 
         * @param uid 下载标识 String 
         * @param url 下载的url String
         * @param value 下载后的bitmap.
         */
        void onLoad(String uid, String url, Bitmap value);
    }

    /**
     * 异步下载listener.
     */
    public interface FileReadyListener {
        /**
         * 图片已缓存到本地文件.
         * 
         * @param uid 下载标识
         * @param url 下载的url
         */
        void onFileReady(String uid, String url);
    }

    /**
     * value is null when the download failed. uid is null for preload requests.
     */
    public interface BytesListener {
        void onBytesLoaded(String uid, byte[] value);
    }
}

/*
 * Tests ImageLoader and its byte caches against the server's ad-1.png. It covers preloading into
 * the CacheManager cache and evicting, loading a drawable once and then from memory, saving a file
 * and decoding a bitmap from it, a failed download, and FileCache's put, get, remove and purge. A
 * new HostDevice per test resets the SDK singletons, so the cache fetched before each test belongs
 * to that test's CacheManager.
 */
package com.solravo.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.solravo.sdk.cache.CacheManager;
import com.solravo.sdk.cache.CacheStore;
import com.solravo.sdk.cache.FileCache;
import com.solravo.sdk.resource.ImageLoader;
import com.solravo.sdk.util.ImagePathHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private HostDevice device;
    private String url;
    private CacheStore cache;

    @Before
    public void startServer() throws Exception {
        device = new HostDevice();
        // A 64 by 48 PNG served from the data folder; tests check its dimensions and bytes.
        url = device.server.getAddress() + "/files/ad-1.png";
        cache = CacheManager.getInstance(device.app).getCache();
    }

    @After
    public void stopServer() {
        device.stop();
    }

    @Test
    public void preloadCachesAndEvictRemoves() throws Exception {
        ImageLoader.preload(device.app, url);
        HostDevice.waitUntil("cached bytes", () -> cache.get(url) != null);
        // The cache holds the file's raw bytes, not a re-encoded image.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/ad-1.png").toPath()), cache.get(url));

        ImageLoader.evict(device.app, url);
        assertNull(cache.get(url));
    }

    @Test
    public void loadDrawableDownloadsOnceThenAnswersFromTheCache() throws Exception {
        List<Drawable> loaded = new ArrayList<Drawable>();
        ImageLoader.loadDrawable(device.app, "a", url, (uid, u, drawable) -> loaded.add(drawable));
        HostDevice.waitUntil("drawable", () -> !loaded.isEmpty());
        assertEquals(64, loaded.get(0).getIntrinsicWidth());
        // Clearing the server's request log lets the next call prove it made no request.
        device.server.getRequests().clear();

        ImageLoader.loadDrawable(device.app, "a", url, (uid, u, drawable) -> loaded.add(drawable));
        // The second load answers from the cache before loadDrawable returns, with no wait and, as
        // checked next, no request.
        assertEquals(2, loaded.size());
        assertTrue(device.server.getRequests().isEmpty());
    }

    @Test
    public void loadFileSavesTheImageAndLoadBitmapReadsItBack() throws Exception {
        List<String> ready = new ArrayList<String>();
        // loadFile writes the image to the path ImagePathHelper derives from the URL and, as the
        // null check shows, leaves the byte cache empty.
        ImageLoader.loadFile(device.app, "a", url, (uid, u) -> ready.add(uid));
        HostDevice.waitUntil("file", () -> !ready.isEmpty());
        assertTrue(new File(ImagePathHelper.getImagePath(device.app, url)).isFile());
        assertNull(cache.get(url));

        AtomicReference<Bitmap> bitmap = new AtomicReference<Bitmap>();
        ImageLoader.loadBitmap(device.app, "b", url, (uid, u, value) -> bitmap.set(value));
        // loadBitmap reads the saved file and calls back before returning, so no wait is needed.
        assertNotNull(bitmap.get());
        assertEquals(64, bitmap.get().getWidth());
        assertEquals(48, bitmap.get().getHeight());
    }

    @Test
    public void failedDownloadGivesNoCallbackAndCachesNothing() throws Exception {
        List<Drawable> loaded = new ArrayList<Drawable>();
        String missing = device.server.getAddress() + "/files/none.png";
        ImageLoader.loadDrawable(device.app, "a", missing, (uid, u, drawable) -> loaded.add(drawable));
        // Waits until the server saw the request for the missing file, then settles so any late
        // callback could run. None may come, and nothing gets cached.
        HostDevice.waitUntil("request", () -> device.serverGot("none.png"));
        HostDevice.settle(200);
        assertTrue(loaded.isEmpty());
        assertNull(cache.get(missing));
    }

    @Test
    public void fileCacheStoresByKeyAndPurges() throws Exception {
        File dir = new File(device.app.getCacheDir(), "fc");
        FileCache fileCache = new FileCache(dir);
        // A null key is refused with false.
        assertFalse(fileCache.put(null, new byte[] {1}));
        assertTrue(fileCache.put("k", new byte[] {1, 2}));
        assertTrue(fileCache.put("other", new byte[] {3}));
        // A second FileCache on the same folder reads the value, so entries live on disk rather
        // than in the object.
        assertArrayEquals(new byte[] {1, 2}, new FileCache(dir).get("k"));
        assertTrue(fileCache.remove("k"));
        // Removing a key that is already gone returns false.
        assertFalse(fileCache.remove("k"));
        assertNull(fileCache.get("k"));
        fileCache.purge();
        assertNull(fileCache.get("other"));
        // purge drops the entries but keeps the folder.
        assertTrue(dir.isDirectory());
        // getInstance returns the same CacheManager on repeated calls.
        assertSame(CacheManager.getInstance(device.app), CacheManager.getInstance(device.app));
    }
}

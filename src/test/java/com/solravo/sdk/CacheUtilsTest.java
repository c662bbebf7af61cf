/*
 * Checks the SDK's cache helpers under Robolectric: trimming the ad cache folder once it passes a
 * size cap, deleting files by age or all at once, and size formatting and unit conversion. The
 * file helper makes sparse files of an exact length with a backdated modification time. This lets
 * size and age rules be driven without writing real data.
 */
package com.solravo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solravo.sdk.ads.AdManager;
import com.solravo.sdk.util.CacheUtils;
import com.solravo.sdk.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CacheUtilsTest {
    /**
     * One binary megabyte, 1,048,576 bytes. The int product fits and widens to long on assignment.
     */
    private static final long MB = 1024 * 1024;

    /**
     * Creates or overwrites a file of exactly length bytes through RandomAccessFile.setLength. It
     * then moves the modification time ageMillis into the past, so the age order of the files is
     * fixed.
     */
    private static File file(File dir, String name, long length, long ageMillis) throws Exception {
        File f = new File(dir, name);
        RandomAccessFile raf = new RandomAccessFile(f, "rw");
        raf.setLength(length);
        raf.close();
        f.setLastModified(System.currentTimeMillis() - ageMillis);
        return f;
    }

    @Test
    public void trimDeletesTheOldestFilesOnlyOnceTheCacheReaches50Mb() throws Exception {
        // prepareCacheDir runs first so the folder exists. deleteFilesIn then empties it, so
        // leftovers from earlier tests don't count toward the limit.
        AdManager.prepareCacheDir(RuntimeEnvironment.getApplication());
        File dir = AdManager.getCacheDir(RuntimeEnvironment.getApplication());
        CacheUtils.deleteFilesIn(dir);
        for (int i = 0; i < 4; i++) {
            // Four 10 MiB files aged 10, 9, 8 and 7 minutes, so f0 is the oldest. 40 MiB is under
            // the limit, so the first trim must delete nothing.
            file(dir, "f" + i, 10 * MB, (10 - i) * 60000L);
        }
        CacheUtils.trimCacheIfOver(RuntimeEnvironment.getApplication());
        assertEquals(4, dir.listFiles().length);

        // Two newer files bring the total to 60 MiB.
        file(dir, "f4", 10 * MB, 60000L);
        file(dir, "f5", 10 * MB, 0L);
        CacheUtils.trimCacheIfOver(RuntimeEnvironment.getApplication());
        // 60 MiB asks for 30 MiB of the oldest to go.
        assertFalse(new File(dir, "f2").exists());
        // Oldest first, f0, f1 and f2 go (30 MiB), leaving f3, f4 and f5 at 30 MiB. f3 surviving
        // shows the trim stops once enough is freed.
        assertTrue(new File(dir, "f3").exists());
        assertEquals(30 * MB, CacheUtils.getFolderSize(dir));
    }

    @Test
    public void ageAndFolderRulesTouchOnlyTopLevelFiles() throws Exception {
        File dir = Files.createTempDirectory("cache").toFile();
        File sub = new File(dir, "sub");
        sub.mkdir();
        file(sub, "deep", 100, 5 * 24 * 3600 * 1000L);
        file(dir, "old", 200, 3 * 24 * 3600 * 1000L);
        file(dir, "new", 300, 3600 * 1000L);
        // 600 = 100 (sub/deep) + 200 + 300, so the size count includes the nested file even though
        // the deletions below skip it.
        assertEquals(600, CacheUtils.getFolderSize(dir));

        // With a two-day limit, the three-day-old file goes and the one-hour file stays. deep is
        // five days old but survives because it is in a subfolder.
        CacheUtils.deleteFilesOlderThan(dir, 2);
        assertFalse(new File(dir, "old").exists());
        assertTrue(new File(dir, "new").exists());
        assertTrue(new File(sub, "deep").exists());

        // Clears only top-level files; the subfolder's file remains.
        CacheUtils.deleteFilesIn(dir);
        assertFalse(new File(dir, "new").exists());
        assertTrue(new File(sub, "deep").exists());
    }

    @Test
    public void sizesAreFormattedAndConverted() {
        // In these cases 1024 bytes stays in bytes, 1536 becomes 1.50kb, and 3 MiB gets two
        // decimals with an M. StringUtils.formatSize uses one decimal: 50000 / 1024 ≈ 48.8 gives
        // 48.8K.
        assertEquals("1024b", CacheUtils.formatSize(1024));
        assertEquals("1.50kb", CacheUtils.formatSize(1536));
        assertEquals("3.00M", CacheUtils.formatSize(3 * MB));
        // Conversions divide by 1024: 2048 bytes is 2 KB, 1 MiB is 1 MB, and 512 KB is 0.5 MB. The
        // zero delta demands exact float results, which these powers of two give.
        assertEquals(2.0f, CacheUtils.bytesToKb(2048), 0f);
        assertEquals(1.0f, CacheUtils.bytesToMb(MB), 0f);
        assertEquals(0.5f, CacheUtils.kbToMb(512), 0f);
        assertEquals("48.8K", StringUtils.formatSize(50000));
        assertEquals("1.5M", StringUtils.formatSize(1572864));
    }
}

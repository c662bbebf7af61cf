/*
 * Checks that file logging turns on only when a flag folder exists in the SDK's storage folder,
 * and that log lines then go to a dated text file inside it. The @After hook turns verbose off
 * again so later tests don't log to files.
 */
package com.solravo.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solravo.sdk.util.DebugFlags;
import com.solravo.sdk.util.FileLogger;
import com.solravo.sdk.util.Logger;
import com.solravo.sdk.util.StorageUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {

    @After
    public void loggingOff() {
        DebugFlags.verbose = false;
    }

    @Test
    public void logLinesLandInTheFlagFoldersDatedFile() throws Exception {
        File flag = new File(StorageUtils.getStorageDir(RuntimeEnvironment.getApplication()), "Cw_Write_File_Log");
        // The name is today's date in yyyy-MM-dd followed by Log.txt, matching the file the logger
        // writes.
        File log = new File(flag, new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "Log.txt");

        FileLogger.checkLogEnabled(RuntimeEnvironment.getApplication());
        // Without the folder, checkLogEnabled leaves verbose off.
        assertFalse(DebugFlags.verbose);

        flag.mkdirs();
        FileLogger.checkLogEnabled(RuntimeEnvironment.getApplication());
        assertTrue(DebugFlags.verbose);
        Logger.info("first line");
        Logger.errorWithTag("Tag", "second line");

        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        // Each line holds level, tag and message separated by runs of spaces; info uses the SDK's
        // default tag.
        assertTrue(text, text.contains("info     SOLRAVO_SDK    first line"));
        assertTrue(text, text.contains("error    Tag    second line"));
    }
}

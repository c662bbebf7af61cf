/*
 * Tests Preferences against a raw view of the same "cwads" SharedPreferences file. Encrypted
 * strings are stored as Base64 and decoded on read. Missing values give the default, and so does
 * an undecodable value when a default is passed. Typed getters default to false or 0. Before each
 * test the singleton is reset by reflection, so each test gets a fresh instance.
 */
package com.solravo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.solravo.sdk.util.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private Preferences prefs;
    private SharedPreferences raw;

    @Before
    public void freshPreferences() throws Exception {
        // Clearing the private static instance makes getInstance build a new object for this
        // test's application instead of reusing one from an earlier test.
        Field instance = Preferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        prefs = Preferences.getInstance(RuntimeEnvironment.getApplication());
        // Reads the same file directly, so the tests can see exactly what was written.
        raw = RuntimeEnvironment.getApplication().getSharedPreferences("cwads", Context.MODE_PRIVATE);
    }

    @Test
    public void encryptedStringsAreStoredEncodedAndReadBack() {
        prefs.putEncryptedString(Preferences.ADS_URL, "http://127.0.0.1:1/init");
        String stored = raw.getString(Preferences.ADS_URL, null);
        // What is stored is not the text itself but its plain Base64 form, which decodes back to
        // the URL on the next line.
        assertNotEquals("http://127.0.0.1:1/init", stored);
        assertEquals("http://127.0.0.1:1/init", new String(Base64.decode(stored, Base64.DEFAULT)));
        assertEquals("http://127.0.0.1:1/init", prefs.getEncryptedString(Preferences.ADS_URL));
        assertEquals("http://127.0.0.1:1/init", prefs.getEncryptedString(Preferences.ADS_URL, "d"));

        // An empty value is stored as "" and reads back as "".
        prefs.putEncryptedString("empty", "");
        assertEquals("", raw.getString("empty", null));
        assertEquals("", prefs.getEncryptedString("empty"));
    }

    @Test
    public void missingOrUndecodableStringsGiveTheDefault() {
        assertEquals("d", prefs.getEncryptedString("missing", "d"));
        assertEquals("", prefs.getEncryptedString("missing"));
        // With a default passed, a stored value that does not decode as Base64 gives that default;
        // the one-argument form returns the stored text "A" unchanged.
        raw.edit().putString("bad", "A").commit();
        assertEquals("d", prefs.getEncryptedString("bad", "d"));
        assertEquals("A", prefs.getEncryptedString("bad"));
    }

    @Test
    public void booleansIntsAndLongsHaveDefaults() {
        assertFalse(prefs.getBoolean("b"));
        assertTrue(prefs.getBoolean("b", true));
        assertEquals(0, (int) prefs.getInt("i"));
        assertEquals(60, (int) prefs.getInt("i", 60));
        assertEquals(0L, (long) prefs.getLong("l"));
        // Reading with a default does not write the key, so contains stays false until putLong.
        assertFalse(prefs.contains("l"));

        prefs.putBoolean("b", true);
        prefs.putInt("i", 7);
        prefs.putLong("l", 9L);
        assertTrue(prefs.getBoolean("b", false));
        assertEquals(7, (int) prefs.getInt("i", 60));
        assertEquals(9L, (long) prefs.getLong("l", 1L));
        assertTrue(prefs.contains("l"));
    }
}

/*
 * Drives AdManager end to end under Robolectric. Each test builds a HostDevice, whose server
 * answers the SDK's requests. The test then calls AdManager's static entry points and checks its
 * static state, its broadcasts, its started activities and the request bodies the server received.
 * Because the SDK works asynchronously, tests poll with HostDevice.waitUntil and settle instead of
 * asserting right after a call. AdManager state is static, which is why one test calls reset and
 * checks that it clears.
 */
package com.solravo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.solravo.sdk.ads.AdManager;
import com.solravo.sdk.open.Advertise;
import com.solravo.sdk.open.AdvertiseDataListener;
import com.solravo.sdk.open.AdvertiseItem;
import com.solravo.sdk.util.ImagePathHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private HostDevice device;

    /**
     * Runs after every test, so each test must assign device first or this throws.
     */
    @After
    public void stopServer() {
        device.stop();
    }

    private boolean initialised() {
        return AdManager.initState == AdManager.InitState.INITIALIZED;
    }

    @Test
    public void initBroadcastsReadyAndPreloadsThePopup() throws Exception {
        device = new HostDevice();
        AdManager.init(device.app, 7L, "key", "1.0", false);
        // Init is done once the popup preload (adtype 9) reaches the server, so the checks below
        // wait for that.
        HostDevice.waitUntil("popup preload", () -> device.serverGot("adtype=9"));

        assertTrue(initialised());
        // Both URLs come from the init reply and point at the local server.
        assertEquals(device.server.getAddress() + "/ads", AdManager.adRequestUrl);
        assertEquals(device.server.getAddress() + "/report", AdManager.reportUrl);
        assertTrue(AdManager.getCacheDir(device.app).isDirectory());
        boolean ready = false;
        // All broadcasts are scanned because the ready action need not be the only one or the
        // last.
        for (Intent sent : shadowOf(device.app).getBroadcastIntents()) {
            ready |= "com.solravo.action.sdk.ready".equals(sent.getAction());
        }
        assertTrue(ready);
        HostDevice.waitUntil("popup ad", () -> AdManager.getPopupAd(device.app) != null);
        assertEquals(2, AdManager.getPopupAd(device.app).getItems().size());
        // Init must not also preload banners.
        assertFalse(device.serverGot("adtype=1&"));
    }

    @Test
    public void missingPreloadIsAskedForAgainAfterOneMinute() throws Exception {
        // dataDir swaps in this init reply: only type 9 is open, and no report URL is given.
        device = new HostDevice(HostDevice.dataDir("init.json",
                "{\"status\":200,\"adurl\":\"{server}/ads\",\"openadtype\":\"9\"}"));
        AdManager.init(device.app, 7L, "key", "1.0", false);
        HostDevice.waitUntil("popup preload", () -> device.serverGot("adtype=9"));
        // Lets in-flight replies finish before the request log is cleared, so only later requests
        // are counted.
        HostDevice.settle(200);
        device.server.getRequests().clear();

        // Advances the main looper's clock by one minute, which runs the retry scheduled for the
        // missing preload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        HostDevice.waitUntil("second preload", () -> device.serverGot("adtype=9"));
        // The retry asks only for the ad again and does not repeat init.
        assertFalse(device.serverGot("/init"));
    }

    @Test
    public void offlineInitWaitsForTheNetworkBroadcast() throws Exception {
        device = new HostDevice();
        // Set offline here, which the next assertion checks: no request at all is sent.
        device.setNetwork(-1);
        AdManager.init(device.app, 7L, "key", "1.0", false);
        HostDevice.settle(200);
        assertTrue(device.server.getRequests().isEmpty());

        device.setNetwork(ConnectivityManager.TYPE_MOBILE);
        // The connectivity broadcast is what restarts the waiting init.
        device.app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        HostDevice.waitUntil("init after network", this::initialised);
    }

    @Test
    public void initWithListenerReportsAndResetClears() throws Exception {
        device = new HostDevice();
        assertTrue(device.initialise());
        assertEquals("session-1", AdManager.getInitData().getSessionId());
        assertTrue(AdManager.baseUrl, AdManager.baseUrl.startsWith("https://"));

        // reset clears the init state, the session and the cached popup.
        AdManager.reset();
        assertFalse(initialised());
        assertNull(AdManager.getInitData().getSessionId());
        assertNull(AdManager.getPopupAd(device.app));
    }

    @Test
    public void refusedInitLeavesTheSdkUninitialised() throws Exception {
        // A reply with status 403 must leave initState at NOT_INITIALIZED.
        device = new HostDevice(HostDevice.dataDir("init.json", "{\"status\":403}"));
        assertFalse(device.initialise());
        assertEquals(AdManager.InitState.NOT_INITIALIZED, AdManager.initState);
    }

    private Advertise load(String type) throws Exception {
        AtomicReference<Advertise> got = new AtomicReference<Advertise>();
        // A separate call record is needed because a null ad is a valid answer, so got alone
        // cannot show the listener ran.
        List<Boolean> called = new ArrayList<Boolean>();
        AdvertiseDataListener listener = ad -> {
            got.set(ad);
            called.add(true);
        };
        switch (type) {
            case "banner": AdManager.loadBanner(device.app, false, listener); break;
            case "custom": AdManager.loadCustom(device.app, listener); break;
            case "weibo": AdManager.loadWeibo(device.app, listener); break;
            case "book": AdManager.loadBook(device.app, listener); break;
            case "photo": AdManager.loadPhoto(device.app, listener); break;
            default: AdManager.loadPopup(device.app, listener); break;
        }
        HostDevice.waitUntil(type, () -> !called.isEmpty());
        return got.get();
    }

    @Test
    public void eachHostDrawnTypeDeliversTheServersItems() throws Exception {
        device = new HostDevice();
        device.initialise();
        String[] types = {"banner", "custom", "weibo", "book", "photo", "popup"};
        // adtype codes, parallel to types. The server's first item id is code times 100 plus 1,
        // for example 101 for banner and 1001 for custom.
        int[] codes = {1, 10, 4, 5, 11, 9};
        for (int i = 0; i < types.length; i++) {
            Advertise ad = load(types[i]);
            assertEquals(types[i], 2, ad.getItems().size());
            assertEquals(codes[i] * 100 + 1, ad.getItems().get(0).getId());
            // A second load must return the same object, so loaded ads are kept rather than
            // fetched again.
            assertSame(types[i] + " is kept", ad, load(types[i]));
        }
        String banner = load("banner").getItems().get(0).getImageUrl();
        // The banner's image is saved under ImagePathHelper's name for its URL, asynchronously,
        // hence the polling.
        HostDevice.waitUntil("banner image file", () -> new File(ImagePathHelper.getImagePath(device.app, banner)).exists());
    }

    @Test
    public void itemsOfInstalledAppsAreRemoved() throws Exception {
        device = new HostDevice();
        // With banner1's package installed, its item is dropped and only banner2 of the two is
        // left.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.ads.banner1";
        shadowOf(device.app.getPackageManager()).installPackage(installed);
        device.initialise();

        Advertise banner = load("banner");
        assertEquals(1, banner.getItems().size());
        assertEquals("com.example.ads.banner2", banner.getItems().get(0).getAppPackageName());
    }

    @Test
    public void typesTheServerDidNotOpenGiveNull() throws Exception {
        device = new HostDevice(HostDevice.dataDir("init.json",
                "{\"status\":200,\"adurl\":\"{server}/ads\",\"reporturl\":\"{server}/report\",\"openadtype\":\"9\"}"));
        device.initialise();
        // Types missing from openadtype answer null, and no ad request of any type reaches the
        // server in this test.
        assertNull(load("banner"));
        assertNull(load("photo"));
        assertNull(AdManager.getExitAd(device.app));
        assertFalse(device.serverGot("adtype"));
    }

    @Test
    public void exitAndPhotoAdsComeOnTheSecondAsk() throws Exception {
        device = new HostDevice();
        device.initialise();
        // The first ask returns null and starts the load; a later ask returns the loaded ad.
        assertNull(AdManager.getExitAd(device.app));
        assertNull(AdManager.getPhotoAd(device.app));
        HostDevice.waitUntil("exit ad", () -> AdManager.getExitAd(device.app) != null);
        HostDevice.waitUntil("photo ad", () -> AdManager.getPhotoAd(device.app) != null);
        // 801 fits the same id pattern as above: code 8 times 100 plus 1.
        assertEquals(801, AdManager.getExitAd(device.app).getItems().get(0).getId());
    }

    @Test
    public void handleAdClickReportsAndDownloads() throws Exception {
        device = new HostDevice();
        device.initialise();
        AdvertiseItem item = load("custom").getItems().get(0);

        // A click must both send the click report for adid 1001 and start an activity whose intent
        // carries data.
        AdManager.handleAdClick(device.app, item);

        HostDevice.waitUntil("install screen", () -> shadowOf(device.app).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at.
        assertNotNull(shadowOf(device.app).getNextStartedActivity().getData());
        assertTrue(device.serverGot("adid=1001&reporttype=click"));
    }
}

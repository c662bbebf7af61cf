/*
 * Drives DownloadManager end to end against the local ad server that HostDevice starts. It covers
 * Wi-Fi downloads with a progress notification, pause, resume and cancel, launching an app that is
 * already installed, truncated responses, the confirmation screen off Wi-Fi, and reports after a
 * package is added. Each test gets a freshly initialised device and the custom ad items loaded
 * before it runs. Results are read through Robolectric shadows: started activities, notifications
 * and the requests the server logged. Listener codes collect in order in codes.
 */
package com.solravo.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solravo.sdk.activity.DetailActivity;
import com.solravo.sdk.ads.AdManager;
import com.solravo.sdk.download.DownloadManager;
import com.solravo.sdk.json.MapperRegistry;
import com.solravo.sdk.open.AdvertiseCode;
import com.solravo.sdk.open.AdvertiseItem;
import com.solravo.sdk.open.CallbackListener;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private HostDevice device;
    private List<AdvertiseItem> items;
    /**
     * Holds every code the listener receives, in order. Tests compare the whole list, so any extra
     * or reordered code fails them.
     */
    private final List<Integer> codes = new ArrayList<Integer>();
    private final CallbackListener listener = (code, message) -> codes.add(code);

    @Before
    public void loadItems() throws Exception {
        device = new HostDevice();
        device.initialise();
        AtomicReference<List<AdvertiseItem>> got = new AtomicReference<List<AdvertiseItem>>();
        AdManager.loadCustom(device.app, ad -> got.set(ad.getItems()));
        HostDevice.waitUntil("custom ads", () -> got.get() != null);
        items = got.get();
    }

    @After
    public void stopServer() {
        // Stops the server that this test's HostDevice started; each test builds its own.
        device.stop();
    }

    private DownloadManager downloads() {
        return DownloadManager.getInstance(device.app);
    }

    /**
     * Waits for an activity start, then takes it with getNextStartedActivity, so a later call sees
     * only the next start.
     */
    private Intent waitForActivity() throws Exception {
        HostDevice.waitUntil("started activity", () -> shadowOf(device.app).peekNextStartedActivity() != null);
        return shadowOf(device.app).getNextStartedActivity();
    }

    /**
     * Installs the package and a launcher activity that resolves ACTION_MAIN with
     * CATEGORY_LAUNCHER for it, giving the SDK something to launch. Installing a bare PackageInfo,
     * as done later, gives no launcher.
     */
    private void installWithLauncher(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(device.app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        shadowOf(device.app.getPackageManager()).addResolveInfoForIntent(main, launcher);
    }

    /**
     * Looks up the progress notification by the same int the manager returned as the download's
     * reference. It returns true while that notification is posted.
     */
    private boolean progressShown(int reference) {
        NotificationManager nm = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(reference) != null;
    }

    @Test
    public void wifiDownloadShowsProgressReportsAndAsksToInstall() throws Exception {
        AdvertiseItem item = items.get(0);
        // Pausing right away keeps the download from finishing before the progress notification is
        // checked.
        int reference = downloads().downloadItem(item, null, true, listener);
        downloads().pause(reference);
        HostDevice.waitUntil("progress notification", () -> progressShown(reference));
        // Stays paused for 1.2 s and then idles, to show that no install screen appears before
        // resume.
        HostDevice.settle(1200);
        assertNull(shadowOf(device.app).peekNextStartedActivity());

        downloads().resume(reference);
        Intent install = waitForActivity();

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file handed to the installer must match the server's APK byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/app.apk").toPath()),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertFalse(progressShown(reference));
        assertEquals(List.of(AdvertiseCode.ADVERTISE_CREATE_REQUEST), codes);
        // The download report must already be sent when the install screen shows, so it is checked
        // without waiting. The completion report may arrive later.
        assertTrue(device.serverGot("adid=1001&reporttype=download"));
        HostDevice.waitUntil("complete report", () -> device.serverGot("adid=1001&reporttype=downloadcomplete"));
    }

    @Test
    public void cancelledDownloadEndsWithoutInstallAndCanStartAgain() throws Exception {
        AdvertiseItem item = items.get(0);
        // downloadItemDefault is the variant with no target path and no listener.
        int reference = downloads().downloadItemDefault(item);
        downloads().pause(reference);
        HostDevice.waitUntil("progress notification", () -> progressShown(reference));
        downloads().cancel(reference);
        // Cancel removes the notification. The short settle then lets late work run before
        // checking that no install started and no completion was reported.
        HostDevice.waitUntil("stop", () -> !progressShown(reference));
        HostDevice.settle(300);
        assertNull(shadowOf(device.app).peekNextStartedActivity());
        assertFalse(device.serverGot("reporttype=downloadcomplete"));

        File target = new File(device.app.getCacheDir(), "again.apk");
        // Downloading the same item again must get a new reference. Writing to an explicit path
        // ends in the install screen for that path.
        assertNotEquals(reference, downloads().downloadItemToFile(item, target.getPath()));
        assertEquals(target.getPath(), waitForActivity().getData().getPath());
    }

    @Test
    public void installedAppIsLaunchedInstead() throws Exception {
        // Item 1's package is installed with a launcher, so downloadItem returns 0 instead of a
        // reference and starts that app in a new task.
        installWithLauncher("com.example.ads.custom2");
        assertEquals(0, downloads().downloadItem(items.get(1), null, true, listener));
        Intent launch = waitForActivity();
        assertEquals("com.example.ads.custom2", launch.getComponent().getPackageName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(List.of(AdvertiseCode.ADVERTISE_APP_EXIST), codes);

        // Item 0's package is installed without a launcher. The call still returns 0 and reports
        // the app as existing, and no download report is sent for either item.
        PackageInfo noLauncher = new PackageInfo();
        noLauncher.packageName = "com.example.ads.custom1";
        shadowOf(device.app.getPackageManager()).installPackage(noLauncher);
        assertEquals(0, downloads().downloadItem(items.get(0), null, true, listener));
        assertEquals(List.of(AdvertiseCode.ADVERTISE_APP_EXIST, AdvertiseCode.ADVERTISE_APP_EXIST), codes);
        assertFalse(device.serverGot("reporttype=download"));
    }

    @Test
    public void cutOffAnswersAndIgnoredRangesStillGiveTheWholeFile() throws Exception {
        byte[] apk = Files.readAllBytes(new File("stubs/data/files/app.apk").toPath());
        AtomicInteger gets = new AtomicInteger();
        // Ignores Range, and cuts its first download (the second GET, after the length probe) off.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every answer is a 200 declaring the full length, so a follow-up request gets the
            // file from byte 0 again instead of the range asked for.
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk, 0, gets.incrementAndGet() == 2 ? apk.length / 2 : apk.length);
            exchange.close();
        });
        server.start();
        try {
            // Builds the item from JSON through the mapper, with downloadurl pointing at this
            // server's port.
            AdvertiseItem item = (AdvertiseItem) MapperRegistry.getInstance().getMapper(AdvertiseItem.class).getObject(
                    "{\"id\":7,\"apppackagename\":\"com.example.cut\",\"downloadurl\":\"http://127.0.0.1:"
                    + server.getAddress().getPort() + "/app.apk\"}");
            File target = new File(device.app.getCacheDir(), "partial.apk");
            // 100 zero bytes sit at the target beforehand. The result must equal the APK exactly,
            // so none of that old content may remain.
            Files.write(target.toPath(), new byte[100]);
            downloads().downloadItemToFile(item, target.getPath());
            assertEquals(target.getPath(), waitForActivity().getData().getPath());
            assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Collects the text of every TextView in the tree, depth first. Buttons are TextViews, so
     * their labels are included.
     */
    private List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /**
     * Depth-first search for the first Button whose text equals text exactly; returns null when
     * none matches.
     */
    private Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void offWifiTheDetailScreenAsksFirst() throws Exception {
        // On mobile data downloadItem returns 0 and opens DetailActivity instead of downloading.
        device.setNetwork(ConnectivityManager.TYPE_MOBILE);
        File target = new File(device.app.getCacheDir(), "confirmed.apk");
        assertEquals(0, downloads().downloadItem(items.get(1), target.getPath(), true, listener));
        Intent detail = waitForActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // paramsCount is 2 for this call, which passes a target path. The service call below
        // passes none and gives 1.
        assertEquals(2, detail.getIntExtra("paramsCount", 0));

        DetailActivity screen = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        assertTrue(screen.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        View root = screen.findViewById(android.R.id.content);
        List<String> shown = texts(root, new ArrayList<String>());
        // The screen must show the app name, its size formatted as 2.00M, the version and a
        // default description. The whole list goes in the failure message.
        assertTrue(shown.toString(), shown.containsAll(List.of("Demo Custom 2", "2.00M", "1.2.0", "亲，该应用暂无描述哦^.^...")));
        // This button finishes the screen and reports ADVERTISE_CANCLE, with no download.
        button(root, "取消").performClick();
        assertTrue(screen.isFinishing());
        assertEquals(List.of(AdvertiseCode.ADVERTISE_CANCLE), codes);

        codes.clear();
        // A fresh screen from the same intent. Its other button starts the download to the earlier
        // target, reported as ADVERTISE_CREATE_REQUEST.
        screen = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        button(screen.findViewById(android.R.id.content), "确认下载").performClick();
        assertEquals(target.getPath(), waitForActivity().getData().getPath());
        assertEquals(List.of(AdvertiseCode.ADVERTISE_CREATE_REQUEST), codes);
    }

    @Test
    public void detailScreenFromTheServiceOpensANewTask() throws Exception {
        device.setNetwork(ConnectivityManager.TYPE_MOBILE);
        downloads().downloadItemInService(items.get(0), true);
        Intent detail = waitForActivity();
        assertEquals(1, detail.getIntExtra("paramsCount", 0));
        // The detail screen started from the service context carries FLAG_ACTIVITY_NEW_TASK, as
        // Android requires for activities started outside an activity.
        assertTrue((detail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void installOfADownloadedAppIsReportedAndLaunched() throws Exception {
        AdvertiseItem item = items.get(0);
        downloads().downloadItemDefault(item);
        // Takes the install screen off the queue before the package appears, so the next wait sees
        // the launch.
        waitForActivity();
        installWithLauncher("com.example.ads.custom1");

        // Sends the package-added broadcast the system would send. The SDK then launches the new
        // app and sends install and activate reports for ad 1001.
        device.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.ads.custom1")));

        assertEquals("com.example.ads.custom1", waitForActivity().getComponent().getPackageName());
        HostDevice.waitUntil("install and activate reports", () -> device.serverGot("adid=1001&reporttype=install")
                && device.serverGot("adid=1001&reporttype=activate"));
    }
}

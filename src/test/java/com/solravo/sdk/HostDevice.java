package com.solravo.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.solravo.sdk.activity.PopupActivity;
import com.solravo.sdk.ads.AdManager;
import com.solravo.sdk.ads.RequestLock;
import com.solravo.sdk.cache.CacheManager;
import com.solravo.sdk.download.DownloadManager;
import com.solravo.sdk.popup.PopupManager;
import com.solravo.sdk.ad_push.PushService;
import com.solravo.sdk.util.Preferences;
import com.solravo.sdk.view.PopupView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.AdServer;

/**
 * The host's and the phone's part in a run: the stand-in server, the network, a host activity in
 * front, and a fresh SDK state (its singletons outlive one test in Robolectric).
 */
public class HostDevice {
    public final Application app = RuntimeEnvironment.getApplication();
    public final AdServer server;

    public HostDevice(String dataDir) throws Exception {
        resetSdk();
        server = new AdServer(0, new File(dataDir));
        Preferences.getInstance(app).putEncryptedString(Preferences.ADS_URL, server.getAddress() + "/init");
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    public HostDevice() throws Exception {
        this("stubs/data");
    }

    /** A data folder for the stand-in holding the given files: name, JSON, name, JSON, ... */
    public static String dataDir(String... namesAndJson) throws Exception {
        File dir = Files.createTempDirectory("ads-data").toFile();
        for (int i = 0; i < namesAndJson.length; i += 2) {
            Files.write(new File(dir, namesAndJson[i]).toPath(), namesAndJson[i + 1].getBytes("UTF-8"));
        }
        return dir.getPath();
    }

    /** TYPE_WIFI, TYPE_MOBILE, or -1 for no network. */
    public void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A plain host activity, set up and on top of the running task. */
    public Activity hostActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        return activity;
    }

    /** AdManager.initWithListener as a host calls it, waiting for its result. */
    public boolean initialise() throws Exception {
        List<Boolean> results = new ArrayList<Boolean>();
        AdManager.initWithListener(app, 7L, "key", "1.0", false, results::add);
        waitUntil("init", () -> !results.isEmpty());
        return results.get(0);
    }

    /** Idles the main looper until the condition holds, as the SDK's replies come from threads. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Lets replies still in flight arrive, then runs what they posted to the main looper. */
    public static void settle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The PopupView that PopupActivity lays out. */
    public static PopupView popupView(PopupActivity popup) {
        ViewGroup content = popup.findViewById(android.R.id.content);
        return (PopupView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    public boolean serverGot(String fragment) {
        synchronized (server.getRequests()) {
            for (String line : server.getRequests()) {
                if (line.contains(fragment)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void stop() {
        server.stop();
    }

    private static void resetSdk() throws Exception {
        // Receivers of an earlier test were registered on that test's application, not this one.
        setStatic(DownloadManager.class, "instance", null);
        setStatic(AdManager.class, "networkReceiver", null);
        AdManager.reset();
        setStatic(Preferences.class, "instance", null);
        setStatic(CacheManager.class, "instance", null);
        setStatic(AdManager.class, "cacheDir", null);
        setStatic(PopupManager.class, "currentIndex", 0);
        setStatic(PushService.class, "retryCount", 0);
        ((Map<?, ?>) getStatic(RequestLock.class, "stateByUid")).clear();
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}

/*
 * Runs the push flow on a HostDevice. PushStarter.startPush starts PushService with action
 * "start", and the service it builds does four things: it initialises AdManager, schedules a
 * repeating alarm, requests ad type 6 and posts one notification. A tap intent with action
 * "download" leads to a click report, an install screen and a downloadcomplete report. A failed
 * init is retried after 60 s of main-looper time. When init does not open type 6, no push request
 * is sent. AdManager.initState is static and shared by all tests in the run.
 */
package com.solravo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solravo.sdk.ad_push.PushService;
import com.solravo.sdk.ad_push.PushStarter;
import com.solravo.sdk.ads.AdManager;
import com.solravo.sdk.util.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private HostDevice device;

    @After
    public void stopServer() {
        device.stop();
    }

    /**
     * Robolectric records a started service but does not run it, so the helper takes the recorded
     * intent and drives create and onStartCommand (flags 0, start id 1) itself, returning the live
     * service.
     */
    private PushService startPush() {
        PushStarter.startPush(device.app, 7L, "key", "1.0", false);
        Intent start = shadowOf(device.app).getNextStartedService();
        assertEquals("start", start.getAction());
        return Robolectric.buildService(PushService.class, start).create().startCommand(0, 1).get();
    }

    private NotificationManager notifications() {
        return (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void startPushInitialisesAndShowsOnePushNotification() throws Exception {
        device = new HostDevice();
        startPush();
        // The notification is posted after background requests finish, so the test waits for it.
        HostDevice.waitUntil("notification", () -> !shadowOf(notifications()).getAllNotifications().isEmpty());

        assertEquals(AdManager.InitState.INITIALIZED, AdManager.initState);
        assertTrue(AdManager.getCacheDir(device.app).isDirectory());
        AlarmManager alarms = (AlarmManager) device.app.getSystemService(Context.ALARM_SERVICE);
        // The alarm repeats every hour: 60 * 60 * 1000 = 3,600,000 ms.
        assertEquals(60 * 60 * 1000L, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Demo Push", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Pushed app from the stand-in server",
                shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // After the push, the push_notifyinterval preference holds 30.
        assertEquals(30, (int) Preferences.getInstance(device.app).getInt("push_notifyinterval"));
        HostDevice.waitUntil("view report", () -> device.serverGot("adid=601&reporttype=show"));

        // With the recorded requests cleared, a second start must send no new type 6 request
        // within the next 300 ms.
        device.server.getRequests().clear();
        startPush();
        HostDevice.settle(300);
        assertFalse(device.serverGot("adtype=6"));
    }

    @Test
    public void stopAlarmCancelsTheAlarmAndStopsTheService() throws Exception {
        device = new HostDevice();
        startPush();
        AlarmManager alarms = (AlarmManager) device.app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        // stopAlarm both removes the scheduled alarm and stops PushService, and the next two
        // asserts check each.
        PushService.stopAlarm(device.app);

        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(PushService.class.getName(),
                shadowOf(device.app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void failedInitIsRetriedAfterOneMinute() throws Exception {
        // A data folder with no files, so the init request fails.
        device = new HostDevice(HostDevice.dataDir());
        startPush();
        HostDevice.waitUntil("first init", () -> device.serverGot("/init")
                && AdManager.initState == AdManager.InitState.NOT_INITIALIZED);
        device.server.getRequests().clear();

        // After 59 s of main-looper time, plus 300 ms of real time for any background request,
        // nothing has been sent; one more second triggers the retry, so it is due at exactly 60 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        Thread.sleep(300);
        assertTrue(device.server.getRequests().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HostDevice.waitUntil("retried init", () -> device.serverGot("/init"));
        // The retried init fails too, so no notification appears.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void noPushWhenTheServerDidNotOpenType6() throws Exception {
        // Init answers with openadtype 9, which does not open type 6.
        device = new HostDevice(HostDevice.dataDir("init.json",
                "{\"status\":200,\"adurl\":\"{server}/ads\",\"openadtype\":\"9\"}"));
        startPush();
        HostDevice.waitUntil("init", () -> AdManager.initState == AdManager.InitState.INITIALIZED);
        HostDevice.settle(200);
        // The message lists every request, to show what was sent if the check fails.
        assertTrue(device.server.getRequests().toString(), device.serverGot("/init") && !device.serverGot("adtype=6"));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void tappedPushReportsTheClickAndDownloads() throws Exception {
        device = new HostDevice();
        PushService service = startPush();
        HostDevice.waitUntil("notification", () -> !shadowOf(notifications()).getAllNotifications().isEmpty());
        Notification push = shadowOf(notifications()).getAllNotifications().get(0);
        // The notification's content intent keeps the intent a tap would send, and its action must
        // be "download".
        Intent tap = shadowOf(push.contentIntent).getSavedIntent();
        assertEquals("download", tap.getAction());

        // The test hands the tap to the running service itself as a second start command, with
        // start id 2.
        service.onStartCommand(tap, 0, 2);

        HostDevice.waitUntil("install screen", () -> shadowOf(device.app).peekNextStartedActivity() != null);
        Intent install = shadowOf(device.app).getNextStartedActivity();
        // The install screen is started with the APK MIME type and a non-null data URI.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(device.serverGot("adid=601&reporttype=click"));
        // The downloadcomplete report can arrive after the install screen starts, so it is awaited
        // separately.
        HostDevice.waitUntil("download reports", () -> device.serverGot("adid=601&reporttype=downloadcomplete"));
        assertNotNull(install.getData());
    }
}

/*
 * Plays a host app through the SDK and prints each result. It starts push from a host activity and
 * runs the requested PushService until a push notification appears. It then shows a fetched popup,
 * taps its ad image and waits for the download to reach the install screen. Each step waits on
 * what the previous one produced in Robolectric's shadows, so the order matters.
 */
package com.solravo.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.solravo.sdk.activity.PopupActivity;
import com.solravo.sdk.ad_push.PushService;
import com.solravo.sdk.ad_push.PushStarter;
import com.solravo.sdk.ads.AdManager;
import com.solravo.sdk.open.CallbackListener;
import com.solravo.sdk.popup.PopupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example host app, run by `mvn -q test -Dtest=HostExample`: it does what an app that embeds
 * the SDK does, against the stand-in ad server, and prints what the SDK did.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        // The ad data folder comes from the ads.data system property, defaulting to stubs/data.
        HostDevice device = new HostDevice(System.getProperty("ads.data", "stubs/data"));
        System.out.println("Host: stand-in ad server at " + device.server.getAddress() + ", device on Wi-Fi");
        Activity host = device.hostActivity();

        PushStarter.startPush(host, 1001L, "host-sign-key", "1.0", true);
        // startPush only records a service start. Robolectric does not run services on its own, so
        // the recorded intent is used to drive create and startCommand by hand.
        Intent start = shadowOf(device.app).getNextStartedService();
        Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
        HostDevice.waitUntil("the push notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());
        System.out.println("Host: init result " + AdManager.initState + ", ad url " + AdManager.adRequestUrl);
        // The first posted notification is the push; its title and text are read from the
        // notification extras.
        Notification push = shadowOf(nm).getAllNotifications().get(0);
        System.out.println("Host: notification '" + push.extras.getCharSequence(Notification.EXTRA_TITLE)
                + "' / '" + push.extras.getCharSequence(Notification.EXTRA_TEXT) + "'");

        PopupManager.showFetchedPopup(host, new CallbackListener() {
            @Override
            public void callback(int code, String message) {
                System.out.println("Host: popup callback " + code + " " + message);
            }
        });
        HostDevice.waitUntil("the popup", () -> shadowOf(device.app).peekNextStartedActivity() != null);
        // Taking the popup start off the queue lets the next wait see only the install screen.
        Intent popupIntent = shadowOf(device.app).getNextStartedActivity();
        System.out.println("Host: popup item " + popupIntent.getSerializableExtra("item"));
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, popupIntent).setup().get();
        // Tapping the ad image in the popup's PopupView starts the item's download.
        HostDevice.popupView(popup).getAdImage().performClick();

        HostDevice.waitUntil("the install screen", () -> shadowOf(device.app).peekNextStartedActivity() != null);
        Intent install = shadowOf(device.app).getNextStartedActivity();
        System.out.println("Host: downloaded file " + install.getData().getPath());
        System.out.println("Host: install screen " + install);
        // Gives reports still in flight time to reach the server before it stops.
        Thread.sleep(300);
        device.stop();
    }
}

/*
 * Drives PopupManager end to end on a HostDevice whose server data supplies popup items 901 and
 * 902. A popup is started as a PopupActivity intent carrying the AdvertiseItem in its "item"
 * extra. Each test then builds that activity from the captured intent and checks the outcome two
 * ways: the codes gathered by the shared listener, and the requests the server got. Every test
 * creates its own HostDevice, and the @After method stops only the one held last.
 */
package com.solravo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solravo.sdk.activity.PopupActivity;
import com.solravo.sdk.open.AdvertiseCode;
import com.solravo.sdk.open.AdvertiseItem;
import com.solravo.sdk.open.CallbackListener;
import com.solravo.sdk.popup.PopupManager;
import com.solravo.sdk.popup.PopupModes;
import com.solravo.sdk.view.PopupView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {
    private HostDevice device;
    /**
     * Codes in the order the listener received them; tests compare whole lists, so an extra code
     * fails them.
     */
    private final List<Integer> codes = new ArrayList<Integer>();
    private final CallbackListener listener = (code, message) -> codes.add(code);

    @After
    public void stopServer() {
        device.stop();
    }

    private Intent nextPopup() throws Exception {
        // The wait ends on either a started activity or a reported code, so a path that only
        // reports a code does not hang; in that case the next line gives null.
        HostDevice.waitUntil("popup", () -> shadowOf(device.app).peekNextStartedActivity() != null || !codes.isEmpty());
        return shadowOf(device.app).getNextStartedActivity();
    }

    private int itemId(Intent popup) {
        return ((AdvertiseItem) popup.getSerializableExtra("item")).getId();
    }

    @Test
    public void fetchedPopupOpensWithTheServersStyleAndCloses() throws Exception {
        device = new HostDevice();
        device.initialise();
        Activity host = device.hostActivity();
        PopupManager.showFetchedPopup(host, listener);
        Intent intent = nextPopup();
        assertEquals(PopupActivity.class.getName(), intent.getComponent().getClassName());

        // The popup is not started by Robolectric on its own, so the captured intent is built into
        // a real activity and taken through setup so its view exists.
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
        PopupView view = HostDevice.popupView(popup);
        // Style 102 is the blue frame.
        assertEquals("cw_bg_full_blue.9.png", PopupModes.getPopupMode().getBgImage());
        assertNotNull(view.getBackground());
        assertNotNull(view.getCloseImage().getDrawable());
        // The ad image loads in the background, so the test waits for its drawable instead of
        // asserting at once.
        HostDevice.waitUntil("ad image", () -> view.getAdImage().getDrawable() != null);
        // Showing the popup sends a show report for ad 901.
        HostDevice.waitUntil("view report", () -> device.serverGot("adid=901&reporttype=show"));

        // Closing finishes the activity and reports ADVERTISE_CLOSE and nothing else.
        view.getCloseImage().performClick();
        assertTrue(popup.isFinishing());
        assertEquals(List.of(AdvertiseCode.ADVERTISE_CLOSE), codes);
    }

    @Test
    public void tapOnTheAdReportsAndDownloads() throws Exception {
        device = new HostDevice();
        device.initialise();
        PopupManager.showFetchedPopup(device.hostActivity(), listener);
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, nextPopup()).setup().get();

        // A tap on the ad finishes the popup, starts an ACTION_VIEW activity, sends a click report
        // and reports ADVERTISE_CREATE_REQUEST.
        HostDevice.popupView(popup).getAdImage().performClick();

        assertTrue(popup.isFinishing());
        HostDevice.waitUntil("install screen", () -> shadowOf(device.app).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(device.app).getNextStartedActivity().getAction());
        assertTrue(device.serverGot("adid=901&reporttype=click"));
        assertEquals(List.of(AdvertiseCode.ADVERTISE_CREATE_REQUEST), codes);
    }

    @Test
    public void popupItemsRotate() throws Exception {
        device = new HostDevice();
        device.initialise();
        Activity host = device.hostActivity();
        // The first show only starts the load, so it reports ADVERTISE_OTHER.
        PopupManager.show(host, listener);
        assertEquals(List.of(AdvertiseCode.ADVERTISE_OTHER), codes);
        codes.clear();
        PopupManager.showFetchedPopup(host, listener);
        // Items alternate whatever entry point is used: showFetchedPopup gives 901, showPopup
        // gives 902, and show wraps back to 901.
        assertEquals(901, itemId(nextPopup()));
        PopupManager.showPopup(host, listener);
        assertEquals(902, itemId(nextPopup()));
        PopupManager.show(host, listener);
        assertEquals(901, itemId(nextPopup()));
        // None of the three shows that opened a popup reported a code.
        assertTrue(codes.isEmpty());
    }

    @Test
    public void noItemsOrAHostNoLongerInFrontGiveOther() throws Exception {
        // This data makes init answer with openadtype 9, and ads-9.json answer with an empty items
        // list, so there is nothing to show.
        device = new HostDevice(HostDevice.dataDir(
                "init.json", "{\"status\":200,\"adurl\":\"{server}/ads\",\"openadtype\":\"9\"}",
                "ads-9.json", "{\"status\":200,\"items\":[]}"));
        device.initialise();
        Activity host = device.hostActivity();
        PopupManager.showFetchedPopup(host, listener);
        // No popup starts, and the only code is ADVERTISE_OTHER.
        assertNull(nextPopup());
        assertEquals(List.of(AdvertiseCode.ADVERTISE_OTHER), codes);

        // The first server is stopped by hand, because the @After method stops only the device
        // that replaces it.
        device.stop();
        device = new HostDevice();
        codes.clear();
        device.initialise();
        Activity gone = device.hostActivity();
        // A finished host is no longer in front, so showing on it gives ADVERTISE_OTHER instead of
        // a popup.
        gone.finish();
        PopupManager.showFetchedPopup(gone, listener);
        assertNull(nextPopup());
        assertEquals(List.of(AdvertiseCode.ADVERTISE_OTHER), codes);
    }
}

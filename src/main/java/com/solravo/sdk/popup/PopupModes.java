/*
 * Maps border-style ids from AdManager to PopupMode image pairs. The map is filled on the first
 * getPopupMode call with five full-screen background colours, all paired with the black close
 * button. getPopupMode looks up the current style id and falls back to mode 101 when no entry
 * exists.
 */
package com.solravo.sdk.popup;

import com.solravo.sdk.ads.AdManager;
import com.solravo.sdk.util.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PopupModes {
	private static final String TAG = PopupModes.class.getSimpleName();
	private static Map<Integer, PopupMode> modes = new ConcurrentHashMap<Integer, PopupMode>();
	private static boolean loaded = false;
	/**
	 * Set at the end of initModes, so getPopupMode fills the map on its first call only.
	 */
	private static boolean initialized = false;
	
	private static final String backBtnGreyImage = "cw_back_btn_grey.png";
	private static final String backBtnWhiteImage = "cw_back_btn_white.png";
	private static final String closeBtnBlackImage = "cw_close_btn_black.png";
	private static final String closeBtnYellowImage = "cw_close_btn_yellow.png";
	
	private static final String topBgBlackImage = "cw_bg_top_black.9.png";
	private static final String topBgBlueImage = "cw_bg_top_blue.9.png";
	private static final String topBgGrayImage = "cw_bg_top_gray.9.png";
	private static final String topBgGreenImage = "cw_bg_top_green.9.png";
	private static final String topBgRedImage = "cw_bg_top_red.9.png";
	private static final String topBgYellowImage = "cw_bg_top_yellow.9.png";
	
	private static final String bottomBgBlueImage = "cw_bg_buttom_blue.9.png";
	private static final String bottomBgGrayImage = "cw_bg_buttom_gray.9.png";
	private static final String bottomBgGreenImage = "cw_bg_buttom_green.9.png";
	private static final String bottomBgRedImage = "cw_bg_buttom_red.9.png";
	private static final String bottomBgYellowImage = "cw_bg_buttom_yellow.9.png";
	
	private static final String fullBgBlackImage = "cw_bg_full_black.9.png";
	private static final String fullBgBlueImage = "cw_bg_full_blue.9.png";
	private static final String fullBgGrayImage = "cw_bg_full_gray.9.png";
	private static final String fullBgGreenImage = "cw_bg_full_green.9.png";
	private static final String fullBgRedImage = "cw_bg_full_red.9.png";
	private static final String fullBgYellowImage = "cw_bg_full_yellow.9.png";
	
	private static void initModes() {
		// Ids 101 to 105 each pair one background colour with the black close button; 101 (gray)
		// is also the fallback.
		modes.put(101, new PopupMode(fullBgGrayImage, closeBtnBlackImage));
		modes.put(102, new PopupMode(fullBgBlueImage, closeBtnBlackImage));
		modes.put(103, new PopupMode(fullBgGreenImage, closeBtnBlackImage));
		modes.put(104, new PopupMode(fullBgYellowImage, closeBtnBlackImage));
		modes.put(105, new PopupMode(fullBgRedImage, closeBtnBlackImage));
		initialized  = true;
	}
	
	public static PopupMode getPopupMode() {
		if (!initialized) {
			initModes();
		}
		// The current border style is the key. For example, style 103 yields the green background,
		// while style 999 has no entry and takes the fallback below.
		PopupMode mode = modes.get(AdManager.getPopupBorderStyle());
		if (mode == null) {
			Logger.infoWithTag(TAG, "没有找到对应的插屏模式, 模式ID = " + AdManager.getPopupBorderStyle());
			// Logs the unmatched id, then returns the gray mode.
			return modes.get(101);
		} else {
            return mode;
        }
	}
}

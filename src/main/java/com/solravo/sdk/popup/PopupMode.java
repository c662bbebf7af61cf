/*
 * Holds a pair of asset names: a popup background image and a close-button image, set once through
 * the constructor in that order.
 */
package com.solravo.sdk.popup;

public class PopupMode {
	private String closeImage;
	private String bgImage;
	
	public PopupMode(String bg, String close) {
		this.closeImage = close;
		this.bgImage = bg;
	}
	
	public String getCloseImage() {
		return closeImage;
	}
	
	public String getBgImage() {
		return bgImage;
	}
}

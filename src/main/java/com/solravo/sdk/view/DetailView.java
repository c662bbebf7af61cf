/*
 * Builds the whole card in its constructor, with no XML. The result is a vertical stack of title,
 * a header row (icon, then a column of name, size and version), the description, and a row of two
 * buttons. Each widget is kept in a field, so later setters only change text, the icon or click
 * listeners. The caller fills every text, loads the icon through getImageView, and wires both
 * buttons. Nothing here reacts to clicks on its own.
 */
package com.solravo.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solravo.sdk.util.DensityUtils;

/**
 * The download confirmation card, built in code: title, app icon, name, size, version,
 * description, and a left and a right button.
 */
public class DetailView extends LinearLayout {
	private TextView titleView;
	private ImageView imageView;
	private TextView nameView;
	private TextView sizeView;
	private TextView verView;
	private TextView briefView;
	private Button leftButton;
	private Button rightButton;

	public DetailView(Context context) {
		super(context);
		// Sizes are given in dp and converted to pixels for this screen density: 12 dp padding and
		// a 48 dp square icon.
		int padding = DensityUtils.dpToPx(context, 12);
		int iconSize = DensityUtils.dpToPx(context, 48);
		setOrientation(VERTICAL);
		setPadding(padding, padding, padding, padding);
		setBackgroundColor(Color.WHITE);

		// addView order is the on-screen order: title, header row, description, then buttons.
		titleView = addText(this, 20);

		LinearLayout header = new LinearLayout(context);
		header.setOrientation(HORIZONTAL);
		imageView = new ImageView(context);
		header.addView(imageView, new LayoutParams(iconSize, iconSize));
		LinearLayout info = new LinearLayout(context);
		info.setOrientation(VERTICAL);
		// Only left padding, to separate the text column from the icon.
		info.setPadding(padding, 0, 0, 0);
		nameView = addText(info, 16);
		sizeView = addText(info, 14);
		verView = addText(info, 14);
		header.addView(info);
		addView(header);

		briefView = addText(this, 14);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(HORIZONTAL);
		leftButton = new Button(context);
		rightButton = new Button(context);
		// Width 0 with weight 1 for each button splits the row's width equally between them.
		buttons.addView(leftButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(rightButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(buttons);
	}

	/**
	 * Creates black text at the given size, in sp since setTextSize(float) uses that unit. It
	 * attaches the view to parent and returns it so the caller can keep a reference.
	 */
	private TextView addText(LinearLayout parent, float sizeSp) {
		TextView textView = new TextView(getContext());
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(sizeSp);
		parent.addView(textView);
		return textView;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setName(String name) {
		nameView.setText(name);
	}

	public void setSize(String size) {
		sizeView.setText(size);
	}

	public void setVer(String ver) {
		verView.setText(ver);
	}

	public void setBrief(String brief) {
		briefView.setText(brief);
	}

	public void setLeftButtonText(String text) {
		leftButton.setText(text);
	}

	public void setRightButtonText(String text) {
		rightButton.setText(text);
	}

	public void setLeftButtonOnClick(View.OnClickListener listener) {
		leftButton.setOnClickListener(listener);
	}

	public void setRightButtonOnClick(View.OnClickListener listener) {
		rightButton.setOnClickListener(listener);
	}
}

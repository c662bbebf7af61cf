/*
 * Converts dp to pixels using the display metrics, truncating the fraction to an int.
 */
package com.solravo.sdk.util;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtils {
	public static int dpToPx(Context context, float dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
				context.getResources().getDisplayMetrics());
	}
}

/*
 * Extends Advertise with one int, showTime, tagged with the key "showtime". toString wraps the
 * parent's text in "SlideShow{...}" and appends showTime.
 */
package com.solravo.sdk.model;

import com.solravo.sdk.annotation.FieldMeta;
import com.solravo.sdk.open.Advertise;

public class SlideResponse extends Advertise {

    @FieldMeta("showtime")
    private int showTime;

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SlideShow{");
        sb.append(super.toString()).append(',');
        sb.append("showTime=").append(showTime);
        sb.append('}');
        return sb.toString();
    }
}

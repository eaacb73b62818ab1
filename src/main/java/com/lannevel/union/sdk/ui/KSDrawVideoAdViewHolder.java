package com.lannevel.union.sdk.ui;

import android.widget.TextView;

/**
 * Countdown label of the ks draw view. Nothing builds one yet, so ad_video_time stays null.
 */
public class KSDrawVideoAdViewHolder {
    public TextView ad_video_time;
}

/*
 * Builds a flat string map for each ad event and passes it to ReportTracker.track. The six named
 * events share one shape built by event() and are skipped when adInfo is null; the pause event
 * adds the played time, and the error event is built from raw values instead of an AdInfo.
 */
package com.lannevel.union.sdk.report;

import com.lannevel.adx.sdk.tracker.report.ReportTracker;
import com.lannevel.union.sdk.UnionDrawVideoAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands each ad event to the ADX tracker, with the ad's request id, source, id, cpm and sort.
 */
public final class AdReporter {

    /**
     * Every field is put even when null, since HashMap allows null values, so each event carries
     * the same six keys.
     */
    private static Map<String, String> event(String name, UnionDrawVideoAd.AdInfo adInfo) {
        Map<String, String> event = new HashMap<>();
        event.put("event", name);
        event.put("requestId", adInfo.requestId);
        event.put("source", adInfo.source);
        event.put("id", adInfo.id);
        event.put("cpm", adInfo.cpm);
        event.put("wfSort", adInfo.wfSort);
        return event;
    }

    private static void report(String name, UnionDrawVideoAd.AdInfo adInfo) {
        if (adInfo != null) {
            ReportTracker.track(event(name, adInfo));
        }
    }

    public static void reportShow(UnionDrawVideoAd.AdInfo adInfo) {
        report("show", adInfo);
    }

    public static void reportExpose(UnionDrawVideoAd.AdInfo adInfo) {
        report("expose", adInfo);
    }

    public static void reportClick(UnionDrawVideoAd.AdInfo adInfo) {
        report("click", adInfo);
    }

    public static void reportVideoComplete(UnionDrawVideoAd.AdInfo adInfo) {
        report("video_complete", adInfo);
    }

    public static void reportDownloadStart(UnionDrawVideoAd.AdInfo adInfo) {
        report("download_start", adInfo);
    }

    public static void reportDownloadFinish(UnionDrawVideoAd.AdInfo adInfo) {
        report("download_finish", adInfo);
    }

    /**
     * playMs is sent as its decimal string, e.g. 4200 becomes "4200".
     */
    public static void reportVideoPause(UnionDrawVideoAd.AdInfo adInfo, long playMs) {
        if (adInfo != null) {
            Map<String, String> event = event("video_pause", adInfo);
            event.put("playMs", String.valueOf(playMs));
            ReportTracker.track(event);
        }
    }

    /**
     * Takes raw values rather than an AdInfo, so it reports whatever arguments are given; the code
     * goes in as text, e.g. -1 becomes "-1".
     */
    public static void reportVideoError(String requestId, String source, int code, String message) {
        Map<String, String> event = new HashMap<>();
        event.put("event", "video_error");
        event.put("requestId", requestId);
        event.put("source", source);
        event.put("code", String.valueOf(code));
        event.put("message", message);
        ReportTracker.track(event);
    }
}

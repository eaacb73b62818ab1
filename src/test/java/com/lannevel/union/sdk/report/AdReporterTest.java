/*
 * Checks that each of AdReporter's static report methods adds one ReportTracker event named for
 * it, carrying the ad's request id and source, and that a null ad info adds nothing. Events are
 * read back in call order from the static list, which is cleared first.
 */
package com.lannevel.union.sdk.report;

import static org.junit.Assert.assertEquals;

import com.lannevel.adx.sdk.tracker.report.ReportTracker;
import com.lannevel.union.sdk.UnionDrawVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdReporterTest {

    @Test
    public void eachEventReachesTheTrackerWithTheAdsFields() {
        UnionDrawVideoAd.AdInfo adInfo = new UnionDrawVideoAd.AdInfo();
        adInfo.requestId = "req-9";
        adInfo.source = "ks";
        adInfo.id = "ad-9";
        adInfo.cpm = "12";
        adInfo.wfSort = "2";
        ReportTracker.events.clear();

        AdReporter.reportShow(adInfo);
        AdReporter.reportExpose(adInfo);
        AdReporter.reportClick(adInfo);
        AdReporter.reportVideoComplete(adInfo);
        AdReporter.reportDownloadStart(adInfo);
        AdReporter.reportDownloadFinish(adInfo);
        // A pause report adds the ad's id, cpm and wfSort, plus the played milliseconds as a
        // string.
        AdReporter.reportVideoPause(adInfo, 1500);
        // The error report takes its request id and source directly, with a numeric code and a
        // free message.
        AdReporter.reportVideoError("req-9", "ks", 60009, "403:403");
        // Without an ad nothing is reported.
        AdReporter.reportShow(null);
        AdReporter.reportVideoPause(null, 10);

        List<String> names = new ArrayList<>();
        for (Map<String, String> event : ReportTracker.events) {
            names.add(event.get("event"));
            assertEquals("req-9", event.get("requestId"));
            assertEquals("ks", event.get("source"));
        }
        assertEquals(List.of("show", "expose", "click", "video_complete", "download_start", "download_finish",
                "video_pause", "video_error"), names);
        // Index 6 is the pause, since the two null calls added no events.
        Map<String, String> pause = ReportTracker.events.get(6);
        assertEquals("ad-9", pause.get("id"));
        assertEquals("12", pause.get("cpm"));
        assertEquals("2", pause.get("wfSort"));
        assertEquals("1500", pause.get("playMs"));
        Map<String, String> error = ReportTracker.events.get(7);
        assertEquals("60009", error.get("code"));
        assertEquals("403:403", error.get("message"));
    }
}

// Stand-in for the ADX SDK's report tracker: keeps each event in a list, as the report server
// would receive it.
package com.lannevel.adx.sdk.tracker.report;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ReportTracker {
    public static final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());

    public static void track(Map<String, String> event) {
        BLogger.d("UAD_LOG", "report " + event);
        events.add(event);
    }
}

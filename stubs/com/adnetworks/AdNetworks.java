// Stand-in for the request side of every ad network's SDK (tt, gdt, ks, vv, ssp, op, hw, pdd,
// adx...): an app or a test stocks ads on a network's unit; a load answers at once with the next
// ad stocked there, each served once, else with no fill (NO_FILL, "no fill").
package com.adnetworks;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public final class AdNetworks {
    public static final int NO_FILL = 20001;
    private static final Map<String, Queue<Object>> stock = new HashMap<>();

    public interface Answer {
        void onLoad(Object ad);

        void onError(int code, String message);
    }

    public static synchronized void stock(String network, String unitId, Object ad) {
        stock.computeIfAbsent(network + "/" + unitId, k -> new ArrayDeque<>()).add(ad);
    }

    public static void load(String network, String appId, String unitId, Answer answer) {
        Object ad;
        synchronized (AdNetworks.class) {
            Queue<Object> ads = stock.get(network + "/" + unitId);
            ad = ads == null ? null : ads.poll();
        }
        if (ad != null) {
            answer.onLoad(ad);
        } else {
            answer.onError(NO_FILL, "no fill");
        }
    }

    /** A splash's form: the answer comes at once, within any timeout. */
    public static void load(String network, String appId, String unitId, long timeout, Answer answer) {
        load(network, appId, unitId, answer);
    }
}

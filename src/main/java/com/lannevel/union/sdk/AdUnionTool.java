/*
 * A process-wide singleton. init stores the application context and network app ids, starts the
 * ADX AdTool and registers activity lifecycle callbacks; other classes read the context and ids
 * back from it.
 */
package com.lannevel.union.sdk;

import android.app.Application;
import android.content.Context;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's start: keeps the app's context and each network's app id.
 */
public final class AdUnionTool {
    private static final AdUnionTool adTool = new AdUnionTool();
    private final Map<String, String> appIds = new HashMap<>();
    private Context context;

    public static AdUnionTool getAdTool() {
        return adTool;
    }

    public void init(Application application, Map<String, String> appIds) {
        this.context = application;
        // putAll merges: a second init keeps earlier networks and replaces the ids of networks
        // given again.
        this.appIds.putAll(appIds);
        AdTool.getAdTool().init(application);
        application.registerActivityLifecycleCallbacks(UnionActivityUtils.getInstance());
        BLogger.d("UAD_LOG", "AdUnionTool init " + appIds.keySet());
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns null for any network init was not given, or before init.
     */
    public String getAppId(String network) {
        return appIds.get(network);
    }
}

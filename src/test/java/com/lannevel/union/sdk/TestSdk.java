package com.lannevel.union.sdk;

import android.app.Application;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test setup and waiting shared by the SDK's tests. */
public final class TestSdk {

    /** Starts the SDK as an app does, with an app id for each network ("tt-app", "gdt-app"...). */
    public static Application start(AdSetting.Data.As... slots) {
        Map<String, String> appIds = new HashMap<>();
        for (String network : new String[]{"tt", "gdt", "ks", "vv", "ssp", "op", "hw", "pdd", "adx"}) {
            appIds.put(network, network + "-app");
        }
        Application app = RuntimeEnvironment.getApplication();
        AdUnionTool.getAdTool().init(app, appIds);
        AdTool.getAdTool().getAdxManager().setAdSetting(new AdSetting(new AdSetting.Data(Arrays.asList(slots))));
        return app;
    }

    /** Waits up to five seconds for the condition; false when it never holds. */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }
}

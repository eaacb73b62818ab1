// Stand-in for the gdt ad network SDK's NativeUnifiedADAppMiitInfo: only the members this SDK calls.
package com.qq.e.ads.nativ;

public class NativeUnifiedADAppMiitInfo {
    private final String appName;

    public NativeUnifiedADAppMiitInfo(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }
}

// Stand-in for the ADX SDK's slot settings: answers from the AdSetting the app gives it.
package com.lannevel.adx.sdk;

import com.lannevel.adx.sdk.entity.AdSetting;

public final class AdxManager {
    private AdSetting adSetting;

    public void setAdSetting(AdSetting adSetting) {
        this.adSetting = adSetting;
    }

    private AdSetting.Data.As.Wf wf(String slotId) {
        if (adSetting != null && adSetting.data != null) {
            for (AdSetting.Data.As as : adSetting.data.as) {
                if (as.id.equals(slotId)) {
                    return as.wf;
                }
            }
        }
        return null;
    }

    /** True when the slot's waterfall layers are requested concurrently. */
    public boolean wfIsBf(String slotId) {
        AdSetting.Data.As.Wf wf = wf(slotId);
        return wf != null && wf.bf == 1;
    }

    public int getWfReqCount(String slotId) {
        AdSetting.Data.As.Wf wf = wf(slotId);
        return wf == null ? 0 : wf.rc;
    }

    /** The unit id (si) of the slot's layer of that network, or null. */
    public String getAdUnitId(String slotId, String network) {
        AdSetting.Data.As.Wf wf = wf(slotId);
        if (wf != null) {
            for (AdSetting.Data.As.Wf.So so : wf.so) {
                if (so.getId().equals(network)) {
                    return so.getSi();
                }
            }
        }
        return null;
    }
}

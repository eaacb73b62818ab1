/*
 * A mutable holder for one request: its slot id and the per-layer values the waterfall writes,
 * which the network loaders read back. Only slotId is set at construction; every other field keeps
 * its Java default (0, false or null) until a setter runs.
 */
package com.lannevel.union.sdk;

/**
 * One ad request's settings: the slot and what the waterfall writes into it for each layer.
 */
public class UnionAdSlot {
    private String slotId;
    private int req_count;
    /**
     * Above 0, NetworkAdLoader stores a cached fill in cacheLayersExtra (reward) or secondaryCache
     * (full-screen) instead of cacheLayers or primaryCache. It stays 0 unless set.
     */
    private int rty_cn;
    private boolean bidding;
    private boolean high;
    private boolean otherAD;
    private int scene;
    private int adCount;
    private String wf_sort;
    private String wf_switch;
    private long valid_time;
    /**
     * Kept as text and not parsed here; the example prints it after a waterfall fill.
     */
    private String cpm;
    private String placementId;
    private String rpm;
    /**
     * NetworkAdLoader asks the network for this unit together with appId at load time, so it must
     * be set before a load starts, as the example does for its splash slot.
     */
    private String unitId;
    private String appId;

    /**
     * The slot id never changes after construction; NetworkAdLoader uses it as the key of each
     * cache map.
     */
    public UnionAdSlot(String slotId) {
        this.slotId = slotId;
    }

    public String getSlotId() {
        return slotId;
    }

    public int getReq_count() {
        return req_count;
    }

    public void setReq_count(int req_count) {
        this.req_count = req_count;
    }

    public int getRty_cn() {
        return rty_cn;
    }

    public void setRty_cn(int rty_cn) {
        this.rty_cn = rty_cn;
    }

    public boolean isBidding() {
        return bidding;
    }

    public void setBidding(boolean bidding) {
        this.bidding = bidding;
    }

    public boolean isHigh() {
        return high;
    }

    public void setHigh(boolean high) {
        this.high = high;
    }

    public boolean isOtherAD() {
        return otherAD;
    }

    public void setOtherAD(boolean otherAD) {
        this.otherAD = otherAD;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public String getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public String getWf_switch() {
        return wf_switch;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public String getCpm() {
        return cpm;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getRpm() {
        return rpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}

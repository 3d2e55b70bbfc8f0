/*
 * Final fields that hold one ad slot's app id, position id, type and extra map. The map is stored
 * as given, not copied, so it stays shared with the caller.
 */
package com.zj.zjsdkplug.internal.model;

import java.util.Map;

public class AdConfig {
    public final String appId;
    public final String posId;
    /**
     * 2 splash, 5 rewarded.
     */
    public final int adType;
    public final Map<String, Object> extra;

    public AdConfig(String appId, String posId, int adType, Map<String, Object> extra) {
        this.appId = appId;
        this.posId = posId;
        this.adType = adType;
        this.extra = extra;
    }
}

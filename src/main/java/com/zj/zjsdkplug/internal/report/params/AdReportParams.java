/*
 * Mutable report parameters; AdDelegate logs posId with every event.
 */
package com.zj.zjsdkplug.internal.report.params;

public class AdReportParams {
    public String posId;
}

/*
 * Callback for the SSDP device search: either the found devices, or a failure, which
 * SsdpSearchLoader reports with a null list.
 */
package app.devicesetup.net;

import java.util.ArrayList;

import app.model.ApRuleInfo;

/**
 * 概要
 *   SSDPによるデバイス検索の結果を受け取る
 * */
public interface DeviceSearchListener {
    void onDevicesFound(ArrayList<ApRuleInfo> devices);
    void onSearchFailed(ArrayList<ApRuleInfo> devices);
}

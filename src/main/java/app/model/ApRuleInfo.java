/*
 * Holds identifiers and location for one device and persists itself through PreferenceStore. load
 * returns whatever loadDeviceInfoData gives back, and save hands this same object to
 * saveDeviceInfoData.
 */
package app.model;

import android.content.Context;

import java.io.Serializable;

import app.util.PreferenceStore;

/**
 * The model class to hold device info
 */
public class ApRuleInfo implements Serializable {

    /**
     * Every field starts as null, so an instance that was never filled prints the text null for
     * each value in toString.
     */
    public String applianceId = null;
    public String hashGuId = null;
    public String commId = null;
    public String location = null;
    public String partId = null;
    public String serialNumber = null;


    public static ApRuleInfo load(Context context) {
        return PreferenceStore.loadDeviceInfoData(context);
    }

    public void save(Context context) {
        PreferenceStore.saveDeviceInfoData(context, this);
    }

    @Override
    public String toString() {
        return "ApRuloInfoModel{" +
                "hashGuId='" + hashGuId + '\'' +
                ", commId='" + commId + '\'' +
                ", location='" + location + '\'' +
                ", partId='" + partId + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", applianceId='" + applianceId + '\'' +
                '}';
    }
}

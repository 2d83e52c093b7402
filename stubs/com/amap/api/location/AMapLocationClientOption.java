// Stand-in for the AMap location SDK: request options.
package com.amap.api.location;

/**
 * Drops mode, latest and address settings; AMap's option keeps them.
 */
public class AMapLocationClientOption {
    boolean onceLocation;

    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        return this;
    }
}

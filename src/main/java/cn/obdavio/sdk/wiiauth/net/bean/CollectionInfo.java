package cn.obdavio.sdk.wiiauth.net.bean;

/**
 * Description : 采集信息，随认证数据一起上报的设备与位置信息
 */
public class CollectionInfo {
    /**
     * "longitude,latitude" (GCJ-02) of the last fix, or null without location permission.
     */
    public String location;
    public String deviceId;
    public String osVersion;
}

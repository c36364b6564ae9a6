// Stand-in for the Baidu location SDK's BDLocation (not served): a location fix with its address
// and the indoor details the SDK's indoor parts set. Only the members the app calls.
package com.baidu.location;

import java.util.List;

public class BDLocation {
    /** A fix from the network locator. */
    public static final int TypeNetWorkLocation = 161;

    /**
     * These fields are public in this stub, so callers can read and write them directly, whereas
     * the SDK class keeps its state private behind getters and setters.
     */
    public int locType;
    public double latitude;
    public double longitude;
    public float radius;
    public float direction;
    public String time;
    public Address address;
    public String addrStr;
    public List<String> poiList;
    public String locationDescribe;
    public String floor;
    public String buildingID;
    public String buildingName;
    public int parkAvailable;
    public String networkLocationType;
    public boolean indoorLocMode;
    public int userIndoorState;
    public int indoorNetworkState;

    public BDLocation() {
    }

    /**
     * Copies only the fields this stub declares, sharing the same Address and POI list objects
     * with the source; the SDK's fix also carries values such as altitude and speed, which this
     * stub neither has nor copies.
     */
    public BDLocation(BDLocation other) {
        locType = other.locType;
        latitude = other.latitude;
        longitude = other.longitude;
        radius = other.radius;
        direction = other.direction;
        time = other.time;
        address = other.address;
        addrStr = other.addrStr;
        poiList = other.poiList;
        locationDescribe = other.locationDescribe;
        floor = other.floor;
        buildingID = other.buildingID;
        buildingName = other.buildingName;
        parkAvailable = other.parkAvailable;
        networkLocationType = other.networkLocationType;
        indoorLocMode = other.indoorLocMode;
        userIndoorState = other.userIndoorState;
        indoorNetworkState = other.indoorNetworkState;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddr(Address address) {
        this.address = address;
    }

    public String getProvince() {
        return address == null ? null : address.province;
    }

    public String getCity() {
        return address == null ? null : address.city;
    }

    public String getDistrict() {
        return address == null ? null : address.district;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public List<String> getPoiList() {
        return poiList;
    }

    public void setPoiList(List<String> poiList) {
        this.poiList = poiList;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public void setLocationDescribe(String locationDescribe) {
        this.locationDescribe = locationDescribe;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setParkAvailable(int parkAvailable) {
        this.parkAvailable = parkAvailable;
    }

    public String getNetworkLocationType() {
        return networkLocationType;
    }

    public void setNetworkLocationType(String networkLocationType) {
        this.networkLocationType = networkLocationType;
    }

    public void setIndoorLocMode(boolean indoorLocMode) {
        this.indoorLocMode = indoorLocMode;
    }

    public void setUserIndoorState(int userIndoorState) {
        this.userIndoorState = userIndoorState;
    }

    public void setIndoorNetworkState(int indoorNetworkState) {
        this.indoorNetworkState = indoorNetworkState;
    }
}

/*
 * Holds the settings a client sends through setWiiAuthConfig. On the wire it is the three ints in
 * field order followed by one boolean array of the seven flags; the Parcel constructor unpacks the
 * array by index.
 */
package cn.obdavio.sdk.wiiauth.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SDK settings a client hands to setWiiAuthConfig. The defaults are those of WiiAuthSettings, so
 * a bean with only debugMode set leaves every other setting as it was (liteMode, front camera,
 * two actions, 8-second liveness stages).
 */
public class WiiAuthConfigBean implements Parcelable {
    public int liveType = 8;
    public int lvdtCount = 2;
    public int lvdtTimeout = 8;
    public boolean playSound = false;
    public boolean liteMode = true;
    public boolean debugMode = false;
    public boolean notSafetyCheck = false;
    public boolean cameraFront = true;
    public boolean sdkLogFileMode = false;
    public boolean lvdtLogFileMode = false;

    public WiiAuthConfigBean() {
    }

    public WiiAuthConfigBean(Parcel in) {
        liveType = in.readInt();
        lvdtCount = in.readInt();
        lvdtTimeout = in.readInt();
        // readBooleanArray fails unless this length equals the length that was written, so adding
        // a flag means growing this array and the one in writeToParcel together.
        boolean[] flags = new boolean[7];
        in.readBooleanArray(flags);
        // The indices must match the order of the array literal in writeToParcel: playSound is 0
        // and lvdtLogFileMode is 6.
        playSound = flags[0];
        liteMode = flags[1];
        debugMode = flags[2];
        notSafetyCheck = flags[3];
        cameraFront = flags[4];
        sdkLogFileMode = flags[5];
        lvdtLogFileMode = flags[6];
    }

    /**
     * Returns this so a caller can chain it, as in new WiiAuthConfigBean().setIsDebugMode(true).
     */
    public WiiAuthConfigBean setIsDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public int getLiveType() {
        return liveType;
    }

    public int getLvdtCount() {
        return lvdtCount;
    }

    public int getLvdtTimeout() {
        return lvdtTimeout;
    }

    public boolean isPlaySound() {
        return playSound;
    }

    public boolean isLiteMode() {
        return liteMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isNotSafetyCheck() {
        return notSafetyCheck;
    }

    public boolean isCameraFront() {
        return cameraFront;
    }

    public boolean isSdkLogFileMode() {
        return sdkLogFileMode;
    }

    public boolean isLvdtLogFileMode() {
        return lvdtLogFileMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(liveType);
        dest.writeInt(lvdtCount);
        dest.writeInt(lvdtTimeout);
        // The position of each flag in this literal is its index in the Parcel constructor.
        dest.writeBooleanArray(new boolean[]{playSound, liteMode, debugMode, notSafetyCheck,
                cameraFront, sdkLogFileMode, lvdtLogFileMode});
    }

    public static final Creator<WiiAuthConfigBean> CREATOR = new Creator<WiiAuthConfigBean>() {
        @Override
        public WiiAuthConfigBean createFromParcel(Parcel in) {
            return new WiiAuthConfigBean(in);
        }

        @Override
        public WiiAuthConfigBean[] newArray(int size) {
            return new WiiAuthConfigBean[size];
        }
    };
}

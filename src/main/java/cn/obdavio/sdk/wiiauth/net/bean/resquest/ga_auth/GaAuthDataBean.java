/*
 * Each GA screen sets the fields it gathered and passes the bean on to the next. writeToParcel and
 * the Parcel constructor keep the same order: authMode, idInfo behind a 1/0 presence flag, then
 * the three strings. Reordering one side alone corrupts every field after the change.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth;

import android.os.Parcel;
import android.os.Parcelable;

import cn.obdavio.sdk.wiiauth.net.bean.resquest.IdInfoEntity;

/**
 * Auth data gathered across the GA screens (input page, BLE read, auth code, liveness) and passed
 * between them as the "GaAuthIdInfoExtra" Parcelable.
 */
public class GaAuthDataBean implements Parcelable {
    /**
     * Stays 0 until setAuthMode is called, and is parcelled as a plain int.
     */
    public int authMode;
    public IdInfoEntity idInfo;
    public String authCode;
    public String hackParam;
    public String portrait;

    public GaAuthDataBean() {
    }

    public GaAuthDataBean(Parcel in) {
        authMode = in.readInt();
        // A 0 flag means no IdInfoEntity bytes follow, so the field stays null and authCode is
        // read next.
        idInfo = in.readInt() != 0 ? IdInfoEntity.CREATOR.createFromParcel(in) : null;
        authCode = in.readString();
        hackParam = in.readString();
        portrait = in.readString();
    }

    public void setAuthMode(int authMode) {
        this.authMode = authMode;
    }

    public void setIdInfo(IdInfoEntity idInfo) {
        this.idInfo = idInfo;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setHackParam(String hackParam) {
        this.hackParam = hackParam;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(authMode);
        // The flag lets a bean built before the card read round-trip with idInfo still null.
        dest.writeInt(idInfo != null ? 1 : 0);
        if (idInfo != null) {
            idInfo.writeToParcel(dest, flags);
        }
        // These three may be null, which matters before the auth-code and liveness screens fill
        // them; writeString and readString carry the null through.
        dest.writeString(authCode);
        dest.writeString(hackParam);
        dest.writeString(portrait);
    }

    /**
     * Reading the bean back from the intent extra goes through createFromParcel.
     */
    public static final Creator<GaAuthDataBean> CREATOR = new Creator<GaAuthDataBean>() {
        @Override
        public GaAuthDataBean createFromParcel(Parcel in) {
            return new GaAuthDataBean(in);
        }

        @Override
        public GaAuthDataBean[] newArray(int size) {
            return new GaAuthDataBean[size];
        }
    };
}

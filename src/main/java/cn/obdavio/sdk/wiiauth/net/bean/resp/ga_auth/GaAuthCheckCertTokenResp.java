/*
 * Response carrying a list of needed-info names, a cert token and an int mode, and passing them
 * between Android components as a Parcel. writeToParcel and the parcel constructor handle the same
 * three fields in the same order (list, token, mode). Changing one without the other makes every
 * later field read wrong.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GaAuthCheckCertTokenResp extends BaseGaAuthData implements Parcelable {
    public List<String> needInfo;
    public String certToken;
    /**
     * Defaults to 0 when never set.
     */
    public int mode;

    public List<String> getNeedInfo() {
        return needInfo;
    }

    public String getCertToken() {
        return certToken;
    }

    public int getMode() {
        return mode;
    }

    public void setNeedInfo(List<String> needInfo) {
        this.needInfo = needInfo;
    }

    public void setCertToken(String certToken) {
        this.certToken = certToken;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeStringList also records a null list, and createStringArrayList then gives null back, so
     * needInfo survives a round trip either as null or as a list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(needInfo);
        dest.writeString(certToken);
        dest.writeInt(mode);
    }

    public GaAuthCheckCertTokenResp() {
    }

    public GaAuthCheckCertTokenResp(Parcel in) {
        needInfo = in.createStringArrayList();
        certToken = in.readString();
        mode = in.readInt();
    }

    public static final Creator<GaAuthCheckCertTokenResp> CREATOR = new Creator<GaAuthCheckCertTokenResp>() {
        @Override
        public GaAuthCheckCertTokenResp createFromParcel(Parcel in) {
            return new GaAuthCheckCertTokenResp(in);
        }

        @Override
        public GaAuthCheckCertTokenResp[] newArray(int size) {
            return new GaAuthCheckCertTokenResp[size];
        }
    };
}

/*
 * Response holding an API version and a result string plus the inherited retMessage and retCode,
 * and moving all four through an Android Parcel. The parcel constructor reads them in exactly the
 * order writeToParcel writes them: apiVersion, resStr, retMessage, then retCode.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description : 实名认证响应
 */
public class IDAuthDataResp extends BaseResp implements Parcelable {
    public String apiVersion;
    public String resStr;

    /**
     * retMessage and retCode are not declared here; they come from BaseResp or a class above it.
     */
    public IDAuthDataResp(Parcel in) {
        apiVersion = in.readString();
        resStr = in.readString();


        retMessage = in.readString();
        retCode = in.readInt();
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public String getResStr() {
        return resStr;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setResStr(String resStr) {
        this.resStr = resStr;
    }

    /**
     * Lets Android rebuild instances, and arrays of them, from a parcel.
     */
    public static final Creator<IDAuthDataResp> CREATOR = new Creator<IDAuthDataResp>() {
        @Override
        public IDAuthDataResp createFromParcel(Parcel in) {
            return new IDAuthDataResp(in);
        }

        @Override
        public IDAuthDataResp[] newArray(int size) {
            return new IDAuthDataResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(apiVersion);
        dest.writeString(resStr);

        dest.writeString(retMessage);
        dest.writeInt(retCode);
    }
}

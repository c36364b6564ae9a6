package cn.obdavio.sdk.wiiauth.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The outcome of an auth flow: 10000 for success, otherwise the SDK's or the server's code, with
 * the cert token the flow ran for. Sent in the result broadcasts and to the AIDL listeners.
 */
public class AuthResultContent implements Parcelable {
    public int retCode;
    public String retMessage;
    public String certToken;

    public AuthResultContent(int retCode, String retMessage, String certToken) {
        this.retCode = retCode;
        this.retMessage = retMessage;
        this.certToken = certToken;
    }

    public AuthResultContent(Parcel in) {
        retCode = in.readInt();
        retMessage = in.readString();
        certToken = in.readString();
    }

    public int getRetCode() {
        return retCode;
    }

    public String getRetMessage() {
        return retMessage;
    }

    public String getCertToken() {
        return certToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(retCode);
        dest.writeString(retMessage);
        dest.writeString(certToken);
    }

    public static final Creator<AuthResultContent> CREATOR = new Creator<AuthResultContent>() {
        @Override
        public AuthResultContent createFromParcel(Parcel in) {
            return new AuthResultContent(in);
        }

        @Override
        public AuthResultContent[] newArray(int size) {
            return new AuthResultContent[size];
        }
    };
}

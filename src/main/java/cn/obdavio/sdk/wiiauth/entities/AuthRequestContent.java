/*
 * Carries the host app's request across the binder. writeToParcel and the Parcel constructor must
 * list the same fields in the same order with the same types, because the parcel holds no field
 * names. Adding a field means adding it at the same position in both.
 */
package cn.obdavio.sdk.wiiauth.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the host app asks the SDK to do: the mode, the cert token and its signature from the app's
 * server, and the identity fields some modes need. Crosses the binder in launchAuth/launchDecode.
 */
public class AuthRequestContent implements Parcelable {
    public String certToken;
    public String certTokenSignature;
    public int mode;
    public String fullName;        //姓名
    public String idNum;           //身份证号
    public String idStartDate;     //有效期起始
    public String idEndDate;       //有效期截止
    /**
     * Only for mode 66: empty, OPERATION_INPUT_LIVENESS, OPERATION_INPUT_TAKE_PHOTO or
     * OPERATION_DECODE_TAKE_PHOTO.
     */
    public String operationType;
    public String businessToken;
    /**
     * Travels as an int: writeToParcel writes 1 or 0.
     */
    public boolean decodeModeEnable;

    public AuthRequestContent() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public AuthRequestContent(Parcel in) {
        certToken = in.readString();
        certTokenSignature = in.readString();
        mode = in.readInt();
        fullName = in.readString();
        idNum = in.readString();
        idStartDate = in.readString();
        idEndDate = in.readString();
        operationType = in.readString();
        businessToken = in.readString();
        // Any nonzero int reads back as true, the counterpart of the 1/0 written at the end of
        // writeToParcel.
        decodeModeEnable = in.readInt() != 0;
    }

    public String getCertToken() {
        return certToken;
    }

    public void setCertToken(String certToken) {
        this.certToken = certToken;
    }

    public String getCertTokenSignature() {
        return certTokenSignature;
    }

    public void setCertTokenSignature(String certTokenSignature) {
        this.certTokenSignature = certTokenSignature;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    /**
     * idStartDate, idEndDate, operationType, businessToken and decodeModeEnable have getters but
     * no setters, so callers assign them through the public fields.
     */
    public String getIdStartDate() {
        return idStartDate;
    }

    public String getIdEndDate() {
        return idEndDate;
    }

    public String getOperationType() {
        return operationType;
    }

    public String getBusinessToken() {
        return businessToken;
    }

    public boolean isDecodeModeEnable() {
        return decodeModeEnable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed here; writeString records them and readString returns null on
        // the other side.
        dest.writeString(certToken);
        dest.writeString(certTokenSignature);
        dest.writeInt(mode);
        dest.writeString(fullName);
        dest.writeString(idNum);
        dest.writeString(idStartDate);
        dest.writeString(idEndDate);
        dest.writeString(operationType);
        dest.writeString(businessToken);
        dest.writeInt(decodeModeEnable ? 1 : 0);
    }

    /**
     * Stub.onTransact calls createFromParcel only after reading a nonzero presence int.
     */
    public static final Creator<AuthRequestContent> CREATOR = new Creator<AuthRequestContent>() {
        @Override
        public AuthRequestContent createFromParcel(Parcel in) {
            return new AuthRequestContent(in);
        }

        @Override
        public AuthRequestContent[] newArray(int size) {
            return new AuthRequestContent[size];
        }
    };
}

/*
 * Holds one ID-card read result. It is flattened as the code, the message, and then an optional
 * IdInfoEntity preceded by a 1/0 presence flag, an order the Parcel constructor reads back
 * exactly.
 */
package cn.obdavio.sdk.wiiauth.entities;

import android.os.Parcel;
import android.os.Parcelable;

import cn.obdavio.sdk.wiiauth.net.bean.resquest.IdInfoEntity;

/**
 * The outcome of reading an ID card over the BLE reader: the code, its message and the card
 * fields (null when nothing was read).
 */
public class DecodeResultContent implements Parcelable {
    public int retCode;
    public String retMessage;
    public IdInfoEntity idInfo;

    public DecodeResultContent(int retCode, String retMessage, IdInfoEntity idInfo) {
        this.retCode = retCode;
        this.retMessage = retMessage;
        this.idInfo = idInfo;
    }

    public DecodeResultContent(Parcel in) {
        retCode = in.readInt();
        retMessage = in.readString();
        // When the flag is 0, no idInfo bytes follow and the field stays null; reading without the
        // flag would misread whatever comes next.
        idInfo = in.readInt() != 0 ? IdInfoEntity.CREATOR.createFromParcel(in) : null;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getRetMessage() {
        return retMessage;
    }

    public IdInfoEntity getIdInfo() {
        return idInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(retCode);
        dest.writeString(retMessage);
        // Writing the flag first lets a null idInfo round-trip as null. For example, (30001,
        // "msg", null) becomes the int 30001, the string, and the int 0.
        dest.writeInt(idInfo != null ? 1 : 0);
        if (idInfo != null) {
            idInfo.writeToParcel(dest, flags);
        }
    }

    public static final Creator<DecodeResultContent> CREATOR = new Creator<DecodeResultContent>() {
        @Override
        public DecodeResultContent createFromParcel(Parcel in) {
            return new DecodeResultContent(in);
        }

        @Override
        public DecodeResultContent[] newArray(int size) {
            return new DecodeResultContent[size];
        }
    };
}

/*
 * Holds the fields of an ID card: name, number, validity start and end, address, birth date,
 * issuing office, ethnicity, sex, and a readImg string. It can pass between Android components as
 * a Parcel, and toString lays the fields out as labelled lines for display. The parcel constructor
 * and writeToParcel walk the same ten fields in the same order, so adding or reordering a field
 * means changing both together.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest;

import android.os.Parcel;
import android.os.Parcelable;

public class IdInfoEntity implements Parcelable {
    public String fullName;    //姓名
    public String idNum;       //身份证号
    public String idStartDate;       //有效期起始
    public String idEndDate;         //有效期截止
    public String address;         //住址
    public String birthDate;         //出生日期
    public String department;         //签发机关
    public String nation;         //民族
    public String sex;         //性别
    /**
     * Carried through the parcel like the other fields but left out of toString.
     */
    public String readImg;

    /**
     * Reads ten strings in the order writeToParcel writes them, and a field written as null comes
     * back as null.
     */
    public IdInfoEntity(Parcel in) {
        fullName = in.readString();
        idNum = in.readString();
        idStartDate = in.readString();
        idEndDate = in.readString();
        address = in.readString();
        birthDate = in.readString();
        department = in.readString();
        nation = in.readString();
        sex = in.readString();
        readImg = in.readString();
    }

    public String getAddress() {
        return address;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getDepartment() {
        return department;
    }

    public String getFullName() {
        return fullName;
    }

    public String getIdEndDate() {
        return idEndDate;
    }

    public String getIdNum() {
        return idNum;
    }

    public String getIdStartDate() {
        return idStartDate;
    }

    public String getNation() {
        return nation;
    }

    public String getReadImg() {
        return readImg;
    }

    public String getSex() {
        return sex;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setIdEndDate(String idEndDate) {
        this.idEndDate = idEndDate;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public void setIdStartDate(String idStartDate) {
        this.idStartDate = idStartDate;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setReadImg(String readImg) {
        this.readImg = readImg;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Empty constructor for building an entity field by field with the setters.
     */
    public IdInfoEntity() {
    }

    /**
     * Starts with a CRLF and puts each labelled field on its own CRLF-separated line, with extra
     * spaces inside some labels to align them, and null fields print as null. The validity line
     * joins start and end with a dash, so start S and end E show as S-E, and a missing end shows
     * as S-null.
     */
    @Override
    public String toString() {
        return "\r\n" +
                "姓        名：" + fullName   + "\r\n" +
                "性        别：" + sex   + "\r\n" +
                "民        族：" + nation   + "\r\n" +
                "出生日期：" + birthDate   + "\r\n" +
                "住        址：" + address   + "\r\n" +
                "身份 证号：" + idNum   + "\r\n" +
                "签发 机关：" + department   + "\r\n" +
                "有  效  期：" + idStartDate + "-" + idEndDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fullName);
        dest.writeString(idNum);
        dest.writeString(idStartDate);
        dest.writeString(idEndDate);
        dest.writeString(address);
        dest.writeString(birthDate);
        dest.writeString(department);
        dest.writeString(nation);
        dest.writeString(sex);
        dest.writeString(readImg);
    }

    /**
     * Used by Android to rebuild instances, and arrays of them, from a parcel.
     */
    public static final Creator<IdInfoEntity> CREATOR = new Creator<IdInfoEntity>() {
        @Override
        public IdInfoEntity createFromParcel(Parcel in) {
            return new IdInfoEntity(in);
        }

        @Override
        public IdInfoEntity[] newArray(int size) {
            return new IdInfoEntity[size];
        }
    };
}

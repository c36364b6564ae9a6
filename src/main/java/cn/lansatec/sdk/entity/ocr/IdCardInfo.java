/*
 * Carries the text fields read from an ID card, together with the card image and a cropped face
 * image as JPEG bytes. The first constructor copies everything from an IdCardOcrResult, takes the
 * result code from its own argument, and encodes the face image once during construction. The
 * second constructor records only a result code and leaves every other field at its default.
 * Setters return this so fields can be filled by chaining, and because all fields are public they
 * can also be written directly.
 */
package cn.lansatec.sdk.entity.ocr;

import cn.lansatec.IdCardOcrResult;

public class IdCardInfo {
    public int cardType;
    public int result;

    public String name;
    public String gender;
    public String race;
    public String birth;
    public String address;
    public String province;
    public String city;
    public String id;

    public String authority;
    public String validdate1;
    public String validdate2;

    public byte[] jpgData;

    public byte[]  faceJpgData;

    /**
     * result comes from the parameter rather than from ocrResult, so the caller sets the status
     * even when OCR data is present; ocrResult must not be null because its fields are read at
     * once.
     */
    public IdCardInfo(IdCardOcrResult ocrResult, int result) {
        this.cardType = ocrResult.cardType;
        this.result = result;
        this.name = ocrResult.name;
        this.gender = ocrResult.gender;
        this.race = ocrResult.race;
        this.birth = ocrResult.birth;
        this.address = ocrResult.address;
        this.province = ocrResult.province;
        this.city = ocrResult.city;
        this.id = ocrResult.id;

        this.authority = ocrResult.authority;
        this.validdate1 = ocrResult.validdate1;
        this.validdate2 = ocrResult.validdate2;
        // Only the array reference is stored, so this buffer is shared with ocrResult, and a
        // change to its contents through either object shows in both.
        this.jpgData = ocrResult.jpgData;

        // The face is converted only here, so faceJpgData stays null when the OCR result carried
        // no face image.
        IdCardOcrResult.FaceImage faceImage = ocrResult.faceImage;
        if (faceImage != null){
            faceJpgData = faceImage.toJpg();
        }
    }

    /**
     * Every string and both byte arrays stay null and cardType stays 0, so of all the getters only
     * getResult returns something set by this constructor.
     */
    public IdCardInfo(int result) {
        this.result = result;
    }

    public int getCardType() {
        return cardType;
    }

    public int getResult() {
        return result;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getRace() {
        return race;
    }

    public String getBirth() {
        return birth;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getId() {
        return id;
    }

    public String getAuthority() {
        return authority;
    }

    public String getValiddate1() {
        return validdate1;
    }

    public String getValiddate2() {
        return validdate2;
    }

    public byte[] getJpgData() {
        return jpgData;
    }

    public byte[] getFaceJpgData() {
        return faceJpgData;
    }

    /**
     * Each setter here returns this, which allows chains such as new
     * IdCardInfo(code).setName(n).setId(i).
     */
    public IdCardInfo setCardType(int cardType) {
        this.cardType = cardType;
        return this;
    }

    public IdCardInfo setResult(int result) {
        this.result = result;
        return this;
    }

    public IdCardInfo setName(String name) {
        this.name = name;
        return this;
    }

    public IdCardInfo setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public IdCardInfo setRace(String race) {
        this.race = race;
        return this;
    }

    public IdCardInfo setBirth(String birth) {
        this.birth = birth;
        return this;
    }

    public IdCardInfo setAddress(String address) {
        this.address = address;
        return this;
    }

    public IdCardInfo setProvince(String province) {
        this.province = province;
        return this;
    }

    public IdCardInfo setCity(String city) {
        this.city = city;
        return this;
    }

    public IdCardInfo setId(String id) {
        this.id = id;
        return this;
    }

    public IdCardInfo setAuthority(String authority) {
        this.authority = authority;
        return this;
    }

    public IdCardInfo setValiddate1(String validdate1) {
        this.validdate1 = validdate1;
        return this;
    }

    public IdCardInfo setValiddate2(String validdate2) {
        this.validdate2 = validdate2;
        return this;
    }

    public IdCardInfo setJpgData(byte[] jpgData) {
        this.jpgData = jpgData;
        return this;
    }

    public IdCardInfo setFaceJpgData(byte[] faceJpgData) {
        this.faceJpgData = faceJpgData;
        return this;
    }

    @Override
    public String toString() {
        // Lists every text field but neither byte array; a null string prints as 'null' inside the
        // quotes.
        return "IdCardInfo{" +
                "cardType=" + cardType +
                ", result=" + result +
                ", name='" + name + '\'' +
                ", gender='" + gender + '\'' +
                ", race='" + race + '\'' +
                ", birth='" + birth + '\'' +
                ", address='" + address + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", id='" + id + '\'' +
                ", authority='" + authority + '\'' +
                ", validdate1='" + validdate1 + '\'' +
                ", validdate2='" + validdate2 + '\'' +
                '}';
    }
}

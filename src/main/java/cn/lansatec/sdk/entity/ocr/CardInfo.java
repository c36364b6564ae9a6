/*
 * Holds one card capture: a card image buffer with its size, an optional cropped face buffer with
 * its size, a type, a result code and a quality score. Either constructor fills the card fields,
 * and the longer one also fills the result, score and face fields. jpgData is only ever set
 * through setJpgData. getJpgFaceData builds JPEG bytes on demand from faceData, faceWidth and
 * faceHeight, so those three must be kept consistent with each other.
 */
package cn.lansatec.sdk.entity.ocr;

import android.graphics.Bitmap;

import cn.lansatec.util.ImgUtil;

public class CardInfo {
    public int         cardType;         // 卡片类型
    public int         result;
    public float         qualityScore;
    public byte[]      cardData;
    public int         cardWidth;
    public int         cardHeight;
    public byte[]      faceData;               // 抠出来的人脸图片
    public int         faceWidth;          // 返回人脸宽度
    public int         faceHeight;         // 返回人脸高度
    /**
     * Not filled by either constructor; it stays null until setJpgData is called.
     */
    public byte[]      jpgData;

    public CardInfo( int cardType, int result, float qualityScore, byte[] cardData, int cardWidth, int cardHeight, byte[] faceData, int faceWidth, int faceHeight) {
        this.cardType = cardType;
        this.result = result;
        this.qualityScore = qualityScore;
        this.cardData = cardData;
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
        this.faceData = faceData;
        this.faceWidth = faceWidth;
        this.faceHeight = faceHeight;
    }

    /**
     * Leaves result, qualityScore, faceWidth and faceHeight at 0, and faceData and jpgData null,
     * so getJpgFaceData on such an object passes a null buffer with zero size to ImgUtil.
     */
    public CardInfo( int cardType, byte[] cardData, int cardWidth, int cardHeight) {
        this.cardType = cardType;
        this.cardData = cardData;
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
    }

    public int getCardType() {
        return cardType;
    }

    public int getResult() {
        return result;
    }

    public float getQualityScore() {
        return qualityScore;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setQualityScore(float qualityScore) {
        this.qualityScore = qualityScore;
    }

    public byte[] getCardData() {
        return cardData;
    }

    public byte[] getFaceData() {
        return faceData;
    }

    public int getCardWidth() {
        return cardWidth;
    }

    public int getCardHeight() {
        return cardHeight;
    }
    public int getFaceWidth() {
        return faceWidth;
    }

    public int getFaceHeight() {
        return faceHeight;
    }

    public void setCardData(byte[] cardData) {
        this.cardData = cardData;
    }

    public void setCardWidth(int cardWidth) {
        this.cardWidth = cardWidth;
    }

    public void setCardHeight(int cardHeight) {
        this.cardHeight = cardHeight;
    }

    public void setFaceData(byte[] faceData) {
        this.faceData = faceData;
    }

    public void setFaceWidth(int faceWidth) {
        this.faceWidth = faceWidth;
    }

    public void setFaceHeight(int faceHeight) {
        this.faceHeight = faceHeight;
    }

    /**
     * Unlike the other setters, this one returns this, so it can be chained right after
     * construction, e.g. new CardInfo(type, data, w, h).setJpgData(bytes).
     */
    public CardInfo setJpgData(byte[] jpgData) {
        this.jpgData = jpgData;
        return this;
    }

    public byte[] getJpgData() {
        return jpgData;
    }

    public byte[] getJpgFaceData(){
        // Encodes again on every call at JPEG quality 100 and caches nothing; it neither reads nor
        // sets jpgData.
        return ImgUtil.bgrToBinary(faceData, faceWidth, faceHeight, Bitmap.CompressFormat.JPEG, 100);
    }

    @Override
    public String toString() {
        // Arrays are shown by length, or 空 when null, rather than by content; jpgData is left out.
        return "CardInfo{" +
                "cardType=" + cardType +
                ", result=" + result +
                ", qualityScore=" + qualityScore +
                ", cardData=" + (cardData == null?"空":cardData.length) +
                ", cardWidth=" + cardWidth +
                ", cardHeight=" + cardHeight +
                ", faceData=" + (faceData == null?"空":faceData.length) +
                ", faceWidth=" + faceWidth +
                ", faceHeight=" + faceHeight +
                '}';
    }
}

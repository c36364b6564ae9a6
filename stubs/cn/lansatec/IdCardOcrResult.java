// Stand-in for the LansaTec OCR SDK (not served): an ID card read by OCR, with the face cut out.
package cn.lansatec;

import android.graphics.Bitmap;

import cn.lansatec.util.ImgUtil;

public class IdCardOcrResult {
    public int cardType;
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
    public FaceImage faceImage;

    /**
     * The face on the card as BGR pixels.
     */
    public static class FaceImage {
        public byte[] data;
        public int width;
        public int height;

        public byte[] toJpg() {
            return ImgUtil.bgrToBinary(data, width, height, Bitmap.CompressFormat.JPEG, 100);
        }
    }
}

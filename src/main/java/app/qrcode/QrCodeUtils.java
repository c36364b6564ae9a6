/*
 * Two independent helpers: one turns bytes into lowercase hex text, the other renders a string as
 * a QR code bitmap with ZXing's MultiFormatWriter.
 */
package app.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * 二维码生成
 */
public class QrCodeUtils {
    /**
     * @param bytes 字节数组
     * @return 十六进制字符串
     */
    public String toHexString(byte[] bytes) {
        String qrValue = "";
        // Each byte yields two characters, so the result is twice bytes.length long, and an empty
        // array gives "". Masking with 0xFF maps -1 to 255 ("ff"), and 10 becomes "a", which is
        // padded to "0a".
        for (int i = 0; i < bytes.length; i++) {
            // toHexString:返回十六进制表示的整数参数的字符串表示的无符号整数。
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            // 不足两位时补0
            if (hex.length() == 1) {
                qrValue += "0";
            }
            qrValue += hex;
        }
        return qrValue;
    }

    /**
     * 创建二维码Bitmap
     * @param data 二维码内容
     * @return 二维码Bitmap
     */
    public Bitmap createQrBitmap(String data) {
        final String CHARSET = "UTF-8";
        //二维码尺寸
        int height = 500;
        int width = 500;
        try {
            Hashtable hst = new Hashtable<>();
            // The UTF-8 hint makes non-ASCII content encode as UTF-8 bytes inside the code.
            hst.put(EncodeHintType.CHARACTER_SET, CHARSET);
            BitMatrix matrix;
            //  生成二维码矩阵信息
            matrix = new MultiFormatWriter().encode(data, BarcodeFormat.QR_CODE, width, height, hst);
            // The matrix size is read back instead of assuming 500 x 500, so the pixel array
            // matches what ZXing produced.
            width = matrix.getWidth();
            height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < width; y++) {
                for (int i = 0; i < height; i++) {
                    // Row-major layout: row i, column y lands at i*width + y. For example, with
                    // width 500, row 2, column 3 gives index 1003. Set modules are opaque black
                    // and the rest opaque white.
                    pixels[i * width + y] = matrix.get(y, i) == true ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bmp = null;
            try {
                // RGB_565 stores no alpha, which these opaque colours don't need. If allocation
                // throws OutOfMemoryError, bmp stays null and null is returned.
                bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                bmp.setPixels(pixels, 0, width, 0, 0, width, height);
            } catch (OutOfMemoryError e) {

            }
            return bmp;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached after a WriterException, so callers get null from either kind of failure.
        return null;
    }
}

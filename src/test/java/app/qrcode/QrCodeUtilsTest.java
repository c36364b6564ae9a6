/*
 * Checks QrCodeUtils by reading its generated bitmap back with ZXing's QR reader, non-ASCII text
 * included, and by checking how it encodes bytes as hex.
 */
package app.qrcode;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeUtilsTest {

    @Test
    public void bitmapDecodesBackToItsText() throws Exception {
        Bitmap bmp = new QrCodeUtils().createQrBitmap("evidence-42 证据");
        // The bitmap's ARGB pixels go straight into RGBLuminanceSource, and HybridBinarizer turns
        // them into black and white for the reader.
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        String text = new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        assertEquals("evidence-42 证据", text);
    }

    @Test
    public void hexKeepsTwoDigitsPerByte() {
        // -1 becomes ff and 10 becomes 0a, so bytes are read unsigned and padded to two digits.
        assertEquals("ff0a00", new QrCodeUtils().toHexString(new byte[]{-1, 10, 0}));
    }
}

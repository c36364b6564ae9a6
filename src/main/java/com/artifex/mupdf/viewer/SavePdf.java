/*
 * Stamps a bitmap onto one page of an existing PDF and writes the result to a second file, using
 * iText's PdfReader and PdfStamper. Callers construct it with the input and output paths, then set
 * the bitmap, density, scale, page number and screen width through the setters before calling
 * addText, which reads those fields without checking them. addText turns the bitmap into PNG
 * bytes, sizes the image from the page width and bitmap width, and places it on the page's
 * over-content layer. Checked iText and I/O errors are printed and logged rather than thrown,
 * while unchecked ones, such as from a null bitmap, propagate after the finally block closes the
 * streams.
 */
package com.artifex.mupdf.viewer;

import android.graphics.Bitmap;

import com.lowagie.text.BadElementException;
import com.lowagie.text.DocumentException;
import com.renbevex.czy.util.LogUtil;

import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

public class SavePdf {

	public final String TAG = "SavePdf";
	public String inPath;
	public String outPath;
	public float density;

	public Bitmap bitmap;

	public int screenWidth;
	public int screenHeight;

	public float scale;

	public float widthScale;

	public float heightScale;

	public int pageNum;

	public SavePdf(String inpath, String outpath) {
		this.inPath = inpath;
		this.outPath = outpath;
	}

	// 将Bitmap转换成字节流
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect, and any transparency in the
		// bitmap is kept.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setHeightScale(float heightScale) {
		this.heightScale = heightScale;
	}

	public void setWidthScale(float widthScale) {
		this.widthScale = widthScale;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void addText() {
		PdfReader reader = null;
		FileOutputStream out = null;
		try {
			// The second argument is the password as bytes. Pages in this reader are numbered from
			// 1, so pageNum must lie between 1 and the page count.
			reader = new PdfReader(inPath, "PDF".getBytes());

			// 判断路径是否存在
			File file = new File(outPath);
			if (!file.exists()) {
				// If the parent directory does not exist, this throws an IOException, which is
				// logged below.
				file.createNewFile();
			}

			out = new FileOutputStream(outPath);

			PdfStamper stamp = new PdfStamper(reader, out);

			PdfContentByte cover0 = stamp.getOverContent(pageNum);
			Image image = Image.getInstance(Bitmap2Bytes(bitmap));

			Rectangle rectangle = reader.getPageSize(pageNum);
			image.setAlignment(Image.MIDDLE);

			// The stamp keeps a 125:98 width-to-height ratio. For example, density 2, scale 1,
			// page width 595 and bitmap width 250 give a divisor of 125 (integer halving) and
			// newWidth 2*125/2/1*595/125 = 595. A bitmap narrower than 2 pixels makes the divisor
			// 0 and the size Infinity.
			float newWidth = density * 125f / 2 / scale * rectangle.getWidth() / (bitmap.getWidth() / 2);
			float newHeight = density * 98f / 2 / scale * rectangle.getWidth() / (bitmap.getWidth() / 2);

			LogUtil.d(TAG, "newWidth:" + newWidth);
			LogUtil.d(TAG, "newHeight:" + newHeight);

			image.scaleAbsolute(newWidth, newHeight);//盖章的宽高
			
			rectangle.getWidth();// page width
			rectangle.getHeight();// page height

			// The coordinates are PDF points from the page's bottom-left corner. screenWidth/4
			// uses integer division, so screenWidth 1080 and newWidth 100 give x = 270 - 50 = 220,
			// while y is always 90.
			image.setAbsolutePosition(screenWidth / 4 - newWidth / 2, 90f);//盖章的x, y

			cover0.addImage(image);

			LogUtil.put(TAG, "rectangle.getWidth() * widthScale:" + rectangle.getWidth() * widthScale);
			LogUtil.put(TAG, "rectangle.getHeight() * heightScale:" + rectangle.getHeight() * heightScale);
			LogUtil.put(TAG, "widthScale:" + widthScale);
			LogUtil.put(TAG, "heightScale:" + heightScale);
			LogUtil.put(TAG, "rectangle.getWidth():" + rectangle.getWidth());
			LogUtil.put(TAG, "rectangle.getHeight():" + rectangle.getHeight());

			// Closing the stamper writes the stamped document into out, so it must run before the
			// finally block closes out.
			stamp.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			LogUtil.put(TAG, e1.getMessage());
		} catch (MalformedURLException e) {
			e.printStackTrace();
			LogUtil.put(TAG, e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.put(TAG, e.getMessage());
		} catch (BadElementException e) {
			e.printStackTrace();
			LogUtil.put(TAG, e.getMessage());
		} catch (DocumentException e) {
			e.printStackTrace();
			LogUtil.put(TAG, e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (reader != null) {
				reader.close();
			}
		}
	}

}

package com.artifex.mupdf.viewer;

import android.graphics.Bitmap;

import com.lowagie.text.BadElementException;
import com.lowagie.text.DocumentException;
import com.renbevex.czy.util.LogUtil;

import f.k.a.a0;
import f.k.a.j0.c2;
import f.k.a.j0.k2;
import f.k.a.j0.m0;
import f.k.a.n;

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
		c2 reader;
		try {
			reader = new c2(inPath, "PDF".getBytes());

			// 判断路径是否存在
			File file = new File(outPath);
			if (!file.exists()) {
				file.createNewFile();
			}

			FileOutputStream out = new FileOutputStream(outPath);

			k2 stamp = new k2(reader, out);

			m0 cover0 = stamp.a.b(pageNum);
			n image = n.a(Bitmap2Bytes(bitmap));

			a0 rectangle = reader.d(pageNum);
			image.x = 1;

			float newWidth = density * 125f / 2 / scale * rectangle.k() / (bitmap.getWidth() / 2);
			float newHeight = density * 98f / 2 / scale * rectangle.k() / (bitmap.getWidth() / 2);

			LogUtil.d(TAG, "newWidth:" + newWidth);
			LogUtil.d(TAG, "newHeight:" + newHeight);

			image.b(newWidth, newHeight);//盖章的宽高
			
			rectangle.k();// page width
			rectangle.f();// page height

			image.z = screenWidth / 4 - newWidth / 2;
			image.A = 90f;//盖章的y

			cover0.a(image);

			LogUtil.put(TAG, "rectangle.getWidth() * widthScale:" + rectangle.k() * widthScale);
			LogUtil.put(TAG, "rectangle.getHeight() * heightScale:" + rectangle.f() * heightScale);
			LogUtil.put(TAG, "widthScale:" + widthScale);
			LogUtil.put(TAG, "heightScale:" + heightScale);
			LogUtil.put(TAG, "rectangle.getWidth():" + rectangle.k());
			LogUtil.put(TAG, "rectangle.getHeight():" + rectangle.f());

			stamp.a();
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
		}
	}

}

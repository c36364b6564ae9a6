/*
 * Shows its text as characters drawn over a background bitmap, with no soft keyboard. onMeasure
 * sizes the view from its MeasureSpecs or the bitmap plus padding. It divides the width into eight
 * equal columns and records the vertical center. onDraw then draws the bitmap, each character
 * centered in its own column, and a filled circle at each column's center while masked is false.
 * init fixes the paint, the text size and the half-size offsets of the glyph "0" used for
 * centering.
 */
package cn.obdavio.sdk.wiiauth.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import cn.obdavio.sdk.wiiauth.R;

public class RzmEditText extends AppCompatEditText {

	public Editable text;
	public Bitmap bitmap;
	public Paint paint;
	public int measuredWidth;
	public int measuredHeight;
	/**
	 * Set in onMeasure and read in onDraw, so characters land correctly only after a measure pass.
	 */
	public int charSpacing;
	public int centerY;
	public int textOffsetX;
	public int textOffsetY;
	/**
	 * Starts false, and unmask sets it false. While false, a circle is drawn at every character.
	 */
	public boolean masked;
	public float dotSize;
	public int density;

	public RzmEditText(Context context) {
		super(context);
		init();
	}

	public RzmEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RzmEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Density is truncated to an int for the pixel offsets; dotSize uses the exact value.
		float exactDensity = getContext().getResources().getDisplayMetrics().density;
		density = (int)exactDensity;
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wa_bg_rzm_edit);
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		// 15dp in pixels. At density 3 this is 45px, used for both the text size and the circle
		// diameter.
		dotSize = 15 * exactDensity;
		paint.setTextSize(dotSize);
		setInputType(InputType.TYPE_NULL);//不弹出输入法

		text = getText();

		Rect bounds = new Rect();
		paint.getTextBounds("0", 0, 1, bounds);
		// Half of the bounds of "0". Subtracting textOffsetX and adding textOffsetY to the
		// baseline centers each glyph on its column point.
		textOffsetX = bounds.width() / 2;
		textOffsetY = bounds.height() / 2;
	}

	public final void unmask() {
		masked = false;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The superclass draws first, so the bitmap and the characters here are painted over it.
		super.onDraw(canvas);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		text = getText();

		if (text.length() > 0) {
			for (int i = 0; i < text.length(); i++) {
				String txt = String.valueOf(text.charAt(i));
				// Example: width 800 gives charSpacing 100, so character 0 is centered at x = 50
				// and character 2 at x = 250. Both are then shifted right by 2 × the truncated
				// density.
				int textCenterX = charSpacing * (i + 1) - charSpacing / 2;
				canvas.drawText(txt, textCenterX - textOffsetX + density * 2, centerY + textOffsetY, paint);

				if (!masked) {
					// The circle has radius dotSize / 2, drawn with the same black paint and the
					// same x shift as the text.
					canvas.drawCircle(textCenterX + density * 2, centerY, dotSize / 2, paint);
				}
			}
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		// Under UNSPECIFIED, measuredWidth is the desired width from the bitmap and padding.
		// The same applies to height.
		if (widthSpecMode == MeasureSpec.EXACTLY) {
			measuredWidth = widthSpecSize;
		} else {
			int desiredWidth = getPaddingLeft() + getPaddingRight() + bitmap.getWidth();
			measuredWidth = desiredWidth;
			if (widthSpecMode == MeasureSpec.AT_MOST) {
				measuredWidth = Math.min(desiredWidth, widthSpecSize);
			}
		}
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		if (heightSpecMode == MeasureSpec.EXACTLY) {
			measuredHeight = heightSpecSize;
		} else {
			int desiredHeight = getPaddingTop() + getPaddingBottom() + bitmap.getHeight();
			measuredHeight = desiredHeight;
			if (heightSpecMode == MeasureSpec.AT_MOST) {
				measuredHeight = Math.min(desiredHeight, heightSpecSize);
			}
		}

		// Eight equal columns, one per character position.
		charSpacing = measuredWidth / 8;
		centerY = measuredHeight / 2;

		// super.onMeasure is never called, so this call is the only place the size is set.
		setMeasuredDimension(measuredWidth, measuredHeight);
	}
}

package com.renbevex.czy.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 获取验证码按钮：倒计时期间显示 "开始文字(剩余秒数s)"、变灰且不可点击，结束后显示结束文字并恢复原来的颜色。
 */
public class CountDownTimerButton extends TextView {
    /** Text color while counting down. */
    public static final int COUNTING_COLOR = Color.GRAY;

    public String startCountDownText = "";
    /** Shown when the countdown ends; null keeps the text shown before it started. */
    public String stopCountDownText;
    public ColorStateList normalColors;
    public CountDownTimer timer;

    public CountDownTimerButton(Context context) {
        super(context);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStartCountDownText(String text) {
        startCountDownText = text;
    }

    /**
     * Callers pass the text shown once the countdown stops ("重新获取验证码"), so it is kept as
     * that text; the colors are the button's own.
     */
    public void setStopCountDownColor(String text) {
        stopCountDownText = text;
    }

    public void startCountDown(long total, long tick) {
        if (timer != null) {
            timer.cancel();
        } else {
            normalColors = getTextColors();
            if (stopCountDownText == null) {
                stopCountDownText = getText().toString();
            }
        }
        setEnabled(false);
        setTextColor(COUNTING_COLOR);
        timer = new CountDownTimer(total, tick) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 向上取整，60000ms 显示 60s
                setText(startCountDownText + "(" + (millisUntilFinished + 999) / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                timer = null;
                setText(stopCountDownText);
                setTextColor(normalColors);
                setEnabled(true);
            }
        };
        timer.start();
    }
}

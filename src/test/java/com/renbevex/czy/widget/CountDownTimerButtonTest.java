/*
 * Runs a CountDownTimerButton through a 60-second countdown, advancing Robolectric's paused main
 * looper with idleFor instead of waiting in real time. While counting, the button is disabled,
 * shows the start text with the seconds left in brackets, and uses COUNTING_COLOR. Once the count
 * ends, it shows the stop text, is enabled again and has its earlier colour back.
 */
package com.renbevex.czy.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerButtonTest {

    @Test
    public void countsDownDisabledThenShowsStopTextInItsColor() {
        CountDownTimerButton button = new CountDownTimerButton(RuntimeEnvironment.getApplication());
        button.setText("获取验证码");
        button.setTextColor(Color.BLUE);
        button.setStartCountDownText("验证码已发送");
        // As the last checks show, the string passed to setStopCountDownColor is the text shown
        // once the count ends.
        button.setStopCountDownColor("重新获取验证码");
        // The total is 60000 ms with a tick every 1000 ms, so the bracket starts at 60s.
        button.startCountDown(60000, 1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("验证码已发送(60s)", button.getText().toString());
        assertFalse(button.isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // After 30 s of looper time, 60 − 30 = 30 seconds are shown.
        assertEquals("验证码已发送(30s)", button.getText().toString());
        assertEquals(CountDownTimerButton.COUNTING_COLOR, button.getCurrentTextColor());

        // Another 31 s takes the clock past the 60 s total, so the countdown's finish has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("重新获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
        assertEquals(Color.BLUE, button.getCurrentTextColor());
    }
}

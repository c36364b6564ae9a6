/*
 * Three equal-weight TextViews share the bar's width, and all start hidden until labels are set.
 * Labels and states are set by separate calls: only the label setters change visibility, while the
 * state setters change colour, weight and selection on all three views, hidden or not. The
 * two-step forms of both always leave the third step idle and, for labels, hidden.
 */
package cn.obdavio.sdk.wiiauth.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The step bar above the pages: two or three step labels, each either active (state 10, dark and
 * bold) or idle (state 11, grey). The screens name the same two operations in several ways:
 * labels by setStepLabels/setTitle/setLabelRes (string ids) or setTitles/setLabels (text, a null
 * third label hides the third step), and states by setStepState/setStep/setState (two steps) or
 * setButtonStates/setStepStates (three).
 */
public class TitleBar extends LinearLayout {
    /**
     * Only this exact value makes a step active; every other number, 0 included, is treated as
     * idle.
     */
    public static final int STATE_ACTIVE = 10;
    public static final int STATE_IDLE = 11;

    public final TextView[] steps = new TextView[3];

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 12 dp of padding above and below each label, converted with the screen density.
        int padding = (int) (getResources().getDisplayMetrics().density * 12);
        for (int i = 0; i < steps.length; i++) {
            steps[i] = new TextView(context);
            steps[i].setGravity(Gravity.CENTER);
            steps[i].setPadding(0, padding, 0, padding);
            // GONE rather than INVISIBLE, so an unlabelled step takes no width and the visible
            // ones split the bar evenly.
            steps[i].setVisibility(GONE);
            addView(steps[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setLabels(String first, String second, String third) {
        String[] labels = {first, second, third};
        for (int i = 0; i < steps.length; i++) {
            steps[i].setText(labels[i]);
            // For example, setLabels("A", "B", null) hides the third view and leaves A and B each
            // half the width.
            steps[i].setVisibility(TextUtils.isEmpty(labels[i]) ? GONE : VISIBLE);
        }
    }

    public void setTitles(String first, String second, String third) {
        setLabels(first, second, third);
    }

    public void setStepLabels(int firstRes, int secondRes) {
        // The third label is always null here, so the two-step setters always hide the third step.
        setLabels(getResources().getString(firstRes), getResources().getString(secondRes), null);
    }

    public void setTitle(int firstRes, int secondRes) {
        setStepLabels(firstRes, secondRes);
    }

    public void setLabelRes(int firstRes, int secondRes) {
        setStepLabels(firstRes, secondRes);
    }

    public void setStepStates(int first, int second, int third) {
        int[] states = {first, second, third};
        for (int i = 0; i < steps.length; i++) {
            boolean active = states[i] == STATE_ACTIVE;
            steps[i].setTextColor(active ? Color.rgb(0x21, 0x21, 0x21) : Color.rgb(0x9e, 0x9e, 0x9e));
            steps[i].setTypeface(null, active ? Typeface.BOLD : Typeface.NORMAL);
            // Selection is set too, so selector backgrounds or colours on the views follow the
            // active step.
            steps[i].setSelected(active);
        }
    }

    public void setButtonStates(int first, int second, int third) {
        setStepStates(first, second, third);
    }

    public void setStepState(int first, int second) {
        // The third step is forced idle, even when it was made visible by a three-label call.
        setStepStates(first, second, STATE_IDLE);
    }

    public void setStep(int first, int second) {
        setStepState(first, second);
    }

    public void setState(int first, int second) {
        setStepState(first, second);
    }
}

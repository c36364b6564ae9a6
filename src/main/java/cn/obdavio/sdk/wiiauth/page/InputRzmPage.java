/*
 * Collects an eight-character code twice on one field and reports it through nextListener once
 * both entries match. A TextWatcher on codeInput drives the steps: allowInput says whether the
 * next complete entry is the first one, firstCode and secondCode hold the two entries, and onClick
 * compares them when Next is pressed. The SecureKeyboard given to bindController masks the field
 * while it is shown and is hidden or reset at each step, so bindController must run after
 * initViews and before any input arrives. After lock(), the first complete entry is reported at
 * once, with no second entry.
 */
package cn.obdavio.sdk.wiiauth.page;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BaseActivity;
import cn.obdavio.sdk.wiiauth.base.BasePage;
import cn.obdavio.sdk.wiiauth.callback.ResultCallback;
import cn.obdavio.sdk.wiiauth.util.ResultReporter;
import cn.obdavio.sdk.wiiauth.util.SecureKeyboard;
import cn.obdavio.sdk.wiiauth.widget.PageSlideAnimation;
import cn.obdavio.sdk.wiiauth.widget.RzmEditText;
import cn.obdavio.sdk.wiiauth.widget.anim.OnAnimationFinishListener;

public class InputRzmPage extends BasePage implements View.OnClickListener {
    public TextView tipsView;
    public RzmEditText codeInput;
    public Button nextButton;
    public SecureKeyboard rzmController;

    /**
     * Entries of the first and second pass; confirmedCode is set only when they match, and all
     * three are emptied by reset or by a mismatch.
     */
    public String firstCode;
    public String secondCode;
    public String confirmedCode;

    public ResultCallback<String> nextListener;

    /**
     * True while the next eight-character entry counts as the first one; cleared once it is taken,
     * set again by reset or by a mismatch.
     */
    public boolean allowInput = true;
    /**
     * Set only by lock() and never cleared here, not even by reset.
     */
    public boolean locked;

    public InputRzmPage(Context context) {
        this(context, null);
    }

    public InputRzmPage(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputRzmPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_input_rzm;
    }

    @Override
    public final void initViews() {
        super.initViews();
        tipsView = findViewById(R.id.tv_title);
        codeInput = findViewById(R.id.edt_rzm);
        nextButton = findViewById(R.id.btn_next);

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                codeInput.invalidate();
                // Only an exact length of 8 counts as a complete entry; while the second entry is
                // partial, or in locked mode, Next is kept disabled.
                if (s.toString().length() != 8) {
                    if (!allowInput || locked)
                        nextButton.setEnabled(false);
                    return;
                }

                if (allowInput) {
                    firstCode = s.toString();
                    allowInput = false;
                    // In locked mode the first complete entry is final: the keyboard is hidden and
                    // the code reported without shake, slide or second entry.
                    if (locked) {
                        rzmController.hide();
                        if (locked && nextListener != null) {
                            nextListener.onResult(firstCode);
                        }
                        return;
                    }
                    // The prompt change and the clearing of the field wait until the shake has
                    // finished, so the first code stays in the field until then.
                    startShakeAnimation(new OnAnimationFinishListener() {
                        @Override
                        public void onFinish() {
                            rzmController.hide();
                            tipsView.setText("请再次输入认证码*");
                            nextButton.setVisibility(Button.VISIBLE);
                            startSlideAnimation(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    // Clearing here re-enters the watcher with length 0 while
                                    // allowInput is already false, so Next starts the second pass
                                    // disabled.
                                    if (codeInput.getText() != null)
                                        codeInput.getText().clear();
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    ResultReporter.focus(codeInput);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        }
                    });
                } else {
                    // Every complete entry after the first lands here and is only stored; the
                    // comparison waits for a click on Next, and a later edit back to eight
                    // characters overwrites secondCode.
                    secondCode = s.toString();
                    codeInput.unmask();
                    rzmController.reset();
                    nextButton.setEnabled(true);
                    rzmController.hide();
                }
            }
        };

        codeInput.addTextChangedListener(watcher);

        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            rzmController.hide();
            // In locked mode a click reports the first code without any comparison.
            if (locked) {
                if (nextListener != null) {
                    nextListener.onResult(firstCode);
                }
                return;
            }

            // For example, 12345678 entered twice reports 12345678 once and disables Next so it
            // cannot be sent again; 12345678 against 12345679 runs the shake and starts over.
            if (firstCode.equals(secondCode)) {
                nextButton.setEnabled(false);
                confirmedCode = secondCode;
                nextListener.onResult(confirmedCode);
            } else {
                startShakeAnimation(new OnAnimationFinishListener() {
                    @Override
                    public void onFinish() {
                        // The field is cleared before allowInput is set again, so the watcher
                        // still sees the second pass and disables Next; the state then matches
                        // reset(), plus a keyboard reset and an unmasked field.
                        codeInput.getText().clear();
                        nextButton.setVisibility(Button.GONE);
                        allowInput = true;
                        firstCode = "";
                        secondCode = "";
                        confirmedCode = "";
                        nextButton.setEnabled(false);
                        rzmController.reset();
                        codeInput.unmask();
                        startSlideAnimation(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ResultReporter.focus(codeInput);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                });
                // The message appears right away, while the shake runs. The view's context may
                // wrap the activity, so one level is unwrapped unless it is a BaseActivity already.
                // Any other context gets a toast instead.
                Context context = getContext();
                if (!(context instanceof BaseActivity) && context instanceof ContextWrapper)
                    context = ((ContextWrapper) context).getBaseContext();
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).showMessageDialog("两次输入的认证码不一致，请重新输入", null, null, null, false, true);
                } else {
                    Toast.makeText(getContext(), "两次输入的认证码不一致，请重新输入", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    public void setBtnText(@StringRes int res) {
        nextButton.setText(res);
    }

    /**
     * The callback is read each time a code is reported and must be set before a matching pair is
     * submitted, since that path calls it directly.
     */
    public void setNextListener(ResultCallback<String> callback) {
        this.nextListener = callback;
    }

    /**
     * Overwritten by the second-entry prompt once the first code has been taken.
     */
    public void setTips(String tips) {
        tipsView.setText(tips);
    }

    /**
     * Back to the first entry: stored codes and the field cleared, the button hidden.
     */
    public final void reset() {
        // locked and the keyboard state are left as they are.
        allowInput = true;
        firstCode = "";
        secondCode = "";
        confirmedCode = "";
        // Clearing runs the watcher with allowInput already true, so at length 0 it only disables
        // Next when locked.
        codeInput.getText().clear();
        nextButton.setEnabled(false);
        nextButton.setVisibility(View.GONE);
    }

    // Skips the confirmation step: the first complete code is submitted at once.
    public final void lock() {
        locked = true;
        nextButton.setEnabled(false);
        nextButton.setVisibility(View.GONE);
    }

    private void startShakeAnimation(OnAnimationFinishListener listener) {
        // The shake runs on the page's grandparent, so the page must sit two View levels deep; a
        // parent that is not a View fails the cast.
        View group = (View) getParent();
        View categoryLayout = (View) group.getParent();
        PageSlideAnimation animation = new PageSlideAnimation();
        animation.listener = listener;
        categoryLayout.startAnimation(animation);
    }

    private void startSlideAnimation(Animation.AnimationListener listener) {
        // Y moves from -1.0 to 0.0 of the animated view's own height, which here is the parent:
        // with a 600 px parent it starts 600 px above its place and slides down over 400 ms, while
        // X stays fixed.
        TranslateAnimation slideIn = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slideIn.setDuration(400);
        slideIn.setAnimationListener(listener);
        ((View) getParent()).startAnimation(slideIn);
    }

    public final void bindController(@NonNull SecureKeyboard controller) {
        this.rzmController = controller;
        // codeInput is wrapped as the only field bound to the controller.
        SecureKeyboard.KeyboardField field1 = new SecureKeyboard.KeyboardField(codeInput, 11);
        // While the keyboard is shown the field is masked and redrawn; hiding the keyboard unmasks
        // it again.
        field1.listener = new SecureKeyboard.KeyboardField.VisibilityListener() {
            @Override
            public void onShow() {
                RzmEditText text = codeInput;
                text.masked = true;
                text.invalidate();
            }

            @Override
            public void onHide() {
                codeInput.unmask();
            }
        };
        this.rzmController.bindFields(new SecureKeyboard.KeyboardField[]{field1});
    }
}

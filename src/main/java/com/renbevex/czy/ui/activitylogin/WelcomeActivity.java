/*
 * Launch screen that picks the first page. On first run, tracked by an install count in
 * preferences, it shows an agreement dialog; accepting stores the count and posts WelcomeTask at
 * once. Later runs post WelcomeTask after one second. openNextPage opens MainActivity when both a
 * phone number and a password are saved, otherwise LoginActivity, and then finishes this screen.
 */
package com.renbevex.czy.ui.activitylogin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norlalin.easy.R;
import com.renbevex.czy.ui.MainActivity;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.yasea.system.CzyApp;
import com.renbevex.czy.yasea.ui.LoginActivity;

import app.miveno.AgreementLinkSpan;
import app.miveno.AgreementTypeLinkSpan;
import app.miveno.GuideDialog;
import app.welcome.WelcomeTask;

/**
 * 启动页：首次安装先同意协议，再进入主页（已保存登录）或登录页。
 */
public class WelcomeActivity extends AppCompatActivity {
    /**
     * Bound to the main looper, so posted tasks run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // yasea.ui.BaseActivity sends every screen back to LoginActivity unless the app was started here.
        CzyApp.launchCount = 1;
        // An install count of 0 means the agreement was never accepted; any other value skips the
        // dialog.
        if (PreferenceUtils.getInstallCount(this) == 0) {
            showGuide();
        } else {
            handler.postDelayed(new WelcomeTask(this), 1000);
        }
    }

    public void showGuide() {
        final GuideDialog.GuideDialogBuilder builder = new GuideDialog.GuideDialogBuilder(this);
        String text = "欢迎使用！请阅读《用户服务协议》和《隐私政策》，同意后开始使用。";
        SpannableString message = new SpannableString(text);
        int agreement = text.indexOf("《用户服务协议》");
        int privacy = text.indexOf("《隐私政策》");
        // Span lengths are the character counts of the bracketed titles: 《用户服务协议》 has 8 and 《隐私政策》
        // has 6, so changing the text means changing these numbers.
        message.setSpan(new AgreementLinkSpan(builder), agreement, agreement + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        message.setSpan(new AgreementTypeLinkSpan(builder), privacy, privacy + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView messageView = builder.layout.findViewById(R.id.message);
        messageView.setText(message);
        // LinkMovementMethod is what lets the spans react to taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        builder.layout.findViewById(R.id.positiveButton).setOnClickListener(v -> {
            PreferenceUtils.saveInstallCount(this, 1);
            builder.dialog.dismiss();
            handler.post(new WelcomeTask(this));
        });
        // Declining closes the screen without saving, so the dialog shows again on the next
        // launch.
        builder.layout.findViewById(R.id.negativeButton).setOnClickListener(v -> finish());
        // The dialog cannot be cancelled, so back or a tap outside cannot skip the choice.
        builder.dialog.setCancelable(false);
        builder.dialog.show();
    }

    public void openNextPage() {
        // Both phone and password must be non-empty; having only one counts as logged out.
        boolean loggedIn = !TextUtils.isEmpty(PreferenceUtils.getPhoneNumber(this))
                && !TextUtils.isEmpty(PreferenceUtils.getPassword(this));
        startActivity(new Intent(this, loggedIn ? MainActivity.class : LoginActivity.class));
        // finish removes the launch screen, so back from the next page does not return to it.
        finish();
    }
}

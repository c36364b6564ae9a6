/*
 * Full-screen confirmation screen that is closed by its negative button or by a
 * FINISH_DIALOG_ACTION broadcast sent from elsewhere. The positive button starts FaceLoginActivity
 * and passes on the contractID and applyId extras. The receiver is registered on the first
 * onResume and unregistered in onDestroy.
 */
package com.renbevex.czy.yasea.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbevex.czy.baiduai.FaceLoginActivity;
import com.norlalin.easy.R;

public class DialogActivity extends Activity implements View.OnClickListener {
	public TextView positiveButton;
	public FinishBroadcastReceiver finishReceiver;
	public class FinishBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("FINISH_DIALOG_ACTION".equals(intent.getAction())) {
				finish();
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Forces the window to fill the screen, whatever size the window would otherwise take.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(R.layout.activity_dialog_layout);
		positiveButton = findViewById(R.id.positiveButton);
        positiveButton.setOnClickListener(this);
		SharedPreferences pref = getSharedPreferences("DATA_LOGIN", Context.MODE_MULTI_PROCESS);
		int targetWidth = getIntent().getIntExtra("targetWidth", 0);
		int targetHeight = getIntent().getIntExtra("targetHeight", 0);
		findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (finishReceiver != null) {
			unregisterReceiver(finishReceiver);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The null check stops later resumes from registering a second receiver, and the field is
		// never reset, so one registration lasts until onDestroy.
		if (finishReceiver != null) {
			return;
		}
		finishReceiver = new FinishBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("FINISH_DIALOG_ACTION");
		registerReceiver(finishReceiver, filter);
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this, FaceLoginActivity.class);
		intent.putExtra("contractID", getIntent().getStringExtra("contractID"));
		intent.putExtra("applyId", getIntent().getStringExtra("applyId"));
		// Request code 3 identifies this launch in any result callback.
		startActivityForResult(intent, 3);
	}
}

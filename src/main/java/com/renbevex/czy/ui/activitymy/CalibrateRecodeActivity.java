package com.renbevex.czy.ui.activitymy;

import com.renbevex.czy.ui.activityforensics.VerifyListActivity;

/**
 * 校验记录（"我的"页入口）：即 VerifyListActivity 的校验记录列表
 */
public class CalibrateRecodeActivity extends VerifyListActivity {
}

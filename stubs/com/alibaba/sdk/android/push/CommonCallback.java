// Stand-in for the Aliyun push SDK's CommonCallback (not served): the answer of register, bind
// and unbind.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}

// Stand-in for an obfuscated error enum of the Aliyun push SDK (not served), under the name
// MainActivity imports: a() is the code, b() the message.
package com.alibaba.sdk.android.push.common.a;

public enum e_2 {
    CONTINOUS_CRASH("1001", "push is off after continuous crashes"),
    NOT_REGISTERED("1002", "device not registered");

    public final String code;
    public final String message;

    e_2(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String a() {
        return code;
    }

    public String b() {
        return message;
    }
}

// Stand-in for the Aliyun push SDK's CPushMessage (not served), with the obfuscated getters the
// app calls: b() the title, a() the content.
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
    public final String title;
    public final String content;

    public CPushMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String a() {
        return content;
    }

    public String b() {
        return title;
    }
}

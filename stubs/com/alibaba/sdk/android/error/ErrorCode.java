// Stand-in for the Aliyun error SDK's ErrorCode (not served): an error's full code, message,
// extra detail and suggested solutions. Built through the obfuscated builder f.a.a.a.d.a.
package com.alibaba.sdk.android.error;

import java.util.ArrayList;
import java.util.List;

public class ErrorCode {
    public final f.a.a.a.d.b factory;
    public final int kind;
    public final String code;
    public final String message;
    public final String extra;
    public final List<String> solutions;

    public ErrorCode(f.a.a.a.d.b factory, int kind, String code, String message, String extra, List<String> solutions) {
        this.factory = factory;
        this.kind = kind;
        this.code = code;
        this.message = message;
        this.extra = extra;
        this.solutions = solutions;
    }

    /** A builder holding this error's values. */
    public f.a.a.a.d.a copy() {
        f.a.a.a.d.a builder = new f.a.a.a.d.a(factory, kind, code);
        builder.b = message;
        builder.c = extra;
        builder.d = new ArrayList<>(solutions);
        return builder;
    }
}

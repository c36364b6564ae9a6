// Stand-in for an obfuscated ErrorCode builder of the Aliyun error SDK (not served): b is the
// message, c the extra detail, d the suggested solutions; a() builds the ErrorCode.
package f.a.a.a.d;

import com.alibaba.sdk.android.error.ErrorCode;

import java.util.ArrayList;
import java.util.List;

public class a {
    public final b factory;
    public final int kind;
    public final String code;
    public String b;
    public String c;
    public List<String> d = new ArrayList<>();

    public a(b factory, int kind, String code) {
        this.factory = factory;
        this.kind = kind;
        this.code = code;
    }

    public ErrorCode a() {
        return new ErrorCode(factory, kind, code, b, c, new ArrayList<>(d));
    }
}

// Stand-in for an obfuscated factory of the Aliyun error SDK (not served), under the name
// accs.channel.ErrorCodes uses: a(code) starts a client-side error, b(code) a server-side one.
package f.a.a.a.d;

public class b {
    public final String prefix;
    public final c_2 formatter;

    public b(String prefix, c_2 formatter) {
        this.prefix = prefix;
        this.formatter = formatter;
    }

    public a a(String code) {
        return new a(this, 1, code);
    }

    public a b(String code) {
        return new a(this, 2, code);
    }
}

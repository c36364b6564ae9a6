// Stand-in for an obfuscated helper of the Aliyun error SDK (not served) that accs.channel.ErrorCodes
// hands to the factory; nothing of it is called.
package f.a.a.a.d;

public class c_2 {
}

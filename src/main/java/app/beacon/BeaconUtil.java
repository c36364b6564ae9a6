/*
 * Static helpers that turn a key and message into a lowercase hex HMAC-SHA1 string and read the
 * running app's version name, returning an empty string on failure instead of throwing.
 */
package app.beacon;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class BeaconUtil {
	
	public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
	
	/** 获取HmacSHA1哈希值 **/
	public static String hmacSha1(String key, String value) {

		// Key and message are encoded with the platform default charset, so both sides must encode
		// them the same way.
		byte[] keyBytes = key.getBytes();
		SecretKeySpec signinKey = new SecretKeySpec(keyBytes, "HmacSHA1");
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(signinKey);
			byte[] rawHmac = mac.doFinal(value.getBytes());
			char[] hexChars = new char[rawHmac.length * 2];
			for (int j = 0; j < rawHmac.length; j++) {
				// Masking turns a signed byte into 0..255 and writes its high nibble first, e.g.
				// byte -1 gives v=255, then "ff".
				int v = rawHmac[j] & 0xFF;
				hexChars[j * 2] = HEX_DIGITS[v >>> 4];
				hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
			}
			return new String(hexChars);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/** 获取当前程序的版本名 **/
	public static String getVersionName(Context context) {
		String versionName = "";
		if (context != null) {
			try {
				// ---get the package info---
				PackageManager pm = context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				// The manifest may omit a version name, so null becomes "".
				versionName = pi.versionName;
				if (versionName == null)
					versionName = "";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return versionName;
	}
	
}

package cn.obdavio.sdk.wiiauth.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import cn.obdavio.sdk.wiiauth.SdkContext;
import cn.obdavio.sdk.wiiauth.entities.AuthResultContent;
import cn.obdavio.sdk.wiiauth.entities.DecodeResultContent;
import cn.obdavio.sdk.wiiauth.net.bean.CollectionInfo;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.IdInfoEntity;
import cn.obdavio.sdk.wiiauth.util.dkble.BleCardReader;

import com.google.gson.Gson;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Sends the SDK's results as local broadcasts, which WiiAuthService hands on to the registered
 * AIDL listener, and holds the small helpers the flows share.
 * <ul>
 * <li>ID flows (action WIIAUTH): reportResult, sendResult, report, reportWithMessage,
 * reportResultMessage, onFailure.</li>
 * <li>NIA flows (action NIAWIIAUTH): reportResultCompat, notifyResult.</li>
 * <li>Card reading (action WIIAUTH_DECODE): report, reportError and reportResult taking the code
 * first and the card fields last.</li>
 * </ul>
 */
public final class ResultReporter {
    public static final String ACTION_AUTH = "cn.obdavio.sdk.android.WIIAUTH";
    public static final String ACTION_NIA_AUTH = "cn.obdavio.sdk.android.NIAWIIAUTH";
    public static final String ACTION_DECODE = "cn.obdavio.sdk.android.WIIAUTH_DECODE";

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    // ---- ID flows ----

    public static void reportResult(String certToken, int code) {
        reportResult(certToken, code, null);
    }

    public static void reportResult(String certToken, int code, String msg) {
        broadcast(ACTION_AUTH, "authResultContent", new AuthResultContent(code, msg, certToken));
    }

    public static void sendResult(String certToken, int code) {
        reportResult(certToken, code, null);
    }

    public static void sendResult(String certToken, int code, String msg) {
        reportResult(certToken, code, msg);
    }

    public static void report(String certToken, int code) {
        reportResult(certToken, code, null);
    }

    public static void report(String certToken, int code, String msg) {
        reportResult(certToken, code, msg);
    }

    public static void reportWithMessage(String certToken, int code, String msg) {
        reportResult(certToken, code, msg);
    }

    public static void reportResultMessage(String certToken, int code, String msg) {
        reportResult(certToken, code, msg);
    }

    public static void onFailure(String certToken, int code, String msg) {
        reportResult(certToken, code, msg);
    }

    // ---- NIA flows ----

    public static void reportResultCompat(String certToken, int code) {
        reportResultCompat(certToken, code, null);
    }

    public static void reportResultCompat(String certToken, int code, String msg) {
        broadcast(ACTION_NIA_AUTH, "authResultContent", new AuthResultContent(code, msg, certToken));
    }

    public static void notifyResult(String certToken, int code) {
        reportResultCompat(certToken, code, null);
    }

    public static void notifyResult(String certToken, int code, String msg) {
        reportResultCompat(certToken, code, msg);
    }

    // ---- card reading ----

    public static void report(int code, String msg, IdInfoEntity idInfo) {
        broadcast(ACTION_DECODE, "decodeResult", new DecodeResultContent(code, msg, idInfo));
    }

    public static void reportError(int code, String msg, IdInfoEntity idInfo) {
        report(code, msg, idInfo);
    }

    public static void reportResult(int code, String msg, IdInfoEntity idInfo) {
        report(code, msg, idInfo);
    }

    private static void broadcast(String action, String key, android.os.Parcelable result) {
        Logger.info("report", action, key);
        if (SdkContext.localBroadcastManager == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra(key, result);
        SdkContext.localBroadcastManager.sendBroadcast(intent);
    }

    // ---- helpers ----

    /**
     * An 18-character resident ID number whose last character matches the ISO 7064 MOD 11-2
     * checksum of the first 17 digits ('X' for 10, either case).
     */
    public static boolean isValidIdNum(String idNum) {
        if (idNum == null || !idNum.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNum.charAt(i) - '0') * weight[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idNum.charAt(17));
    }

    /**
     * A real calendar date written yyyyMMdd, e.g. "20240229" passes and "20230229" fails.
     */
    public static boolean isValidDate(String date) {
        if (date == null || !date.matches("\\d{8}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Position on screen and size of a view.
     */
    public static final class ViewBounds {
        public int left;
        public int top;
        public int width;
        public int height;
    }

    public static ViewBounds getViewBounds(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        ViewBounds bounds = new ViewBounds();
        bounds.left = location[0];
        bounds.top = location[1];
        bounds.width = view.getWidth();
        bounds.height = view.getHeight();
        return bounds;
    }

    /**
     * Gives the view the input focus, as after a page slides in.
     */
    public static void focus(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    /**
     * The apply response AuthEntryActivity passes on as JSON under "idAuthAppResp".
     */
    public static IDAuthApplResp fromBundle(Bundle args) {
        return new Gson().fromJson(args.getString("idAuthAppResp"), IDAuthApplResp.class);
    }

    public static IDAuthApplResp parseApplResp(Bundle args) {
        return fromBundle(args);
    }

    public static CollectionInfo getCollectionInfo() {
        CollectionInfo info = new CollectionInfo();
        info.location = SdkContext.location;
        info.deviceId = DeviceUtils.getAndroidId();
        info.osVersion = DeviceUtils.getOsVersion();
        return info;
    }

    public static CollectionInfo collectInfo() {
        return getCollectionInfo();
    }

    public static CollectionInfo collectionInfo() {
        return getCollectionInfo();
    }

    /**
     * length random letters and digits, e.g. for an AES key or a request id.
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * Upper-case hex SHA-1 of the app's signing certificate, or "" when the package has none.
     */
    @SuppressWarnings("deprecation")
    public static String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.CHINA, "%02X", b & 0xff));
            }
            return sb.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * The card fields read by the BLE reader, in the form the server takes them.
     */
    public static IdInfoEntity buildIdInfo(BleCardReader reader) {
        IdInfoEntity info = new IdInfoEntity();
        info.setFullName(reader.name);
        info.setSex(reader.sex);
        info.setNation(reader.nation);
        info.setBirthDate(reader.birthDate);
        info.setAddress(reader.address);
        info.setIdNum(reader.idNum);
        info.setDepartment(reader.department);
        info.setIdStartDate(reader.startDate);
        info.setIdEndDate(reader.endDate);
        return info;
    }

    public static IdInfoEntity toIdInfo(BleCardReader reader) {
        return buildIdInfo(reader);
    }

    public static IdInfoEntity parseCard(BleCardReader reader) {
        return buildIdInfo(reader);
    }
}

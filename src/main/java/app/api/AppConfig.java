/*
 * Holds the app's server endpoints and screen width as mutable static fields shared by the whole
 * process. Each endpoint field starts as a bare relative suffix. setUseTestServer picks baseUrl
 * and wsNotifyUrl for either the test or the production hosts, then calls rebuildPaths, which
 * overwrites each endpoint field with baseUrl joined to its suffix. Until one of those two methods
 * runs, a reader of any path field gets only the suffix, not a full URL. initScreenSize separately
 * records the real display width taken from an Activity.
 */
package app.api;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Every member is static, so there is one copy of these values, and every reader sees whatever the
 * last call to setUseTestServer, rebuildPaths or initScreenSize left behind.
 */
public class AppConfig {

    /**
     * True selects the test hosts and false selects the production hosts. Each branch sets baseUrl
     * first because rebuildPaths builds every path on it.
     */
    public static void setUseTestServer(boolean push)
    {
        // Each default applies only when its system property is unset. When easy.baseUrl is set,
        // both branches read the same property value, so the flag then no longer changes baseUrl.
        if(push) {
            AppConfig.baseUrl = System.getProperty("easy.baseUrl", "http://172.18.7.132:5656/api/");
            AppConfig.wsNotifyUrl = System.getProperty("easy.wsNotifyUrl", "ws://172.18.7.132:8000/ws/notify/");
        }else {
            //线上服务器
            AppConfig.baseUrl = System.getProperty("easy.baseUrl", "https://api.service.example/api/");
            // wsNotifyUrl is a separate WebSocket root that is assigned only here; the path fields
            // are built from baseUrl alone.
            AppConfig.wsNotifyUrl = System.getProperty("easy.wsNotifyUrl", "wss://api.service.example/ws/notify/");
        }
        // This runs after both assignments so that the rebuilt paths use the newly chosen baseUrl.
        // Calling it first would join every path to the previous host instead.
        rebuildPaths();
    }

    /**
     * Rebuilds the path fields by joining the current baseUrl to a fixed suffix. The previous
     * field value is not reused, so repeated calls never stack prefixes. It leaves baseUrl and
     * wsNotifyUrl as they are.
     */
    public static void rebuildPaths() {
        // No separator is inserted between the two parts, so each suffix relies on baseUrl ending
        // with a slash. For example, a baseUrl ending in /api/ makes bannersPath end in
        // /api/mgmt/banners/.
        bannersPath = AppConfig.baseUrl + "mgmt/banners/";
        faceAuthTokenPath = AppConfig.baseUrl + "user/face-authentication-token/" ;
        faceAuthResultPath = AppConfig.baseUrl + "user/face-authentication-result/" ;
        applyConfirmPath = AppConfig.baseUrl + "ixbelio/apply/comfirm/";
        logoutPath = AppConfig.baseUrl + "user/logout/" ;
        passwordLoginPath = AppConfig.baseUrl + "user/password-login/" ;
        registerPath = AppConfig.baseUrl + "user/register/" ;
        verifyInfoPath = AppConfig.baseUrl + "user/verify-info/" ;
        sendCodePath = AppConfig.baseUrl + "user/send-code/" ;
        String appUpdateUrl = AppConfig.baseUrl + "user/app/update/" ;
        verifyCodeLoginPath = AppConfig.baseUrl + "user/verifycode-login/" ;
        updatePhonePath = AppConfig.baseUrl + "user/update/phone-number/" ;
        checkAuthPath = AppConfig.baseUrl + "user/check-auth/" ;
        String queryUrl = AppConfig.baseUrl + "user/query/" ;
        cityListPath = AppConfig.baseUrl + "city/list/" ;
        officeListPath = AppConfig.baseUrl + "ixbelio/office/list/" ;
        hallsListPath = AppConfig.baseUrl + "ixbelio/halls/list/" ;
        resetPasswordPath = AppConfig.baseUrl + "user/reset-password/" ;
        String forensicsAddUrl = AppConfig.baseUrl + "forensics/add/" ;
        String faceAuthUrl = AppConfig.baseUrl + "user/face-authentication/" ;
        mattersListPath = AppConfig.baseUrl + "ixbelio/matters/list/" ;
        applyGzsxPath = AppConfig.baseUrl + "ixbelio/apply/gzsx/" ;
        mattersFormPath = AppConfig.baseUrl + "ixbelio/matters/form/" ;
        applyAddPath = AppConfig.baseUrl + "ixbelio/apply/add/" ;
        applyListPath = AppConfig.baseUrl + "ixbelio/apply/list/" ;
        applyPurposesPath = AppConfig.baseUrl + "ixbelio/apply/purposes/" ;
        countriesPath = AppConfig.baseUrl + "ixbelio/apply/countries/" ;
        String applyStatusUrl = AppConfig.baseUrl + "ixbelio/apply/status/";
        languagesPath = AppConfig.baseUrl + "ixbelio/apply/languages/" ;
        enclosureFormPath = AppConfig.baseUrl + "ixbelio/enclosure/form/" ;
        applySubmitPath = AppConfig.baseUrl + "ixbelio/apply/submit/" ;
        applyCancelPath = AppConfig.baseUrl + "ixbelio/apply/cancel/" ;
        applyDetailPath = AppConfig.baseUrl + "ixbelio/apply/detail/" ;
        wxpayAppPath = AppConfig.baseUrl + "pay/wxpay/app/" ;
        wxpayResultPath = AppConfig.baseUrl + "pay/wxpay/result/" ;
        alipayAppPath = AppConfig.baseUrl + "pay/alipay/app/" ;
        alipayResultPath = AppConfig.baseUrl + "pay/alipay/result/" ;
        payRecordsPath = AppConfig.baseUrl + "pay/records/" ;
        forensicsAddPath = AppConfig.baseUrl + "forensics/add/" ;
        forensicsListPath = AppConfig.baseUrl + "forensics/list/" ;
        forensicsReportPath = AppConfig.baseUrl + "forensics/report/";
        forensicsWebPath = AppConfig.baseUrl + "forensics/web/";
        forensicsVerifyPath = AppConfig.baseUrl + "forensics/verify/";
        forensicsDetailPath = AppConfig.baseUrl + "forensics/detail/";
        forensicsVerifyReportPath = AppConfig.baseUrl + "forensics/verify/report/";
        forensicsVerifyListPath = AppConfig.baseUrl + "forensics/verify/list/";
        forensicsNotesPath = AppConfig.baseUrl + "forensics/notes/" ;
        forensicsDeletePath = AppConfig.baseUrl + "forensics/delete/" ;
        bugReportPath = AppConfig.baseUrl + "staff/bug/report/" ;
        forensicsStsTokenPath = AppConfig.baseUrl + "forensics/sts/token/";
        // The <APPLY_ID> and <CONTRACT_ID> markers are copied into the result as literal text;
        // nothing in this class replaces them with real ids.
        contractSignPath = AppConfig.baseUrl + "contract/sign/<APPLY_ID>/<CONTRACT_ID>/";
        // The string ends in an open query parameter, so the apply uuid is appended straight after
        // the equals sign rather than added as a path segment.
        rtcSignaturePath = AppConfig.baseUrl + "ixbelio/rtc/sig/?apply_uuid=";
        applyUsersPath = AppConfig.baseUrl + "ixbelio/apply/users/";
        // Like contractSignPath, this keeps its <CONTRACT_ID> marker as literal text inside the
        // joined URL.
        contractStartSignPath = AppConfig.baseUrl + "contract/start_sign/<CONTRACT_ID>/";
        contractListPath = AppConfig.baseUrl + "contract/list/";
    }

    /**
     * Needs a live Activity, because the display is reached through that Activity's window
     * manager.
     */
    public static void initScreenSize(Activity activity)
    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getRealSize reports the full physical size in pixels, including areas that system bars
        // cover. The width therefore follows the orientation at call time and is not updated after
        // a rotation unless this method runs again.
        display.getRealSize(size);
        screenWidth = size.x;
        // displayWidth is given the same real width as screenWidth, so the two fields always match
        // after this call.
        displayWidth = screenWidth;

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int    densityDPI = dm.densityDpi;
    }


    //////////////////////////////////////////////////////////////////////////////////////////////
    //用户/管理

    /// 人脸识别
    public static String faceAuthTokenPath = "user/face-authentication-token/" ;
    /**
     * This stays a relative suffix until rebuildPaths replaces it with baseUrl plus the same
     * suffix.
     */
    public static String faceAuthResultPath = "user/face-authentication-result/" ;
    public static String bannersPath = "mgmt/banners/" ;

    /// 登出
    public static String logoutPath = "user/logout/" ;
    /// 密码登录
    public static String passwordLoginPath = "user/password-login/" ;
    /// 注册
    public static String registerPath = "user/register/" ;
    /// 实名认证
    public static String verifyInfoPath = "user/verify-info/" ;
    /// 获取验证码
    public static String sendCodePath = "user/send-code/" ;
    /// 验证码登陆
    public static String verifyCodeLoginPath = "user/verifycode-login/" ;
    /// 更换手机号
    public static String updatePhonePath = "user/update/phone-number/" ;
    /// 检查认证状态
    public static String checkAuthPath = "user/check-auth/" ;

    //公证处
    public static String cityListPath = "city/list/" ;
    public static String officeListPath = "ixbelio/office/list" ;

    /// 营业厅列表
    public static String hallsListPath = "ixbelio/halls/list" ;
    /// 忘记密码，重设
    public static String resetPasswordPath = "user/reset-password/" ;
    /// 提交遇到的问题
    public static String bugReportPath = "staff/bug/report/" ;

    //取证
    public static String forensicsAddPath = "forensics/add/" ;
    public static String forensicsListPath = "forensics/list/";
    public static String forensicsReportPath = "forensics/report/";
    public static String forensicsDetailPath = "forensics/detail/";
    public static String forensicsNotesPath = "forensics/notes/";
    public static String forensicsDeletePath = "forensics/delete/";
    public static String forensicsStsTokenPath = "forensics/sts/token/";

    //验证
    public static String forensicsWebPath = "forensics/web/";
    public static String forensicsVerifyPath = "forensics/verify/";
    public static String forensicsVerifyReportPath = "forensics/verify/report/";
    public static String forensicsVerifyListPath = "forensics/verify/list/";

    //合同
    public static String contractSignPath = "contract/sign/<APPLY_ID>/<CONTRACT_ID>/";
    public static String rtcSignaturePath = "ixbelio/rtc/sig/?apply_uuid=";
    public static String contractStartSignPath = "contract/start_sign/<CONTRACT_ID>/";
    public static String contractListPath = "contract/list/";

    //申请
    public static String mattersListPath = "ixbelio/matters/list/" ;
    public static String applyGzsxPath = "ixbelio/apply/gzsx/" ;
    public static String mattersFormPath = "ixbelio/matters/form/" ;
    public static String applyAddPath = "ixbelio/apply/add/" ;
    public static String applyListPath = "ixbelio/apply/list/" ;
    public static String applyPurposesPath = "ixbelio/apply/purposes/" ;
    public static String countriesPath = "ixbelio/apply/countries/" ;
    public static String languagesPath = "ixbelio/apply/languages/" ;
    public static String enclosureFormPath = "ixbelio/enclosure/form/" ;
    public static String applySubmitPath = "ixbelio/apply/submit/" ;
    public static String applyCancelPath = "ixbelio/apply/cancel/" ;
    public static String applyDetailPath = "ixbelio/apply/detail/" ;
    public static String applyUsersPath = "ixbelio/apply/users/";
    public static String applyConfirmPath = "ixbelio/apply/comfirm/";

    //支付
    public static String wxpayAppPath = "pay/wxpay/app/" ;
    public static String wxpayResultPath = "pay/wxpay/result/" ;
    public static String alipayAppPath = "pay/alipay/app/" ;
    public static String alipayResultPath = "pay/alipay/result/" ;
    public static String payRecordsPath = "pay/records/" ;

    /////////////////////////////////////////////////////////////////////////////
    public static String baseUrl = System.getProperty("easy.baseUrl", "http://172.18.7.132:8000/");
    /**
     * This is set when the class loads, from the system property or from its default, and
     * afterwards it is reassigned only by setUseTestServer.
     */
    public static String wsNotifyUrl = System.getProperty("easy.wsNotifyUrl", "ws://172.18.7.132:8000/ws/notify/");

    /**
     * These start as empty strings, and no method in this class assigns them.
     */
    public static String apiUrl = "";
    public static String wxOpenId = "";
    public static String wxUnionId = "";

    /**
     * Both width fields stay 0 until initScreenSize runs, so any code that reads them earlier gets
     * 0.
     */
    public static int  screenWidth = 0;
    public static int  displayWidth = 0;

}

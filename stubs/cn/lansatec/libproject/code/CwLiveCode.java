// Stand-in for the LansaTec face-liveness SDK (not served): the result codes the stand-in reports
// and their texts.
package cn.lansatec.libproject.code;

public class CwLiveCode {
    /** No live face passed within the stage timeout. */
    public static final int DETECT_TIMEOUT = 705;
    /** The user left the liveness screen. */
    public static final int USER_CANCEL = 711;
    /** The configured licence is missing or cannot be used. */
    public static final int LICENCE_INVALID = 718;
    /** Root or emulator found by the runtime check. */
    public static final int UNSAFE_RUNTIME = 30000;

    public static String getMessageByCode(int code) {
        switch (code) {
            case DETECT_TIMEOUT:
                return "检测超时，未检测到活体人脸";
            case USER_CANCEL:
                return "用户取消检测";
            case LICENCE_INVALID:
                return "活体授权无效";
            case UNSAFE_RUNTIME:
                return "不安全的运行环境";
            default:
                return "活体检测失败";
        }
    }
}

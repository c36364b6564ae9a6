/*
 * Defines the channel's fixed set of ErrorCode constants, each built once in the static block from
 * one shared factory made with "EACCS" and a f.a.a.a.d.c_2 instance. For each code, a builder is
 * obtained from the factory with the code string, has its b field set and sometimes a line added
 * to d, and builder.a() produces the constant. allCodes then gathers the finished constants into
 * one array. fromCode maps a numeric service return code to one of five shared constants, or to a
 * SERVICE_ERROR variant that carries the raw code.
 */
package accs.channel;

import com.alibaba.sdk.android.error.ErrorCode;

public class ErrorCodes {
    /**
     * This must stay declared above the static block, because static initializers run top to
     * bottom and the block calls factory on every code; using it before this declaration would be
     * an illegal forward reference.
     */
    public static final f.a.a.a.d.b factory = new f.a.a.a.d.b("EACCS", new f.a.a.a.d.c_2());

    /**
     * These blank finals are each assigned exactly once in the static block below. The compiler
     * rejects the class if one is left unassigned or assigned twice, so a new constant needs both
     * a declaration here and an assignment there.
     */
    public static final ErrorCode SUCCESS;                   // 200  成功
    public static final ErrorCode CHANNEL_NOT_ESTABLISHED;   // 300  通道未建立
    public static final ErrorCode USER_CANCEL;               // -1  静默连接中断
    public static final ErrorCode SERVER_ADDRESS_NULL;       // -2  参数错误，发送的msg为null
    public static final ErrorCode SERVICE_RETURN_DATA_ERROR; // -3 服务返回数据异常
    public static final ErrorCode MESSAGE_SIZE_TOO_LARGE;    // -4 单次发送数据过大
    public static final ErrorCode SERVER_ADDRESS_NULL2;      // -5  发送服务地址为null
    public static final ErrorCode LONG_CONN_AUTH_PARAM_ERROR;// -6 长连接认证参数错误
    public static final ErrorCode LONG_CONN_AUTH_EXCEPTION;  // -7 长连接认证异常
    public static final ErrorCode SEND_DATA_EXCEPTION;       // -8 发送数据异常
    public static final ErrorCode SEND_MESSAGE_TIMEOUT;      // -9 发送消息超时
    public static final ErrorCode LONG_CONN_DISCONNECTED;    // -10 长连接断连
    public static final ErrorCode LONG_CONN_SEND_FAILED;     // -11 长连接发送数据失败
    public static final ErrorCode LONG_CONN_PING_TIMEOUT;    // -12 长连接ping超时
    public static final ErrorCode NO_NETWORK;                // -13 无网络
    public static final ErrorCode APP_KEY_NOT_EXIST;         // -14 appKey不存在
    public static final ErrorCode APP_SECRET_NOT_EXIST;      // -15 appSecret不存在
    public static final ErrorCode LONG_CONN_SEND_QUEUE_FULL; // 70008 长连接发送队列已满
    public static final ErrorCode LOW_LEVEL_THROTTLED;       // 70020 低级别限流
    public static final ErrorCode HIGH_LEVEL_THROTTLED;      // 70021 高级别限流
    public static final ErrorCode ANTI_BRUSH_THROTTLED;      // 70023 防刷解封后触发的限流
    public static final ErrorCode DEVICE_INVALID;    // 102  设备无效
    public static final ErrorCode DEVICE_INVALID_302;// 302  设备无效
    public static final ErrorCode APP_KEY_CONFIG_ERROR;      // 303  appkey配置错误
    public static final ErrorCode PACKAGE_NAME_ERROR;        // 304  包名错误
    public static final ErrorCode SERVICE_ERROR;             // -20  服务返回错误

    public static final ErrorCode LOW_SDK_EXCEPTION;              // -21 底层sdk连接异常
    public static final ErrorCode LOW_SDK_CLOSED;                 // -22 底层sdk连接关闭
    public static final ErrorCode SEND_DATA_RETURN_ERROR;         // -23 发送数据返回错误
    public static final ErrorCode LOW_LEVEL_ERROR_CODE;           // -24 底层错误码
    public static final ErrorCode UNEXPECTED_ERROR;               // -25 不应该发生的错误
    public static final ErrorCode CONNECT_PARAM_ERROR;            // -26 建连参数错误
    public static final ErrorCode CONNECT_TIMEOUT;                // -27 建连超时
    public static final ErrorCode CONNECT_FAILED;                 // -28 建连失败
    public static final ErrorCode CONNECT_ADDRESS_NOT_EXIST;      // -29 连接地址不存在
    public static final ErrorCode CONNECT_EXCEPTION;              // -30 建连异常

    static {
        // One builder variable is reused for every code. Each factory call replaces it, so the
        // settings between a factory call and the next a() apply only to the constant assigned on
        // that a() line.
        f.a.a.a.d.a builder;

        builder = factory.a("200");
        builder.b = "成功";
        SUCCESS = builder.a();
        builder = factory.a("300");
        builder.b = "通道未建立";
        // Codes such as 300 get a line added to d before a() is called. Codes such as 200, -1, -2,
        // -12 and -26 to -28 skip this step, and their builder is built with nothing added.
        builder.d.add("请先初始化，bindApp，再调用其它api");
        CHANNEL_NOT_ESTABLISHED = builder.a();
        builder = factory.a("-1");
        builder.b = "静默连接中断，无法发送消息";
        USER_CANCEL = builder.a();
        builder = factory.a("-2");
        builder.b = "参数错误,发送的msg为null";
        SERVER_ADDRESS_NULL = builder.a();
        builder = factory.a("-3");
        builder.b = "服务返回数据异常";
        builder.d.add("请关注错误信息中的服务返回数据，并联系阿里云技术支持同学确认原因");
        SERVICE_RETURN_DATA_ERROR = builder.a();
        builder = factory.a("-4");
        builder.b = "单次发送数据过大";
        builder.d.add("请减少一次发送的数据量，封装之后总的数据量要小于16KB");
        MESSAGE_SIZE_TOO_LARGE = builder.a();
        builder = factory.a("-5");
        builder.b = "发送服务地址为null";
        builder.d.add("请检查下初始化配置是否正确");
        SERVER_ADDRESS_NULL2 = builder.a();
        builder = factory.a("-6");
        builder.b = "长连接认证参数错误";
        builder.d.add("请检查初始化参数配置是否正确");
        LONG_CONN_AUTH_PARAM_ERROR = builder.a();
        builder = factory.a("-7");
        builder.b = "长连接认证异常";
        builder.d.add("请查看错误信息，确认具体异常信息");
        LONG_CONN_AUTH_EXCEPTION = builder.a();
        builder = factory.a("-8");
        builder.b = "发送数据异常";
        builder.d.add("请查看错误信息，确认具体异常信息");
        SEND_DATA_EXCEPTION = builder.a();
        builder = factory.a("-9");
        builder.b = "发送消息超时";
        builder.d.add("需要结合具体是查看为什么超时");
        SEND_MESSAGE_TIMEOUT = builder.a();
        builder = factory.a("-10");
        builder.b = "长连接断连";
        builder.d.add("断连需要查看之前的日志");
        LONG_CONN_DISCONNECTED = builder.a();
        builder = factory.a("-11");
        builder.b = "长连接发送数据失败";
        builder.d.add("一般为长连接建连失败造成，需要看日志分析");
        LONG_CONN_SEND_FAILED = builder.a();
        builder = factory.a("-12");
        builder.b = "长连接ping超时";
        LONG_CONN_PING_TIMEOUT = builder.a();
        builder = factory.a("-13");
        builder.b = "无网络";
        builder.d.add("请检查网络连接");
        NO_NETWORK = builder.a();
        builder = factory.a("-14");
        builder.b = "appKey不存在";
        builder.d.add("请检查初始化配置是否正确");
        APP_KEY_NOT_EXIST = builder.a();
        builder = factory.a("-15");
        builder.b = "appSecret不存在";
        builder.d.add("请检查初始化配置是否正确");
        APP_SECRET_NOT_EXIST = builder.a();
        // From 70008 through -20, the builders come from factory.b instead of factory.a. That
        // group includes 102, 302, 303 and 304, which fromCode returns directly.
        builder = factory.b("70008");
        builder.b = "长连接发送队列已满";
        builder.d.add("请确认是否有高并发发送消息，如果有，请限制发送频次");
        LONG_CONN_SEND_QUEUE_FULL = builder.a();

        builder = factory.b("70020");
        builder.b = "低级别限流";
        builder.d.add("请和部署同学确认限流策略");
        LOW_LEVEL_THROTTLED = builder.a();
        builder = factory.b("70021");
        builder.b = "高级别限流,不发送";
        builder.d.add("请和部署同学确认限流策略");
        HIGH_LEVEL_THROTTLED = builder.a();
        builder = factory.b("70023");
        builder.b = "防刷解封后触发的限流，不发送";
        builder.d.add("请和部署同学确认限流策略");
        ANTI_BRUSH_THROTTLED = builder.a();

        builder = factory.b("102");
        builder.b = "设备无效";
        builder.d.add("如果是测试时发现的，请清除应用数据重新尝试");
        DEVICE_INVALID = builder.a();
        builder = factory.b("302");
        builder.b = "设备无效";
        builder.d.add("如果是测试时发现的，请清除应用数据重新尝试");
        DEVICE_INVALID_302 = builder.a();
        builder = factory.b("303");
        builder.b = "appkey配置错误";
        builder.d.add("请检查appKey配置是否正确");
        APP_KEY_CONFIG_ERROR = builder.a();
        builder = factory.b("304");
        builder.b = "包名错误";
        builder.d.add("请检查appKey和应用包名是否匹配");
        PACKAGE_NAME_ERROR = builder.a();
        builder = factory.b("-20");
        builder.b = "服务返回错误";
        builder.d.add("请关注下错误信息中的服务返回的错误码，并联系阿里云技术支持同学确认原因");
        SERVICE_ERROR = builder.a();
        // From -21 to -30, the builders come from factory.a again.
        builder = factory.a("-21");
        builder.b = "底层sdk连接异常错误";
        builder.d.add("请关注下错误信息中的底层sdk返回的错误信息，并联系阿里云技术支持同学确认原因");
        LOW_SDK_EXCEPTION = builder.a();
        builder = factory.a("-22");
        builder.b = "底层sdk连接关闭";
        builder.d.add("请关注下错误信息中的底层sdk返回的错误信息，并联系阿里云技术支持同学确认原因");
        LOW_SDK_CLOSED = builder.a();
        builder = factory.a("-23");
        builder.b = "发送数据返回错误";
        builder.d.add("请关注下错误信息中的底层sdk返回的错误信息，并联系阿里云技术支持同学确认原因");
        SEND_DATA_RETURN_ERROR = builder.a();
        builder = factory.a("-24");
        builder.b = "底层错误码";
        builder.d.add("请关注下错误信息中的底层sdk返回的错误信息，并联系阿里云技术支持同学确认原因");
        LOW_LEVEL_ERROR_CODE = builder.a();
        builder = factory.a("-25");
        builder.b = "不应该发生的错误";
        builder.d.add("请关注下错误信息，检查初始化是否存在错误");
        UNEXPECTED_ERROR = builder.a();
        builder = factory.a("-26");
        builder.b = "建连参数错误";
        CONNECT_PARAM_ERROR = builder.a();
        builder = factory.a("-27");
        builder.b = "建连超时";
        CONNECT_TIMEOUT = builder.a();
        builder = factory.a("-28");
        builder.b = "建连失败";
        CONNECT_FAILED = builder.a();
        builder = factory.a("-29");
        builder.b = "连接地址不存在";
        builder.d.add("当前网络下无法解析长链接地址");
        CONNECT_ADDRESS_NOT_EXIST = builder.a();
        builder = factory.a("-30");
        builder.b = "建连异常";
        CONNECT_EXCEPTION = builder.a();
    }

    /**
     * This array is declared after the static block, so its initializer runs after every constant
     * is assigned. Moving it above the block would not compile, because the constants would be
     * read before their declarations; a new constant must also be added here for allCodes to
     * include it.
     */
    public static final ErrorCode[] allCodes =
            new ErrorCode[] {SUCCESS, CHANNEL_NOT_ESTABLISHED, USER_CANCEL, SERVER_ADDRESS_NULL, SERVICE_RETURN_DATA_ERROR,
                    MESSAGE_SIZE_TOO_LARGE, SERVER_ADDRESS_NULL2, LONG_CONN_AUTH_PARAM_ERROR, LONG_CONN_AUTH_EXCEPTION,
                    SEND_DATA_EXCEPTION, SEND_MESSAGE_TIMEOUT, LONG_CONN_DISCONNECTED, LONG_CONN_SEND_FAILED, LONG_CONN_PING_TIMEOUT,
                    NO_NETWORK, APP_KEY_NOT_EXIST, APP_SECRET_NOT_EXIST, LONG_CONN_SEND_QUEUE_FULL,
                    LOW_LEVEL_THROTTLED, HIGH_LEVEL_THROTTLED, ANTI_BRUSH_THROTTLED,
                    DEVICE_INVALID, DEVICE_INVALID_302, APP_KEY_CONFIG_ERROR, PACKAGE_NAME_ERROR, SERVICE_ERROR,
                    LOW_SDK_EXCEPTION, LOW_SDK_CLOSED, SEND_DATA_RETURN_ERROR, LOW_LEVEL_ERROR_CODE, UNEXPECTED_ERROR,
                    CONNECT_PARAM_ERROR, CONNECT_TIMEOUT, CONNECT_FAILED, CONNECT_ADDRESS_NOT_EXIST, CONNECT_EXCEPTION};

    /**
     * 将服务返回码转换为错误码，未知的返回码使用SERVICE_ERROR并附带code
     */
    public static ErrorCode fromCode(int code) {
        // Only 200, 102, 302, 303 and 304 map to shared constants. Every other value falls to the
        // default branch, including codes that this class also defines, such as 300, -1 or 70008.
        // For example, fromCode(300) does not return CHANNEL_NOT_ESTABLISHED.
        switch (code) {
            case 200:
                return SUCCESS;
            case 102:
                return DEVICE_INVALID;
            case 302:
                return DEVICE_INVALID_302;
            case 303:
                return APP_KEY_CONFIG_ERROR;
            case 304:
                return PACKAGE_NAME_ERROR;
            default: {
                // For example, fromCode(500) gets a builder from SERVICE_ERROR.copy(), sets its c
                // field to "code:500" and returns builder.a(), not the SERVICE_ERROR field itself.
                // A negative value such as -9 yields "code:-9".
                f.a.a.a.d.a builder = SERVICE_ERROR.copy();
                builder.c = "code:" + code;
                return builder.a();
            }
        }
    }

}

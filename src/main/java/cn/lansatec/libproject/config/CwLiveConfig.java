/*
 * Holds the settings for one face liveness capture run and hands them to Builder, which starts the
 * capture screen with them. Callers build it fluently: the constructor fills defaults, some of
 * them chosen by VersionUtil checks, and each setter stores a value, some after clamping, then
 * returns this so calls chain. startActivty passes the finished config on. The class is
 * Serializable, but callbacks, the encryptor, the UI config and the custom classes are transient,
 * so Java serialization skips them, while clone copies them by reference. getRandomActionList
 * turns actionList and actionCount into the sequence of actions to run, and it may rewrite both
 * fields while doing so.
 */
package cn.lansatec.libproject.config;

import android.content.Context;
import android.content.pm.ActivityInfo;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.VersionUtil;
import cn.lansatec.libproject.callback.FaceStageCallback;
import cn.lansatec.libproject.callback.FrontDetectCallback;
import cn.lansatec.libproject.callback.FrontLiveCallback;
import cn.lansatec.libproject.callback.ResultCallBack;
import cn.lansatec.libproject.callback.ResultPageCallback;
import cn.lansatec.libproject.enc.IEnc;
import cn.lansatec.libproject.enc.DefaultEnc;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CwLiveConfig implements Serializable {

    public static final long serialVersionUID = 1L;

    //------------------------------ 采集模式下使用的参数变量 ------------------------------

    public static final List<Integer> DEFAULT_ACTION_LIST = new ArrayList<Integer>();
    /**
     * Static pass-through to Builder.setFaceResult; it reads and writes no field of any config
     * instance.
     */
    public static void setFaceResult(Context context, int result) {
        Builder.setFaceResult(context, result);
    }

    static {
        //默认活体检测动作
        DEFAULT_ACTION_LIST.add(16);
        DEFAULT_ACTION_LIST.add(8);
        DEFAULT_ACTION_LIST.add(2);
        DEFAULT_ACTION_LIST.add(4);
    }

    /**若为True则随机打乱动作列表：
     * 动作个数在2到4之间，且列表中同时含有2或4、16或8时，结果中两类动作各至少包含1个。
     */
    public boolean randomAction;
    // 返回活体动作图
    public boolean returnActionPic;
    // 人脸阶段回调接口
    public transient FaceStageCallback faceStageCallback;
    //准备阶段超时，默认为0
    public int prepareStageTimeout;
    //动作阶段超时
    public int actionStageTimeout;
    //播放音效
    public boolean playSound;
    //动作组数
    public int actionGroupCount;
    //动作个数，比如想要采集3个动作，就设为3
    @ActionCount
    public int actionCount;
    //活体回调接口
    public transient FrontLiveCallback frontLiveCallback;
    //采集结果回调接口
    public transient ResultCallBack resultCallBack;
    //前端检测回调接口
    public transient FrontDetectCallback frontDetectCallback;
    //人脸跟踪实现自定义类型（扩展）
    public transient Class faceTrackClass;
    //自定义界面类
    public transient Class fragmentClass;

    //防攻击检测次数
    public int faceHackCount;
    //是否通过闪光颜色进行活体检测
    public boolean liveByFlashColors;

    //检测模式
    @HackMode
    public int hackMode;
    // 是否显示准备界面 默认显示
    public boolean showReadyPage;
    // 是否显示结果界面 默认显示
    public boolean showSuccessResultPage;
    // 是否显示失败界面 默认显示
    public boolean showFailResultPage;
    // 失败界面是否需要重试按钮 true 需要 false不需要
    public boolean showFailRestartButton;
    //界面方向
    public int requestedOrientation;

    // 是否检查运行环境
    public boolean checkRuntimeEnvironment;
    // 是否显示错误对话框
    public boolean errorDialog;
    // 是否检查 BusyBox
    public  boolean checkBusyBox;

    // 是否拦截不安全的运行环境
    public boolean interceptUnsafeRuntimeEnvironment;
    // 拦截的错误码
    public List<Integer> interceptErrorCode;

    //是否检查屏幕
    public boolean checkScreen;
    //美颜开关
    public boolean beauty;
    //美颜模式
    public int beautyType;

    //加密类型
    @EncMode public int encryptType;

    //人脸参数加密器
    public transient IEnc faceParamsEnc;

    // 美颜等级
    public int beautyLevel;
    // 是否采集视频
    public boolean recordVideo;
    // 是否采集语音
    public boolean recordAudio;
    // 是否启动声纹
    public boolean voiceprintEnabled;
    // 人脸丢失等待时间（毫秒）
    public int faceMissingMillisecond;

    //UI 配置
    public transient CwBaseUiConfig liveUiConfig;

    //------------------------------ 通用参数 ------------------------------

    public  String hiddenWatermask;
    public  String bottomTipsString;
    //授权码
    public String licence;
    //包授权码
    public String packageLicence;

    //图片保存路径
    public String saveLogoPath;

    //图片压缩质量
    public int imageCompressionRatio;

    //摄像头正反面
    public int facing;

    //---------------------------------------------------------------------------------------------

    public CwLiveConfig() {
        // Empty strings rather than null, so getLicence and getPackageLicence return a non-null
        // value until a setter stores something else.
        licence = "";
        packageLicence = "";
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Default of 3 attempts; faceHackCount(...) keeps any later value at 1 or more.
        faceHackCount = 3;
        liveByFlashColors = false;
        actionGroupCount = 1;
        // With the four default actions and actionCount 3, getRandomActionList yields the leading
        // 1 followed by three of them.
        actionCount = 3;
        // A copy, so that getRandomActionList, which shuffles actionList in place, leaves
        // DEFAULT_ACTION_LIST in its order for every other config.
        actionList = new ArrayList<>(DEFAULT_ACTION_LIST);
        randomAction = true;
        returnActionPic = false;
        prepareStageTimeout = 0;
        // 0 under isBODGLVersion, otherwise 8. The setter uses a different check, isCEBGVLVersion,
        // to turn values of 0 or less into 8.
        actionStageTimeout = VersionUtil.isBODGLVersion() ? 0 : 8;
        playSound = true;
        // Default mode 2, so isFrontHack, which is true only for 1, returns false until
        // hackMode(1) is set.
        hackMode = 2;
        showReadyPage = true;
        showSuccessResultPage = true;
        showFailResultPage = true;
        showFailRestartButton = true;
        checkRuntimeEnvironment = true;
        checkBusyBox = true;
        interceptUnsafeRuntimeEnvironment = true;
        facing = 1;
        saveLogoPath = "";
        imageCompressionRatio = 90;
        // True only when isSZTWCXLVersion or isBODLLVersion holds; every other build starts with
        // the error dialog off.
        errorDialog = VersionUtil.isSZTWCXLVersion() || VersionUtil.isBODLLVersion();
        // Points at the shared static list, not a copy; clone is what gives a config its own list.
        interceptErrorCode = DEFAULT_INTERCEPT_ERROR_CODES;
        checkScreen = false;
        beauty = false;
        beautyLevel = 2;
        beautyType = 6;
        encryptType = 0;
        recordVideo = true;
        recordAudio = false;
        faceMissingMillisecond = 100;
        // Default encryptor; the deprecated faceParamsEnc(...) setter is the only shown way to
        // replace it.
        faceParamsEnc = new DefaultEnc();
        // Filled from CwBaseUiConfig.getDefaultUiConfig(); liveUiConfig(...) can replace it.
        liveUiConfig = CwBaseUiConfig.getDefaultUiConfig();
    }

    /**
     * Declared below the constructor, but static initializers run in source order when the class
     * loads, before any instance exists, so the constructor always sees this list filled.
     */
    public static final List<Integer> DEFAULT_INTERCEPT_ERROR_CODES = new ArrayList<>();
    static {
        // Under isBODLLVersion only four codes are intercepted; every other build gets ten codes,
        // and those ten include the same four.
        if (VersionUtil.isBODLLVersion()) {
            DEFAULT_INTERCEPT_ERROR_CODES.add(704);
            DEFAULT_INTERCEPT_ERROR_CODES.add(736);
            DEFAULT_INTERCEPT_ERROR_CODES.add(737);
            DEFAULT_INTERCEPT_ERROR_CODES.add(735);
        } else {
            DEFAULT_INTERCEPT_ERROR_CODES.add(700);
            DEFAULT_INTERCEPT_ERROR_CODES.add(702);
            DEFAULT_INTERCEPT_ERROR_CODES.add(704);
            DEFAULT_INTERCEPT_ERROR_CODES.add(736);
            DEFAULT_INTERCEPT_ERROR_CODES.add(737);
            DEFAULT_INTERCEPT_ERROR_CODES.add(735);
            DEFAULT_INTERCEPT_ERROR_CODES.add(708);
            DEFAULT_INTERCEPT_ERROR_CODES.add(714);
            DEFAULT_INTERCEPT_ERROR_CODES.add(707);
            DEFAULT_INTERCEPT_ERROR_CODES.add(705);
        }
    }

    public CwLiveConfig licence(String licence) {
        this.licence = licence;
        return this;
    }

    public CwLiveConfig packageLicence(String packageLicence) {
        this.packageLicence = packageLicence;
        return this;
    }

    /** 设置防攻击检测次数，最小为1
     * @param faceHackCount 防攻击检测次数
     */
    public CwLiveConfig faceHackCount(int faceHackCount) {
        // Clamped so the count is never below 1: for example, 0 or -2 is stored as 1.
        this.faceHackCount = Math.max(faceHackCount, 1);
        return this;
    }

    public CwLiveConfig liveByFlashColors(boolean liveByFlashColors) {
        this.liveByFlashColors = liveByFlashColors;
        return this;
    }

    /**
     * 设置采集动作个数，比如想要采集3个动作，就设为3
     * @param actionCount
     * @return
     */
    public CwLiveConfig actionCount(@ActionCount int actionCount) {
        // Not clamped here; getRandomActionList later lowers it to the list size, and a value of 0
        // makes that method return only the leading 1.
        this.actionCount = actionCount;
        return this;
    }

    /**
     * 活体动作列表
     */
    public List<Integer> actionList;
    /**
     * Stores the caller's list itself. With randomAction on, getRandomActionList shuffles it in
     * place, so the caller's list gets reordered and must allow changes. A null list is accepted
     * here and later replaced by an empty one.
     */
    public CwLiveConfig actionList(List<Integer> actionList) {
        this.actionList = actionList;
        return this;
    }

    /**
     * {@link #randomAction}
     */
    public CwLiveConfig randomAction(boolean randomAction) {
        this.randomAction = randomAction;
        return this;
    }

    /**
     * 是否返回活体动作图
     */
    public CwLiveConfig returnActionPic(boolean returnActionPic) {
        this.returnActionPic = returnActionPic;
        return this;
    }

    public CwLiveConfig actionGroupCount(int actionGroupCount) {
        // Clamped to at least 1 group: 0 or any negative value becomes 1.
        this.actionGroupCount = Math.max(1, actionGroupCount);
        return this;
    }

    //播放声音 默认true
    public CwLiveConfig playSound(boolean playSound) {
        this.playSound = playSound;
        return this;
    }

    /**准备阶段超时，最小为0
     * @param prepareStageTimeout 准备阶段超时
     */
    public CwLiveConfig prepareStageTimeout(int prepareStageTimeout) {
        // Negative values become 0; 0 is also the constructor default.
        this.prepareStageTimeout = Math.max(prepareStageTimeout, 0);
        return this;
    }

    /**动作阶段超时，CEBGVL版本下小于等于0时取8
     * @param actionStageTimeout 动作阶段超时
     */
    public CwLiveConfig actionStageTimeout(int actionStageTimeout) {
        // Example: a value of 0 or -3 under isCEBGVLVersion is stored as 8; in other builds it is
        // stored unchanged.
        this.actionStageTimeout = actionStageTimeout<=0 && VersionUtil.isCEBGVLVersion() ? 8 : actionStageTimeout;
        return this;
    }

    /**
     * 检测模式
     * @param hackMode
     */
    public CwLiveConfig hackMode(@HackMode int hackMode) {
        // Only the value 1 makes isFrontHack return true.
        this.hackMode = hackMode;
        return this;
    }

    // 是否显示准备界面 默认显示
    public CwLiveConfig showReadyPage(boolean show){
        showReadyPage = show;
        return this;
    }

    // 是否显示结果界面 默认显示
    public CwLiveConfig showSuccessResultPage(boolean show){
        showSuccessResultPage = show;
        return this;
    }

    // 是否显示失败界面 默认显示
    public CwLiveConfig showFailResultPage(boolean show){
        showFailResultPage = show;
        return this;
    }

    // 失败界面是否需要重试按钮 true 需要 false不需要
    public CwLiveConfig showFailRestartButton(boolean show){
        showFailRestartButton = show;
        return this;
    }

    /**
     * 界面方向
     * @see ActivityInfo#SCREEN_ORIENTATION_PORTRAIT
     * @return CwLiveConfig
     */
    public CwLiveConfig requestedOrientation(int requestedOrientation){
        this.requestedOrientation = requestedOrientation;
        return this;
    }

    /**
     * 检查运行环境
     * @param checkRuntimeEnvironment 是否需要检查运行环境
     * @param interceptUnsafeRuntimeEnvironment 是否拦截提示不安全环境
     */
    public CwLiveConfig checkRuntimeEnvironment(boolean checkRuntimeEnvironment, boolean interceptUnsafeRuntimeEnvironment) {
        // Sets both flags together, so one call cannot change one flag while keeping the other.
        this.checkRuntimeEnvironment = checkRuntimeEnvironment;
        this.interceptUnsafeRuntimeEnvironment = interceptUnsafeRuntimeEnvironment;
        return this;
    }

    /**
     *
     * @param checkBusyBox 是否检查 BusyBox
     * @return
     */
    public CwLiveConfig checkBusyBox(boolean checkBusyBox) {
        this.checkBusyBox = checkBusyBox;
        return this;
    }

    // 使用默认拦截错误码
    public CwLiveConfig errorDialog(boolean errorDialog) {
        // Also resets interceptErrorCode to the shared DEFAULT_INTERCEPT_ERROR_CODES list,
        // dropping any custom list set before.
        return errorDialog(errorDialog, DEFAULT_INTERCEPT_ERROR_CODES);
    }

    public CwLiveConfig errorDialog(boolean errorDialog, List<Integer> interceptErrorCode) {
        this.errorDialog = errorDialog;
        // The list is kept as given; only clone makes a copy of it.
        this.interceptErrorCode = interceptErrorCode;
        return this;
    }

    /**
     * 摄像头正反面
     * @param  faceingType 摄像头正反面
     */
    public CwLiveConfig facing(int faceingType) {
        facing = faceingType;
        return this;
    }

    /**
     * 图片保存路径
     */
    public CwLiveConfig saveLogoPath(String logoPath) {
        this.saveLogoPath = logoPath;
        return this;
    }

    //图片压缩质量
    public CwLiveConfig imageCompressionRatio(int imageCompressionRatio) {
        this.imageCompressionRatio = imageCompressionRatio;
        return this;
    }


    //自定义界面类
    public CwLiveConfig ui(Class clzFragment) {
        // Stored as is; getFragmentClass hands it back, and clone passes the same Class on.
        fragmentClass = clzFragment;
        return this;
    }



    public CwLiveConfig faceMissingMillisecond(int faceMissingTime) {
        // Stored unchecked; the constructor default is 100 milliseconds.
        faceMissingMillisecond = faceMissingTime;
        return this;
    }


    //采集 回调
    public CwLiveConfig frontLiveCallback(FrontLiveCallback liveCallback) {
        frontLiveCallback = liveCallback;
        return this;
    }

    //人脸阶段 回调
    public CwLiveConfig faceStageCallback(FaceStageCallback callback) {
        faceStageCallback = callback;
        return this;
    }
    //结果 回调
    public CwLiveConfig resultCallBack(ResultCallBack resultCallBack) {
        this.resultCallBack = resultCallBack;
        return this;
    }
    //前端检测 回调
    public CwLiveConfig frontDetectCallback(FrontDetectCallback frontDetectCallback) {
        this.frontDetectCallback = frontDetectCallback;
        return this;
    }

    //自定义人脸跟踪类型
    public CwLiveConfig faceTrackClass(Class faceTrackClass) {
        this.faceTrackClass = faceTrackClass;
        return this;
    }

    // 美颜开关
    public CwLiveConfig beauty(boolean beauty) {
        this.beauty = beauty;
        return this;
    }

    // 美颜模式
    public CwLiveConfig beautyType(int beautyType) {
        this.beautyType = beautyType;
        return this;
    }

    // 人脸加密模式
    public CwLiveConfig encryptType(@EncMode int encryptType) {
        this.encryptType = encryptType;
        return this;
    }

    // 美颜等级
    public CwLiveConfig beautyLevel(int beautyLevel) {
        this.beautyLevel = beautyLevel;
        return this;
    }

    /**
     * 设置 UI 配置参数
     * @see CwBaseUiConfig#getDefaultUiConfig() 获取默认 UI 配置参数
     */
    public CwLiveConfig liveUiConfig(CwBaseUiConfig cwBaseUiConfig) {
        this.liveUiConfig = cwBaseUiConfig;
        return this;
    }

    // 录制视频
    public CwLiveConfig recordVideo(boolean recordVideo) {
        this.recordVideo = recordVideo;
        return this;
    }

    // 启动声纹，仅在 BOXAL 版本且存在录音类时生效
    public CwLiveConfig voiceprint(boolean voiceprint) {
        try {
            // The flag is computed first, and the catch below overrides it. So it ends up true
            // only when voiceprint is true, isBOXALVersion holds and the recorder class can be
            // loaded. A failed lookup forces it to false.
            this.voiceprintEnabled = voiceprint && VersionUtil.isBOXALVersion();
            Class.forName("com.dear.audiotools.AudioRecorder");
        } catch (ClassNotFoundException e) {
            this.voiceprintEnabled = false;
        }
        return this;
    }

    // 隐藏水印
    public CwLiveConfig hiddenWatermask(String watermask) {
        this.hiddenWatermask = watermask;
        return this;
    }

    // 底部提示文字
    public CwLiveConfig bottomTipsString(String tips) {
        this.bottomTipsString = tips;
        return this;
    }

    // 设置人脸参数加密器
    @Deprecated
    public CwLiveConfig faceParamsEnc(IEnc faceParamsEnc) {
        // Replaces the DefaultEnc created in the constructor; clone shares the same encryptor
        // object.
        this.faceParamsEnc = faceParamsEnc;
        return this;
    }


    public void startActivty(Context context, Class activityClass) {
        // Builder receives this very instance, so changes made to it after this call are not
        // guarded against here.
        Builder.startLiveActivty(context, this, activityClass);
    }

    @Override
    public CwLiveConfig clone() {
        // Starts from a new instance, so the constructor defaults run first, including the
        // VersionUtil checks, and then each field is overwritten with this config's value. The two
        // lists are copied; callbacks, classes, the encryptor and the UI config are shared with
        // the source.
        CwLiveConfig config = new CwLiveConfig();
        config.licence = licence;
        config.packageLicence = packageLicence;
        config.requestedOrientation = requestedOrientation;
        config.checkRuntimeEnvironment = checkRuntimeEnvironment;
        config.interceptUnsafeRuntimeEnvironment = interceptUnsafeRuntimeEnvironment;
        config.faceHackCount = faceHackCount;
        config.liveByFlashColors = liveByFlashColors;
        config.actionGroupCount = actionGroupCount;
        config.actionCount = actionCount;
        // Own copy, so shuffling in the clone's getRandomActionList leaves this config's list
        // order alone.
        config.actionList = new ArrayList<>(actionList);
        config.randomAction = randomAction;
        config.returnActionPic = returnActionPic;
        config.prepareStageTimeout = prepareStageTimeout;
        config.actionStageTimeout = actionStageTimeout;
        config.playSound = playSound;
        config.hackMode = hackMode;
        config.showReadyPage = showReadyPage;
        config.showSuccessResultPage = showSuccessResultPage;
        config.showFailResultPage = showFailResultPage;
        config.showFailRestartButton = showFailRestartButton;
        config.facing = facing;
        config.saveLogoPath = saveLogoPath;
        config.imageCompressionRatio = imageCompressionRatio;
        config.hiddenWatermask = hiddenWatermask;
        config.bottomTipsString = bottomTipsString;
        config.errorDialog = errorDialog;
        // Own copy, so adding or removing codes on the clone leaves the source, and the shared
        // default list, unchanged.
        config.interceptErrorCode = new ArrayList<>(interceptErrorCode);
        config.checkScreen = checkScreen;
        config.beauty = beauty;
        config.beautyType = beautyType;
        config.encryptType = encryptType;
        config.beautyLevel = beautyLevel;
        config.recordVideo = recordVideo;
        config.recordAudio = recordAudio;
        config.voiceprintEnabled = voiceprintEnabled;
        config.checkBusyBox = checkBusyBox;
        config.faceMissingMillisecond = faceMissingMillisecond;
        config.fragmentClass = fragmentClass;
        config.faceTrackClass = faceTrackClass;
        config.faceParamsEnc = faceParamsEnc;

        config.frontLiveCallback = frontLiveCallback;
        config.resultCallBack = resultCallBack;
        config.frontDetectCallback = frontDetectCallback;
        config.resultPageCallback = resultPageCallback;
        config.faceStageCallback = faceStageCallback;
        config.liveUiConfig = liveUiConfig;
        return config;
    }

    @Override
    public String toString() {
        // Prints only a subset of the settings; callbacks, UI, beauty, recording, runtime checks
        // and intercept codes are left out.
        return "CwLiveConfig{" +
                "licence='" + licence + '\'' +
                ", faceHackCount=" + faceHackCount +
                ", isLiveByFlashColors=" + liveByFlashColors +
                ", actionCount=" + actionCount +
                ", actionList=" + actionList +
                ", randomAction=" + randomAction +
                ", returnActionPic=" + returnActionPic +
                ", prepareStageTimeout=" + prepareStageTimeout +
                ", actionStageTimeout=" + actionStageTimeout +
                ", playSound=" + playSound +
                ", hackMode=" + hackMode +
                ", showReadyPage=" + showReadyPage +
                ", showResultPage=" + showSuccessResultPage +
                ", showFailResultPage=" + showFailResultPage +
                ", facing=" + facing +
                ", saveLogoPath='" + saveLogoPath + '\'' +
                ", imageCompressionRatio=" + imageCompressionRatio +
                '}';
    }


    //Getter
    public FrontLiveCallback getFrontLiveCallback() {
        return frontLiveCallback;
    }

    public FaceStageCallback getFaceStageCallback() {
        return faceStageCallback;
    }

    public ResultCallBack getResultCallBack() {
        return resultCallBack;
    }

    public FrontDetectCallback getFrontDetectCallback() {
        return frontDetectCallback;
    }


    public ResultPageCallback getResultPageCallback() {
        return resultPageCallback;
    }

    public String getLicence() {
        return licence;
    }

    public String getPackageLicence(){
        return packageLicence;
    }


    // 是否检查运行环境
    public boolean isCheckRuntimeEnvironment() {
        return checkRuntimeEnvironment;
    }

    public int getFaceHackCount() {
        return faceHackCount;
    }

    public boolean isLiveByFlashColors() {
        return liveByFlashColors;
    }

    public int getActionGroupCount() {
        return actionGroupCount;
    }

    public int getActionCount() {
        return actionCount;
    }

    public List<Integer> getActionList() {
        // Returns the stored list itself, which getRandomActionList may have shuffled in place.
        return actionList;
    }

    public boolean isRandomAction() {
        return randomAction;
    }

    public boolean isReturnActionPic() {
        return returnActionPic;
    }

    public int getPrepareStageTimeout() {
        return prepareStageTimeout;
    }

    public int getActionStageTimeout() {
        return actionStageTimeout;
    }

    public boolean isPlaySound() {
        return playSound;
    }

    public boolean isShowReadyPage() {
        return showReadyPage;
    }

    public boolean isShowSuccessResultPage(){
        return showSuccessResultPage;
    }

    public boolean isShowFailResultPage() {
        return showFailResultPage;
    }

    public boolean isShowFailRestartButton() {
        return showFailRestartButton;
    }

    public int getRequestedOrientation() {
        return requestedOrientation;
    }

    public int getFacing() {
        return facing;
    }

    public String getSaveLogoPath() {
        return saveLogoPath;
    }

    public int getHackMode() {
        return hackMode;
    }
    public boolean isFrontHack(){
        // True only for mode 1; the constructor default of 2 gives false.
        return getHackMode() == 1;
    }

    public boolean isCheckScreen() {
        return checkScreen;
    }

    public Class getFaceTrackClass(){
        return faceTrackClass;
    }

    public Class getFragmentClass() {
        return fragmentClass;
    }

    // 隐藏水印
    public String getHiddenWatermask() {
        return hiddenWatermask;
    }

    // 底部显示文字
    public String getBottomTipsString() {
        return bottomTipsString;
    }

    // 是否检查 BusyBox
    public boolean isCheckBusyBox() {
        return checkBusyBox;
    }

    public boolean isErrorDialog() {
        return errorDialog;
    }

    public boolean isInterceptUnsafeRuntimeEnvironment() {
        return interceptUnsafeRuntimeEnvironment;
    }

    public List<Integer> getInterceptErrorCode() {
        // Returns the stored list itself, which may be the shared DEFAULT_INTERCEPT_ERROR_CODES
        // list.
        return interceptErrorCode;
    }

    public boolean isBeauty() {
        return beauty;
    }

    public int getBeautyType() {
        return beautyType;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public CwBaseUiConfig getCwBaseUiConfig() {
        return liveUiConfig;
    }

    public boolean isRecordVideo() {
        return recordVideo;
    }

    public boolean isRecordAudio() {
        return recordAudio;
    }

    public int getFaceMissingMillisecond() {
        return faceMissingMillisecond;
    }

    public boolean isVoiceprint() {
        return voiceprintEnabled;
    }

    public IEnc getFaceParamsEnc() {
        return faceParamsEnc;
    }

    /**
     * 结果页回调
     */
    public transient ResultPageCallback resultPageCallback;

    /**
     * 结果页回调
     * @param resultPageCallback
     * @return
     */
    public CwLiveConfig resultPageCallback(ResultPageCallback resultPageCallback) {
        // Kept transient like the other callbacks, so serialization leaves it out and clone shares
        // it.
        this.resultPageCallback = resultPageCallback;
        return this;
    }

    /**
     * Returns the actions to run, always headed by 1. With actionCount 0 or an empty list the
     * result is just [1]. Otherwise actionCount is capped to the list size and stored back.
     * Without randomAction, the first actionCount entries keep their list order. With it, the list
     * is shuffled in place, and for 2 to 4 actions it is reshuffled until the pick covers the
     * required groups.
     */
    public List<Integer> getRandomActionList() {
        if (actionList == null) {
            // A null list becomes an immutable empty list, which the next check turns into the
            // plain [1] result.
            actionList = Collections.emptyList();
        }
        if (actionCount == 0 || actionList.isEmpty()) {
            List<Integer> result = new ArrayList<Integer>(8);
            result.add(0, 1);
            return result;
        }
        // Written back to the field. Example: a list of 4 with actionCount 6 stores 4, so later
        // calls also use 4.
        actionCount = Math.min(actionList.size(), actionCount);
        if (!isRandomAction()) {
            List<Integer> result = new ArrayList<Integer>(8);
            result.add(0, 1);
            // Example with the defaults and randomAction off: list [16, 8, 2, 4] and count 3 give
            // [1, 16, 8, 2].
            result.addAll(actionList.subList(0, actionCount));
            return result;
        }
        List<Integer> result = null;
        // The group rules apply only to 2, 3 or 4 actions; a count of 1 or above 4 takes a single
        // shuffle with no rule.
        if (1 < actionCount && actionCount <= 4) {
            // 是否包含动作 16 或 8
            boolean containsZYZP = actionList.contains(16) || actionList.contains(8);
            // 是否包含动作 2 或 4
            boolean containsZKZH = actionList.contains(2) || actionList.contains(4);
            boolean isOption;
            // Both groups appear in the list, so the loop shuffles until the first actionCount
            // entries hold one of 16 or 8 and one of 2 or 4. Example: defaults with count 2 can
            // end as [1, 8, 4], never [1, 16, 8]. Because the count is at least 2, some order
            // always passes.
            if (containsZYZP && containsZKZH) {
                // 两类动作须同时存在
                isOption = false;
                while (!isOption) {
                    Collections.shuffle(actionList);
                    // Copied because subList is a view on actionList, which the next shuffle
                    // reorders.
                    result = new ArrayList<>(actionList.subList(0, actionCount));
                    isOption = (result.contains(16) || result.contains(8)) && (result.contains(2) || result.contains(4));
                }
            } else if (containsZYZP) {
                // 须包含动作 16 或 8
                isOption = false;
                // Only 16 or 8 appears in the list; reshuffle until the pick holds at least one of
                // them, which some order always allows, since the count is at least 2.
                while (!isOption) {
                    Collections.shuffle(actionList);
                    result = new ArrayList<>(actionList.subList(0, actionCount));
                    isOption = result.contains(16) || result.contains(8);
                }
            } else if (containsZKZH) {
                // 须包含动作 2 或 4
                isOption = false;
                // Only 2 or 4 appears in the list; reshuffle the same way until the pick holds at
                // least one of them.
                while (!isOption) {
                    Collections.shuffle(actionList);
                    result = new ArrayList<>(actionList.subList(0, actionCount));
                    isOption = result.contains(2) || result.contains(4);
                }
            } else {
                // Neither group appears, so one shuffle is enough and any pick is taken.
                Collections.shuffle(actionList);
                result = new ArrayList<>(actionList.subList(0, actionCount));
            }
        } else {
            Collections.shuffle(actionList);
            result = new ArrayList<>(actionList.subList(0, actionCount));
        }
        if (result == null) {
            result = new ArrayList<>();
        }
        // The leading 1 is inserted after the pick, so it is never counted within actionCount.
        result.add(0, 1);
        return result;
    }

    /**
     * 动作个数
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionCount {
    }

    /**
     * 检测模式
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HackMode {
    }

    /**
     * 加密模式
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EncMode{}

}

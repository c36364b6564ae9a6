/*
 * Holds the settings for one card OCR run: credentials, card type, capture score, image save
 * paths, the online and rotation flags, and transient callbacks for each kind of result. Setters
 * store a value and return this for chaining. captureScorce also rewrites the static thresholds in
 * CaptureScoreThresholds, which are shared by every config in the process rather than held per
 * instance. startActivty only reports event -705 through cardCaptureCallback, when one is set.
 */
package cn.lansatec.libproject.config;

import android.content.Context;

import cn.lansatec.libproject.callback.BankOcrResultCallback;
import cn.lansatec.libproject.callback.CardCaptureCallback;
import cn.lansatec.libproject.callback.IDCardOcrResultCallback;
import cn.lansatec.libproject.callback.MacaoIdCardOcrResultCallback;
import cn.lansatec.CaptureScoreThresholds;

import java.io.Serializable;

public class CwOcrConfig implements Serializable {



    //识别卡证类型
    public int cardType;

    public String licence;
    //包授权码
    public String packageLicence;
    /**
     * Set through ui(...); transient, so serialization leaves it out.
     */
    public transient Class fragmentClass;
    //抓拍分数阈值
    public float captureScorce;
    //识别后的证照图片保存路径
    public String saveRecogImage;
    //调试图片保存路径
    public String saveDebugImage;
    //是否在线识别
    public boolean onlineRecog;
    //是否自动旋转图片
    public boolean autoRotate;


    //------------------------------------ 回调结果 ----------------------------

    //结果回调
    public transient IDCardOcrResultCallback idCardOcrResultCallback;
    /**
     * Transient like the other callbacks; each result kind has its own setter and getter.
     */
    public transient BankOcrResultCallback bankOcrResultCallback;
    public transient MacaoIdCardOcrResultCallback macaoIdCardOcrResultCallback;
    //采集结果回调
    public transient CardCaptureCallback cardCaptureCallback;


    /**
     * The field is set to 0.7 directly, not through captureScorce(...), so the static thresholds
     * keep whatever values they held until that setter runs.
     */
    public CwOcrConfig() {
        licence = "";
        packageLicence = "";
        cardType = 0;
        captureScorce = 0.7f;
        saveRecogImage = "";
        saveDebugImage = "";
        onlineRecog = false;
        autoRotate = false;
    }

    public CwOcrConfig licence(String licence) {
        this.licence = licence;
        return this;
    }

    public CwOcrConfig packageLicence(String packageLicence) {
        this.packageLicence = packageLicence;
        return this;
    }

    /**
     * 设置证照类型
     */
    public CwOcrConfig cardType(int cardType) {
        this.cardType = cardType;
        return this;
    }

    /**
     * 是否在线模式
     */
    public CwOcrConfig onlineRecog(boolean onlineRecog) {
        this.onlineRecog = onlineRecog;
        return this;
    }

    /**
     * 设置抓拍分数阈值，并据此更新各级阈值
     */
    public CwOcrConfig captureScorce(float captureScorce) {
        // Every threshold derives from the one score. Example with 0.7: cache and storage-cache
        // thresholds become 0.7, front pre-check and start-live become 0.65, real-time check
        // becomes 0.6, and preCheck becomes 0.5, give or take float rounding. The last call in the
        // process wins for all configs.
        this.captureScorce = captureScorce;
        CaptureScoreThresholds.scoreCacheThreshold = captureScorce;
        // Chained assignment: both front thresholds receive the same value, the score minus 0.05.
        CaptureScoreThresholds.scoreFlontPreCheckThreshold = CaptureScoreThresholds.scoreFlontStartLiveThreshold = captureScorce - 0.05F;
        CaptureScoreThresholds.scoreCacheByStorageThreshold = captureScorce;
        CaptureScoreThresholds.scoreFlontRealTimeCheckThreshold = captureScorce - 0.1F;
        CaptureScoreThresholds.preCheckThreshold = captureScorce - 0.2F;
        return this;
    }

    /**
     *  识别后的证照图片保存路径
     */
    public CwOcrConfig saveRecogImage(String saveRecogImage) {
        this.saveRecogImage = saveRecogImage;
        return this;
    }

    /**
     * 调试图片保存路径
     */
    public CwOcrConfig saveDebugImage(String saveDebugImage) {
        this.saveDebugImage = saveDebugImage;
        return this;
    }


    /**
     *  是否自动旋转
     */
    public CwOcrConfig autoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
        return this;
    }


    //-----------------------------------------------------------------

    public CwOcrConfig cardCaptureCallback(CardCaptureCallback cardCaptureCallback) {
        this.cardCaptureCallback = cardCaptureCallback;
        return this;
    }

    public CwOcrConfig idCardOcrResultCallback(IDCardOcrResultCallback idCardOcrResultCallback) {
        this.idCardOcrResultCallback = idCardOcrResultCallback;
        return this;
    }

    public CwOcrConfig bankOcrResultCallback(BankOcrResultCallback bankOcrResultCallback) {
        this.bankOcrResultCallback = bankOcrResultCallback;
        return this;
    }

    public CwOcrConfig ui(Class clzFragment) {
        fragmentClass = clzFragment;
        return this;
    }

    public CwOcrConfig macaoIdCardOcrResultCallback(MacaoIdCardOcrResultCallback resultCallback) {
        this.macaoIdCardOcrResultCallback = resultCallback;
        return this;
    }

    public void startActivty(Context context) {
        // Passes event -705 to notifyCaptureFail; the context argument is not used.
        notifyCaptureFail(-705);
    }

    private void notifyCaptureFail(int event) {
        // Without a registered capture callback the event is dropped and nothing else happens.
        if (cardCaptureCallback != null) {
            cardCaptureCallback.onCaptureFail(event);
        }
    }


    //Getter
    public String getLicence() {
        return licence;
    }

    public String getPackageLicence(){
        return packageLicence;
    }

    public int getCardType() {
        return cardType;
    }

    public float getCaptureScorce() {
        return captureScorce;
    }

    public String getSaveRecogImage() {
        return saveRecogImage;
    }

    public String getSaveDebugImage() {
        return saveDebugImage;
    }

    public boolean isOnlineRecog() {
        return onlineRecog;
    }

    public boolean isAutoRotate() {
        return autoRotate;
    }

    public IDCardOcrResultCallback getIdCardOcrResultCallback() {
        return idCardOcrResultCallback;
    }

    public BankOcrResultCallback getBankOcrResultCallback() {
        return bankOcrResultCallback;
    }

    public CardCaptureCallback getCardCaptureCallback() {
        return cardCaptureCallback;
    }

    public Class getFragmentClass() {
        return fragmentClass;
    }

    public MacaoIdCardOcrResultCallback getMacaoIdCardOcrResultCallback() {
        return macaoIdCardOcrResultCallback;
    }

    /**
     * Returns a string representation of the object.
     */
    @Override
    public String toString() {
        // Leaves out the callbacks and fragmentClass, which are also the transient fields.
        return "CwOcrConfig{" +
                "licence='" + licence + '\'' +
                ", packageLicence='" + packageLicence + '\'' +
                ", cardType=" + cardType +
                ", captureScorce=" + captureScorce +
                ", saveRecogImage='" + saveRecogImage + '\'' +
                ", saveDebugImage='" + saveDebugImage + '\'' +
                ", isOnlineRecog=" + onlineRecog +
                ", isAutoRotate=" + autoRotate +
                '}';
    }
}

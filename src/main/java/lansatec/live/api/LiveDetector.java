/*
 * Java-side wrapper around a native liveness engine reached through CwNativeLive. Each method
 * passes an algorithm handle and plain arguments to the bridge and turns the reply into caller
 * objects. Replies come either as string-keyed maps, whose entries are parsed with ValueParser
 * into caller-supplied holders such as ParamValue, IntHolder, Frame and FaceInfo arrays, or as the
 * bridge's last error code read straight after the call. A handle is obtained from createDetector,
 * passed to every other method, and handed to releaseDetector at the end. getInstance lazily
 * creates one shared instance, whose constructor loads the native library.
 */
package lansatec.live.api;

import android.os.Build;
import android.text.TextUtils;

import lansatec.live.define.CwFaceErrcode;

import cn.lansatec.AlignedImage;
import cn.lansatec.FaceInfo;
import cn.lansatec.FrameInput;
import cn.lansatec.Frame;
import cn.lansatec.HeadPose;
import cn.lansatec.IntHolder;
import cn.lansatec.KeyPoints;
import cn.lansatec.LivenessInfo;
import cn.lansatec.LivenessScores;
import cn.lansatec.ParamValue;
import cn.lansatec.Point;
import cn.lansatec.Rect;
import cn.lansatec.ScreenCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活体检测器
 */
public class LiveDetector {

    /**
     * The bridge object, created in the constructor after the native library is loaded. Every
     * method below calls through it.
     */
    public CwNativeLive nativeLive=null;
    /**
     * In the shown code this is assigned only by getInstance.
     */
    public static LiveDetector instance;

    /**
     * The library is loaded before CwNativeLive is constructed, so its native methods are linked
     * before the first call reaches them.
     */
    public LiveDetector() {
        int sdkVersion = Build.VERSION.SDK_INT;
        System.loadLibrary("lansatec_sdk");
        nativeLive = new CwNativeLive();
    }

    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists, and the
     * inner test, done under the class lock, stops two threads that both saw null from each
     * constructing one.
     */
    public static LiveDetector getInstance() {
        if (instance == null) {
            synchronized (LiveDetector.class) {
                if (instance == null) {
                    instance = new LiveDetector();
                }
            }
        }
        return instance;
    }

    /**
     * 校验最佳图像，分数通过 score 返回
     * @param handle 算法句柄
     * @param score 接收分数
     * @return 返回值为错误码的int值，无结果时为-1
     */
    public int verifyBestImage(long handle, ParamValue score) {
        // The reply map carries "code" and "score" entries. A null reply keeps the return value at
        // -1 and leaves score untouched.
        Map<String, Object> result = (Map)this.nativeLive.cwVerifyBestImg(handle);

        int code = -1;
        if (result != null) {
            code = ValueParser.parse(result.get("code"), -1);
            float bestScore = ValueParser.parse(result.get("score"), 0.0F);

            if (score != null) {
                // score is written only when a reply exists and the holder is non-null. For
                // example, a reply with code 0 and score 0.87 returns 0 and sets the holder to
                // 0.87.
                score.set(bestScore);
            }
        }

        return code;
    }

    /**
     * 初始化接口
     * @param errcode 错误码
     * @return 返回值为算法句柄
     */
    public long createDetector(CwFaceErrcode errcode, int mode, String config1, String config2, String config3, String config4, String config5, String config6, String config7, String config8) {
        // The error code is read right after the create call, before any other bridge call.
        // errcode must be non-null because setValue is called on it unconditionally.
        long handle = this.nativeLive.cwCreateDetector(mode, config1, config2, config3, config4, config5, config6, config7, config8);
        errcode.setValue(this.nativeLive.getLastErrorCode());
        return handle;
    }

    /**
     * 查询活体图像样本
     * @param handle 算法句柄
     * @param frame 输出帧结构体
     * @return 返回值为错误码
     */
    public CwFaceErrcode getLivingImageSample(long handle, int mode, Frame frame, int width, int height) {
        // frame is filled only when a map comes back; otherwise it is left as passed in. In both
        // cases the returned code is the bridge's last error read right after the call.
        Map<String, Object> result = (Map)this.nativeLive.cwGetLivingImageSample(handle, mode, width, height);
        int errcode = this.nativeLive.getLastErrorCode();
        if (result != null) {
            FaceResultMapper.populateFrame(result, frame);
        }

        return new CwFaceErrcode(errcode);
    }

    /**
     * 检测当前图片的人脸及到达的活体检测阶段
     * @param handle  算法句柄
     * @param frameInput 传入帧结构体
     * @param fInfo FaceInfo集合
     * @param nFace 返回值为该图中的人脸数量
     * @param detectStage 输出当前图片数据已经到达的活体阶段
     * @return 返回值为错误码
     */
    public CwFaceErrcode detectAndTrack(long handle, FrameInput frameInput, FaceInfo[] fInfo, int detectLenght, IntHolder nFace, IntHolder detectStage, int option) {
        // The input frame is unpacked into primitives because the native call takes them one by
        // one. format, angle and mirror are passed as their getValue() ints, so frameInput and
        // those three fields must be non-null.
        byte[] pic = frameInput.data;
        int pW = frameInput.width;
        int pH = frameInput.height;
        int pF = frameInput.format.getValue();
        int pA = frameInput.angle.getValue();
        int pM = frameInput.mirror.getValue();
        int pC = frameInput.coordMap;
        int pS = frameInput.stageFlag;
        long pT = frameInput.timestamp;
        int pE = frameInput.extra1;
        int pE2 = frameInput.extra2;
        int pE3 = frameInput.extra3;
        float pA2 = frameInput.alpha;
        Map<String, Object> result = (Map)this.nativeLive.cwFaceDetectTrack(handle, pic, pW, pH, pF, pA, pM, pC, pS, pT, pE, pE2, pE3, pA2, detectLenght, option);
        int errcode = this.nativeLive.getLastErrorCode();
        if (result != null) {
            // When a map comes back, its "errcode" entry, with -1 as the default, replaces the
            // code just read from the bridge.
            errcode = ValueParser.parse(result.get("errcode"), -1);
            // nFace.value bounds the loop below, so fInfo must have at least that many slots. With
            // nFace 3 and an array of length 2, index 2 throws ArrayIndexOutOfBoundsException.
            // Both nFace and detectStage must be non-null holders.
            nFace.value = ValueParser.parse(result.get("nFace"), 0);
            detectStage.value = ValueParser.parse(result.get("to_next_stage"), 0);

            for(int index = 0; index < nFace.value; ++index) {
                // Each slot gets a new FaceInfo with new nested Rect, KeyPoints, HeadPose,
                // AlignedImage, LivenessScores and LivenessInfo, so earlier contents of fInfo are
                // discarded rather than updated.
                fInfo[index] = new FaceInfo();
                String prefix = String.format("cw_face_%d", index);
                String key;
                fInfo[index].detected = ValueParser.parse(result.get(String.format("", prefix, "detected")), 0);
                fInfo[index].faceId = ValueParser.parse(result.get(String.format("", prefix, "faceId")), 0);
                fInfo[index].faceRect = new Rect();
                key = String.format("", prefix, "faceRect.x");
                fInfo[index].faceRect.x = ValueParser.parse(result.get(key), 0);
                key = String.format("", prefix, "faceRect.y");
                fInfo[index].faceRect.y = ValueParser.parse(result.get(key), 0);
                key = String.format("", prefix, "faceRect.width");
                fInfo[index].faceRect.width = ValueParser.parse(result.get(key), 0);
                key = String.format("", prefix, "faceRect.height");
                fInfo[index].faceRect.height = ValueParser.parse(result.get(key), 0);
                fInfo[index].keyPoints = new KeyPoints();
                key = String.format("", prefix, "keypt.keyptScore");
                fInfo[index].keyPoints.score = ValueParser.parse(result.get(key), 0.0F);
                key = String.format("", prefix, "keypt.nkeypt");
                fInfo[index].keyPoints.pointCount = ValueParser.parse(result.get(key), 0);
                // points are encoded as "x,y;x,y;..."
                String pointsText = "" + result.get(String.format("", prefix, "keypt.points"));
                Point[] points = null;
                if (!TextUtils.isEmpty(pointsText)) {
                    String[] pairs = pointsText.split(";");
                    if (pairs != null && pairs.length > 0) {
                        points = new Point[pairs.length];

                        for(int i = 0; i < pairs.length; ++i) {
                            String[] coords = pairs[i].split(",");
                            // coords[0] always exists because split returns at least one element,
                            // even for an empty pair. A pair without a comma therefore gets y 0.0
                            // instead of a null slot.
                            float x = ValueParser.parse(coords[0], 0.0F);
                            float y = coords.length > 1 ? ValueParser.parse(coords[1], 0.0F) : 0.0F;
                            points[i] = new Point(x, y);
                        }
                    }
                }

                fInfo[index].keyPoints.points = points;
                fInfo[index].headPose = new HeadPose();
                key = String.format("", prefix, "headPose.pitch");
                fInfo[index].headPose.pitch = ValueParser.parse(result.get(key), 0.0F);
                key = String.format("", prefix, "headPose.roll");
                fInfo[index].headPose.roll = ValueParser.parse(result.get(key), 0.0F);
                key = String.format("", prefix, "headPose.yaw");
                fInfo[index].headPose.yaw = ValueParser.parse(result.get(key), 0.0F);
                fInfo[index].faceAligned = new AlignedImage();
                key = String.format("", prefix, "faceAligned.nChannels");
                fInfo[index].faceAligned.channels = ValueParser.parse(result.get(key), 0);
                key = String.format("", prefix, "faceAligned.width");
                fInfo[index].faceAligned.width = ValueParser.parse(result.get(key), 0);
                key = String.format("", prefix, "faceAligned.height");
                fInfo[index].faceAligned.height = ValueParser.parse(result.get(key), 0);
                key = String.format("", prefix, "faceAligned.data");
                // Cast rather than parsed, so a missing entry leaves data null and a non-byte[]
                // value throws ClassCastException.
                fInfo[index].faceAligned.data = (byte[]) result.get(key);
                fInfo[index].livenessScores = new LivenessScores();
                // The liveness scores are filled by the shared mapper, with this face's prefix
                // passed along.
                FaceResultMapper.populateLiveness(result, prefix, fInfo[index].livenessScores);
                fInfo[index].liveness = new LivenessInfo();
                key = String.format("", prefix, "liveness.timeStamp");
                fInfo[index].liveness.timeStamp = ValueParser.parse(result.get(key), 0L);
                key = String.format("", prefix, "liveness.video");
                fInfo[index].liveness.video = ValueParser.parse(result.get(key), 0.0F);
                key = String.format("", prefix, "liveness.paper");
                fInfo[index].liveness.paper = ValueParser.parse(result.get(key), 0.0F);
                key = String.format("", prefix, "liveness.border");
                fInfo[index].liveness.border = ValueParser.parse(result.get(key), 0.0F);
                key = String.format("", prefix, "liveness.mask");
                fInfo[index].liveness.mask = ValueParser.parse(result.get(key), 0.0F);
                key = String.format("", prefix, "liveness.card");
                fInfo[index].liveness.card = ValueParser.parse(result.get(key), 0.0F);
                key = String.format("", prefix, "liveness.mask3d");
                fInfo[index].liveness.mask3d = ValueParser.parse(result.get(key), 0.0F);
                key = String.format("", prefix, "liveness.liveness_confidence");
                fInfo[index].liveness.livenessConfidence = ValueParser.parse(result.get(key), 0.0F);
            }
        }

        // The result wraps the map's errcode when a map was returned, and otherwise the bridge's
        // last error.
        return new CwFaceErrcode(errcode);
    }

    /**
     * 获取参数
     * @param handle 算法句柄
     * @param name 参数名
     * @param value 接收参数值
     * @return 返回值为错误码，失败时为null
     */
    public CwFaceErrcode getParam(long handle, String name, ParamValue value) {
        // A null holder returns null without calling native code. A non-zero last error also
        // returns null and leaves value unchanged, so a successful call always returns a
        // CwFaceErrcode wrapping 0.
        if (value == null) {
            return null;
        } else {
            float paramValue = this.nativeLive.cwGetParam(handle, name);
            int errcode = this.nativeLive.getLastErrorCode();
            if (errcode != 0) {
                return null;
            } else {
                value.set(paramValue);
                return new CwFaceErrcode(errcode);
            }
        }
    }

    /**
     * 屏幕检测
     * @param handle 算法句柄
     * @param frames 传入帧结构体集合
     * @param callback 检测屏幕回调接口
     * @return 返回值为错误码，无结果时为null
     */
    public CwFaceErrcode screenCheck(long handle, List<FrameInput> frames, ScreenCallback callback) {
        // A zero handle or null frames returns null without any native call.
        if (0L != handle) {
            if (frames == null) {
                return null;
            } else {
                // Builds one flat map holding "count" plus every frame's data, size, format,
                // angle, mirror, coordMap, stage flag, timestamp, extras and alpha. The frame
                // index is passed to each key's format call.
                HashMap input = new HashMap();
                input.put("count", frames.size());

                for(int i = 0; i < frames.size(); ++i) {
                    FrameInput frame = frames.get(i);
                    input.put(String.format("", i, "data"), frame.data);
                    input.put(String.format("", i, "width"), frame.width);
                    input.put(String.format("", i, "height"), frame.height);
                    input.put(String.format("", i, "format"), frame.format.getValue());
                    input.put(String.format("", i, "angle"), frame.angle.getValue());
                    input.put(String.format("", i, "mirror"), frame.mirror.getValue());
                    input.put(String.format("", i, "coordMap"), frame.coordMap);
                    input.put(String.format("", i, "stageflag"), frame.stageFlag);
                    input.put(String.format("", i, "timestamp"), frame.timestamp);
                    input.put(String.format("", i, ""), frame.extra1);
                    input.put(String.format("", i, ""), frame.extra2);
                    input.put(String.format("", i, ""), frame.extra3);
                    input.put(String.format("", i, "alpha"), frame.alpha);
                }

                Map output = (Map)this.nativeLive.cwScreenCheck(handle, input);
                if (output != null) {
                    int errcode = ValueParser.parse(output.get("errcode"), -1);
                    int passed = ValueParser.parse(output.get("check_passed"), -1);
                    // check_passed 0 reports false and 1 reports true, so callback must be
                    // non-null in those cases. Any other value, including the -1 default for a
                    // missing entry, calls no callback but still returns the errcode.
                    if (0 == passed) {
                        callback.onResult(Boolean.FALSE);
                    }

                    if (1 == passed) {
                        callback.onResult(Boolean.TRUE);
                    }

                    return new CwFaceErrcode(errcode);
                } else {
                    // A null reply from the engine returns null and calls no callback.
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * 获取版本信息
     * @param handle 算法句柄
     * @return 返回值为版本信息
     */
    public String getVersionInfo(long handle) {
        // Passes straight through, with no check on the handle.
        return this.nativeLive.cwGetVersionInfo(handle);
    }

    /**
     * 获取发送给后台的信息，已去除换行符
     * @param handle 算法句柄
     * @param errcode 错误码，可为null
     * @return 句柄为0时返回null
     */
    public String getBackendInfo(long handle, CwFaceErrcode errcode, int infoType) {
        // A zero handle returns null without any native call, and errcode is left untouched.
        if (0L == handle) {
            return null;
        } else {
            String info = this.nativeLive.cwInfoToTheBackend(handle, infoType);
            if (errcode != null) {
                errcode.setValue(this.nativeLive.getLastErrorCode());
            }

            if (!TextUtils.isEmpty(info)) {
                // Removes every CR and LF; for example, "a\r\nb\n" becomes "ab". A null or empty
                // string is returned as it came.
                info = info.replaceAll("\r|\n", "");
            }

            return info;
        }
    }

    /**
     * 设置日志及图片保存
     * @param handle 算法句柄
     * @param enableLog 是否启用日志
     * @param path 存储路径
     * @param saveImage 是否保存图片
     */
    public void setLogAndSaveImage(long handle, boolean enableLog, String path, boolean saveImage) {
        // The handle-level setting goes first, with path and saveImage. The global logger switch
        // then follows enableLog and takes no handle.
        this.nativeLive.setLogAndSaveImage(handle, enableLog, path, saveImage);
        this.nativeLive.enableLogger(enableLog);
    }

    /**
     * A null holder returns null without a native call. Otherwise the code returned by cwSetParam
     * itself is wrapped, not the bridge's last error.
     */
    public CwFaceErrcode setParam(long handle, String name, ParamValue value) {
        if (value == null) {
            return null;
        } else {
            int errcode = this.nativeLive.cwSetParam(handle, name, value.get());
            return new CwFaceErrcode(errcode);
        }
    }

    /**
     * 销毁算法句柄
     * @param handle 算法句柄
     */
    public void releaseDetector(long handle) {
        // The handle documented above as destroyed here should not be passed to any other method
        // afterwards.
        this.nativeLive.cwReleaseDetector(handle);
    }

    public void resetLiveness(long handle) {
        // Forwards the handle to the native liveness-target reset; no error code is read or
        // returned.
        this.nativeLive.resetLivenessTarget(handle);
    }
}

// Stand-in for the SenseTime SenseID silent-liveness SDK (not served): the detection's events.
package com.sensetime.senseid.sdk.liveness.silent;

import android.graphics.Rect;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

import java.util.List;

public interface OnLivenessListener {
    void onInitialized();

    void onFaceStatusChanged(int faceStatus, FaceOcclusion occlusion, int distance, int illumination);

    void onSuccess(byte[] faceImage, List imageSet, List<Rect> livenessFaceRect);

    void onFailure(ResultCode result, byte[] faceImage, List imageSet, List<Rect> livenessFaceRect);
}

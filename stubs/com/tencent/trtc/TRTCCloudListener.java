// Stand-in for the Tencent TRTC SDK's TRTCCloudListener (not served): the callbacks TRTCCloud
// makes on the main thread.
package com.tencent.trtc;

import android.os.Bundle;

public abstract class TRTCCloudListener {
    /** result: the ms entering took, or a negative error code. */
    public void onEnterRoom(long result) {
    }

    /** reason 0: left through exitRoom. */
    public void onExitRoom(int reason) {
    }

    public void onError(int errorCode, String errorMsg, Bundle extraInfo) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }
}

// Stand-in for the Tencent TRTC SDK's TXCloudVideoView (not served): the view a local preview or
// a remote user's video is shown in. With no media it shows a plain dark face while a stream is
// bound to it.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    /** The user whose video is bound here ("" for the local preview before entering), or null. */
    public String userId;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserId(String userId) {
        this.userId = userId;
        setBackgroundColor(userId == null ? Color.TRANSPARENT : Color.DKGRAY);
    }
}

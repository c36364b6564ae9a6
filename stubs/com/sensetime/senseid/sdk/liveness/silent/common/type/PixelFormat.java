// Stand-in for the SenseTime SenseID silent-liveness SDK (not served): pixel formats of the frames handed in.
package com.sensetime.senseid.sdk.liveness.silent.common.type;

public enum PixelFormat {
    NV21
}

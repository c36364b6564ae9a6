// Stand-in for the SenseTime SenseID silent-liveness SDK (not served): which face parts are covered (status 2 = covered).
package com.sensetime.senseid.sdk.liveness.silent;

public class FaceOcclusion {
    public int brow;
    public int eye;
    public int nose;
    public int mouth;

    public boolean isOcclusion() {
        return brow == 2 || eye == 2 || nose == 2 || mouth == 2;
    }

    public int getBrowOcclusionStatus() {
        return brow;
    }

    public int getEyeOcclusionStatus() {
        return eye;
    }

    public int getNoseOcclusionStatus() {
        return nose;
    }

    public int getMouthOcclusionStatus() {
        return mouth;
    }
}

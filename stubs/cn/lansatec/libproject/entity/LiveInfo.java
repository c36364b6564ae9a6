// Stand-in for the LansaTec face-liveness SDK (not served): a passed run's best face (JPEG) and
// the liveness string the server checks.
package cn.lansatec.libproject.entity;

public class LiveInfo {
    public final byte[] clipedBestFace;
    public final String hackParams;

    public LiveInfo(byte[] clipedBestFace, String hackParams) {
        this.clipedBestFace = clipedBestFace;
        this.hackParams = hackParams;
    }

    public byte[] getClipedBestFace() {
        return clipedBestFace;
    }

    public String getHackParams() {
        return hackParams;
    }
}

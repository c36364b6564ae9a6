// Stand-in for the LansaTec face-liveness SDK (not served): head angles of a face, in degrees.
package cn.lansatec;

public class HeadPose {
    public float pitch;
    public float roll;
    public float yaw;
}

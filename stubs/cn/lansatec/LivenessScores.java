// Stand-in for the LansaTec face-liveness SDK (not served): the detector's raw liveness scores.
package cn.lansatec;

public class LivenessScores {
    public float score1;
    public float score2;
    public float score3;
    public float score4;
    public float score5;
    public float score6;
    public float score7;
    public float score8;
    public float score9;
    public float score10;
    public float score11;
    public float score12;
    public float score13;
    public float score14;
    public float score15;
    public float score16;
    public float score17;
    public float score18;
    public float score19;
}

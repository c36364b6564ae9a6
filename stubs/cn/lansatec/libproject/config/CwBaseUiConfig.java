// Stand-in for the LansaTec face-liveness SDK (not served): UI settings of the liveness screen; the stand-in screen has none to set.
package cn.lansatec.libproject.config;

public class CwBaseUiConfig {
    public static CwBaseUiConfig getDefaultUiConfig() {
        return new CwBaseUiConfig();
    }
}

// Stand-in for the LansaTec face-liveness SDK (not served): which customer edition the SDK was
// built as. This stand-in is the standard edition, so no edition-specific behaviour applies.
package cn.lansatec.libproject;

public class VersionUtil {
    public static final String EDITION = "standard";

    public static boolean isBODGLVersion() {
        return "BODGL".equals(EDITION);
    }

    public static boolean isSZTWCXLVersion() {
        return "SZTWCXL".equals(EDITION);
    }

    public static boolean isBODLLVersion() {
        return "BODLL".equals(EDITION);
    }

    public static boolean isCEBGVLVersion() {
        return "CEBGVL".equals(EDITION);
    }

    public static boolean isBOXALVersion() {
        return "BOXAL".equals(EDITION);
    }
}

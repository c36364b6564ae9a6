// Stand-in for toolsfinal's StringUtils (cn.finalteam.toolsfinal, served by no registry): isBlank, as ApiClient,
// the http2 callbacks and ContratPdfListModel call it.
package cn.finalteam.toolsfinal;

public class StringUtils {

    /** True for null, empty or only whitespace. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}

// Stand-in for the MuPDF viewer's SearchTaskResult (not served): the result of the last text
// search, kept for the whole app. The stand-in does no search, so callers only clear it.
package com.artifex.mupdf.viewer;

public class SearchTaskResult {
    public static SearchTaskResult current;

    public static void set(SearchTaskResult result) {
        current = result;
    }
}

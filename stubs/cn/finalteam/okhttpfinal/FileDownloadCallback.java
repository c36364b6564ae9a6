// Stand-in for OkHttpFinal's FileDownloadCallback (cn.finalteam.okhttpfinal, served by no registry): the hooks
// the download screens override, all called on the main thread.
package cn.finalteam.okhttpfinal;

public class FileDownloadCallback {

    public void onStart() {
    }

    /** progress in percent of the body's length; networkSpeed in bytes a second so far. */
    public void onProgress(int progress, long networkSpeed) {
    }

    /** The whole body is in the file. */
    public void onDone() {
    }

    /** No answer, a non-2xx answer or a write error (the partly written file is deleted). */
    public void onFailure() {
    }
}

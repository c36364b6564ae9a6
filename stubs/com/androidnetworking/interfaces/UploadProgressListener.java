// Stand-in for Fast Android Networking's UploadProgressListener (com.androidnetworking.interfaces, served by no
// registry): the interface FileUploadProgressListener implements.
package com.androidnetworking.interfaces;

public interface UploadProgressListener {

    void onProgress(long bytesUploaded, long totalBytes);
}

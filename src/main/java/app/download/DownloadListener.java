/*
 * Receives a download's saved path, its failure, and cumulative byte-count progress.
 */
package app.download;

public interface DownloadListener {
    public void onSuccess(String s);
    public void onFailure();
    public void onProgress(int contentLength, int rate);
}

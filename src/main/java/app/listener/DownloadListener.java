/*
 * Callbacks for a download's progress and its completed, failed or cancelled end.
 */
package app.listener;

public interface DownloadListener {
    void onProgress(int progress, int maxProgress);

    void onComplete();

    void onFailure();

    void onCancel();
}

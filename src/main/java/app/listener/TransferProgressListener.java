/*
 * Callback reporting a transfer's progress as a count against its maximum.
 */
package app.listener;

public interface TransferProgressListener {
    void onProgress(int progress, int maxProgress);
}

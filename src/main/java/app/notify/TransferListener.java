package app.notify;

/**
 * Receives the outcome of one file transfer, either success with both paths or failure with a
 * message.
 */
public interface TransferListener {
    void onTransferred(String path, String path2, long size, long time, String message);

    void onFailed(String failedPath, long size, String failMessage);
}

package api;

/**
 * Error codes of the SDK's REST API.
 */
public enum ErrorCode {
    CONVERSATION_ALREADY_ENDED(1310);

    public final int code;

    ErrorCode(int code) {
        this.code = code;
    }
}

package app.common;

/**
 * Loading status of an ApiResponse.
 */
public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}

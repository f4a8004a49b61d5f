/*
 * Pairs a payload of any type with a Status and an optional message. The nested ResponseFactory,
 * reached through the static Companion field, builds the success, error and loading variants so
 * that callers do not set status and message by hand. Only the error variant carries a message,
 * and the other two set it to null.
 */
package app.remote;

import app.common.Status;

/**
 * A generic class that holds a value with its loading status.
 * @param <T> The type of success result.
 */
public final class ApiResponse<T> {
    private final Status status;
    private final T data;
    /**
     * Set only by the error factory method and null for the other variants.
     */
    private final String message;

    public ApiResponse(Status status, T data, String message) {
        super();
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public final T getData() {
        return this.data;
    }

    public final Status getStatus() {
        return this.status;
    }

    public static final class ResponseFactory {
        public final <T> ApiResponse<T> success(T data) {
            return new ApiResponse<>(Status.SUCCESS, data, null);
        }

        public final <T> ApiResponse<T> error(String message, T data) {
            return new ApiResponse<>(Status.ERROR, data, message);
        }

        public final <T> ApiResponse<T> loading(T data) {
            return new ApiResponse<>(Status.LOADING, data, null);
        }

        /**
         * The private constructor leaves Companion as the only factory instance.
         */
        private ResponseFactory() { }
    }

    public static final ResponseFactory Companion = new ResponseFactory();
}

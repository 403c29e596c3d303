/*
 * Immutable outcome that the repository streams pass to their subscribers. Each factory sets a
 * fixed flag combination, and errorResId stays -1 unless error supplied a string resource.
 */
package com.alnenex.apps.android.leogal.data;

public final class Result<T> {

    public final boolean isEmpty;
    public final boolean hasValue;
    public final String errorMessage;
    public final int errorResId;
    public final T value;
    public final String message;

    private Result(boolean isEmpty, boolean hasValue, String errorMessage, int errorResId, T value, String message) {
        this.isEmpty = isEmpty;
        this.hasValue = hasValue;
        this.errorMessage = errorMessage;
        this.errorResId = errorResId;
        this.value = value;
        this.message = message;
    }

    /**
     * empty and progress both set isEmpty. progress also carries a text such as "40%" in message.
     */
    public static <T> Result<T> empty() {
        return new Result<T>(true, false, null, -1, null, null);
    }

    public static <T> Result<T> error(int errorResId) {
        return new Result<T>(false, false, null, errorResId, null, null);
    }

    public static <T> Result<T> success(T value) {
        return new Result<T>(false, true, null, -1, value, null);
    }

    public static <T> Result<T> failure(String errorMessage) {
        return new Result<T>(false, false, errorMessage, -1, null, null);
    }

    /**
     * done sets hasValue with a null value, so hasValue alone does not promise a non-null value.
     */
    public static <T> Result<T> done() {
        return new Result<T>(false, true, null, -1, null, null);
    }

    public static <T> Result<T> progress(String message) {
        return new Result<T>(true, false, null, -1, null, message);
    }
}

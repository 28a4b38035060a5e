package com.selbelix.taifung.action;

/**
 * Result of one ApiAction call, delivered on the main thread.
 */
public interface CallbackListener<T> {
    void onSuccess(T t);

    void onFailure(String code, String message);
}

/*
 * Generic callback reporting an operation's outcome as a typed result or error.
 */
package com.meldelin.app.ivyplug;

/**
 * 结果回调基类
 */
public interface BaseCallback<ResultType, ErrorType> {

    public void onResult(ResultType result);

    public void onError(ErrorType error);
}

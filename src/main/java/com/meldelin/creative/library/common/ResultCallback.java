/*
 * A single-method callback that delivers a result of the type the caller chooses.
 */
package com.meldelin.creative.library.common;

public interface ResultCallback<ResultType> {
	/**
	 * 获取到相应的结果
	 * @param result
	 */
	public void onResultCallback(ResultType result);
}

/*
 * result is whatever the request passes, for example the server's JSON answer.
 */
package com.pelvoza.http.network;

/**
 * Told the outcome of a request on the main thread.
 */
public interface RequestCallback {

	void onSuccess(Object result);

	void onFail(Throwable e, String error);
}

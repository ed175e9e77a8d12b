/*
 * Receives the integer result of a native event report on the dispatcher's worker thread.
 */
package com.alrovel;

public interface ResultCallback {
	void OnResult(int resultCode);
}

/*
 * Callback with a success hook returning a value of type T and a failure hook taking the error.
 */
package com.rensara.filemanager.callbacks;

public interface OperationCallback<T> {
	T onSuccess();
	void onFailure(Throwable throwable);
}

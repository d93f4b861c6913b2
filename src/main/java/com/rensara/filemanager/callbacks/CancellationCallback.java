/*
 * Callback for a cancel action.
 */
package com.rensara.filemanager.callbacks;

public interface CancellationCallback {
	void onCancel();
}

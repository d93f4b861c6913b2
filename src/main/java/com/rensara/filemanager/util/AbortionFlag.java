/*
 * A cancel signal written by one thread and polled by another, hence volatile.
 */
package com.rensara.filemanager.util;

public class AbortionFlag {
	
	private volatile boolean aborted=false;

	public void abort() {
		aborted=true;
	}

	public boolean isAborted() {
		return aborted;
	}
}

/*
 * Wraps one File for the list adapter. Its name, size and modification time are read from disk on
 * every call, not cached.
 */
package com.rensara.filemanager.model;

import java.io.File;
import java.util.Date;

public class FileListEntry {
	
	private File path;
	
	public FileListEntry(File path){
		this.path=path;
	}

	public File getPath() {
		return path;
	}

	public String getName() {
		return path.getName();
	}

	public Date getLastModified() {
		return new Date(path.lastModified());
	}

	public long getSize() {
		return path.length();
	}
}

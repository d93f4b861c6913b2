/*
 * Orders file list entries by name, modification time or size, optionally putting directories
 * before files. The settings are read from PreferenceHelper once, when the sorter is built.
 */
package com.rensara.filemanager.util;

import com.rensara.filemanager.activity.BaseFileListActivity;
import com.rensara.filemanager.model.FileListEntry;

import java.util.Comparator;

public class FileListSorter implements Comparator<FileListEntry> {
	
	private boolean dirsOnTop=false;
	private BaseFileListActivity mContext;
	private PreferenceHelper.SortField sortField;
	private int sortDir;
	
	/**
	 * Settings changed later are not seen by this instance, so a new sorter is needed to pick them
	 * up.
	 */
	public FileListSorter(BaseFileListActivity context){
		mContext=context;
		PreferenceHelper util = new PreferenceHelper(mContext);
		dirsOnTop=util.isShowDirsOnTop();
		sortField=util.getSortField();
		sortDir=util.getSortDir();
	}

	public int compare(FileListEntry file1, FileListEntry file2) {
		// Only a directory paired with a file is decided here. Two directories or two files fall
		// through to the field comparison.
		if(dirsOnTop){
			if(file1.getPath().isDirectory() && file2.getPath().isFile()){
				return -1;
			}else if(file2.getPath().isDirectory() && file1.getPath().isFile()){
				return 1;
			}
		}
		
		int result = 0;
		switch(sortField){
			case NAME:
				// Multiplying by sortDir flips the order when it is negative. For example, "a" and
				// "B" compare negative, and with sortDir -1 the result turns positive, so "B"
				// comes first.
				result = sortDir * file1.getName().compareToIgnoreCase(file2.getName());
				break;
			case MTIME:
				result = sortDir * file1.getLastModified().compareTo(file2.getLastModified());
				break;
			case SIZE:
				result = sortDir * Long.valueOf(file1.getSize()).compareTo(file2.getSize());
				break;
		}
		
		return result;
	}
}

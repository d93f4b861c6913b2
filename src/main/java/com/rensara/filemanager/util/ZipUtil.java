/*
 * Writes a file or a directory tree into a new zip archive, checking the AbortionFlag before each
 * file or folder. zipFolder and zipFile open the output stream and close it in a finally block.
 * addFileToZip and addFolderToZip recurse into each other to build entry paths that start at the
 * source folder's own name. An abort stops further entries, but the stream is still flushed and
 * closed, leaving a partial archive.
 */
package com.rensara.filemanager.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	public static void zipFolder(String srcFolder, String destZipFile,AbortionFlag flag) throws Exception {
		if(!flag.isAborted()){
			ZipOutputStream zip = null;
			try{
				zip = new ZipOutputStream(new FileOutputStream(destZipFile));
				
				// An empty prefix makes the top folder's name the first path segment. For example,
				// "/sd/docs" containing a.txt and sub/b.txt gives "docs/a.txt" and
				// "docs/sub/b.txt".
				addFolderToZip("", srcFolder, flag, zip);
			}finally{
				if (zip != null) {
					zip.flush();
					zip.close();
				}
			}
		}
    }
	
	public static void zipFile(String srcFile, String destZipFile,AbortionFlag flag) throws Exception {
		if(!flag.isAborted()){
			ZipOutputStream zip = null;
			try{
				zip = new ZipOutputStream(new FileOutputStream(destZipFile));
				
				addFileToZip("", srcFile, flag, zip);
			}finally{
				if (zip != null) {
					zip.flush();
					zip.close();
				}
			}
		}
    }
 
    private static void addFileToZip(String path, String srcFile, AbortionFlag flag, ZipOutputStream zip)
    		throws Exception {
    	if(!flag.isAborted()){
	        File file = new File(srcFile);
	        if (file.isDirectory()) {
	            addFolderToZip(path, srcFile, flag, zip);
	        } else {
	        	byte[] buf = new byte[1024];
	            FileInputStream in = new FileInputStream(srcFile);
	            try {
		            // Each putNextEntry closes the previous entry. Empty directories add no entry,
		            // because only files create one.
		            zip.putNextEntry(new ZipEntry(path.equals("") ? file.getName() : path + "/" + file.getName()));
		            int len;
		            while ((len = in.read(buf)) > 0) {
		                zip.write(buf, 0, len);
		            }
	            } finally {
	            	in.close();
	            }
	        }
        }
    }
 
    private static void addFolderToZip(String path, String srcFolder, AbortionFlag flag, ZipOutputStream zip)
    		throws Exception {
    	if(!flag.isAborted()){
	        File folder = new File(srcFolder);
	
	        // The folder's own name is appended to the incoming path, so each level of recursion
	        // adds exactly one segment.
	        for (String fileName : folder.list()) {
	            if (path.equals("")) {
	                addFileToZip(folder.getName(), srcFolder + "/" + fileName, flag, zip);
	            } else {
	                addFileToZip(path + "/" + folder.getName(), srcFolder + "/" + fileName, flag, zip);
	            }
	        }
    	}
    }

}

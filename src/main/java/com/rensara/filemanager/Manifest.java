/*
 * Exposes the Android storage permission group name as a compile-time string constant.
 */
package com.rensara.filemanager;

public final class Manifest {

    public static final class permission_group {
        public static final String STORAGE = "android.permission-group.STORAGE";
    }
}

package com.cynorio.adarsh.imagedownloader;

import android.Manifest;
import android.os.Environment;

import java.io.File;

/**
 * This class holds constant values
 * used as parameters in other methods
 */

public final class Values {

    /**
     * Request code for the storage permission request built from PERMISSIONS.
     */
    static final int MY_PERMISSIONS_MULTIPLE = 1;

    // folder where the downloaded images are saved
    static final String DIR = Environment.DIRECTORY_DCIM+"/Online Photo Gallery/";

    // root of the external storage
    static final File root = Environment.getExternalStorageDirectory();

    // label for passing search query between activities
    public static final String INTENT_SEARCH = "SEARCH_QUERY";
    // label for passing image size between activities
    public static final String INTENT_SIZE = "SIZE";
    // label for passing image layout between activities
    public static final String INTENT_LAYOUT = "LAYOUT";

    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

}

/*
 * Two shared path strings named "uploads", one with a trailing slash so it can prefix a file name.
 */
package com.zaldanix.diplomaandengineeringprojects;

public class Constants  {
    public static final String DATABASE_PATH_UPLOADS = "uploads";
    public static final String STORAGE_PATH_UPLOADS = "uploads/";
}

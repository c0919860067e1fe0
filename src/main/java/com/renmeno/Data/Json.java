/*
 * Gathers the fixed server request URLs and the download folder. Each URL sends a percent-encoded
 * JSON object in restparam that names the server method to call.
 */
package com.renmeno.Data;

import android.os.Environment;

public class Json {
    public static final String Timestamp = "http://api.sample-host.example/endpoint.php?restparam=%7b%22method%22:%22getTimeStampByCat%22%7D";
    public static final String Banners = "http://api.sample-host.example/endpoint.php?restparam=%7b%22method%22:%22getBanners%22%7D";
    public static final String News = "http://api.sample-host.example/endpoint.php?restparam=%7b%22method%22:%22getItemsGroupByCategory%22%7D";
    public static final String Portfolio_Company = "http://api.sample-host.example/endpoint.php?restparam=%7b%22method%22:%22getCompanyInfo%22%7D";
    public static final String Portfolio_Property= "http://api.sample-host.example/endpoint.php?restparam=%7b%22method%22:%22getProperty%22%7D";
    public static final String Contact_Us = "http://api.sample-host.example/endpoint.php?restparam=%7b%22method%22:%22getContactUs%22%7D";
    /**
     * Resolved once, when the class is first loaded, as the external storage root path followed by
     * a folder name ending in a slash.
     */
    public static final String ALBUM_PATH
            = Environment.getExternalStorageDirectory() + "/Sample_download/";
}

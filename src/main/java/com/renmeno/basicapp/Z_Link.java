/*
 * Holds shared constants: request addresses on one server for contact, news, property, company,
 * banner and timestamp data, plus the external-storage folder where the detail views look up
 * downloaded images by file name.
 */
package com.renmeno.basicapp;

import android.os.Environment;

public class Z_Link {
	
	public static final String Contact_Us = "http://portal.example/endpoint.php?restparam=%7b%22method%22:%22getContactUs%22%7D";
	public static final String News = "http://portal.example/endpoint.php?restparam=%7b%22method%22:%22getItemsGroupByCategory%22%7D";
	public static final String Portfolio_Property = "http://portal.example/endpoint.php?restparam=%7b%22method%22:%22getProperty%22%7D";
	public static final String Portfolio_Company = "http://portal.example/endpoint.php?restparam=%7b%22method%22:%22getCompanyInfo%22%7D";
	public static final String Banners = "http://portal.example/endpoint.php?restparam=%7b%22method%22:%22getBanners%22%7D";
	public static final String Timestamp = "http://portal.example/endpoint.php?restparam=%7b%22method%22:%22getTimeStampByCat%22%7D";
	/**
	 * Ends with a slash, so callers append a bare file name.
	 */
	public static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/Estate_download/";
}

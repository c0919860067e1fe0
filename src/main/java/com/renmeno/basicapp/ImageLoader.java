package com.renmeno.basicapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files at a reduced size that still covers the home banner's 1000x500.
 */
public class ImageLoader {
	public ImageLoader(Context context) {
	}

	public Bitmap getImageFromFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size, which picks the sample size for the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = B_Home.calculateInSampleSize(options, 1000, 500);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}

/*
 * Holds the latest banner data as static state: clear() installs empty lists and a fresh bitmap
 * map, then the add_ methods append per-language titles and image URLs, image checksums and
 * decoded bitmaps. Every add_ method uses a field that is null until clear() has run once, so
 * clear() must come first.
 */
package com.renmeno.Data;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Banner {
    static public List<String> title_en;
    static public List<String> image_url_en;
    static public List<String> title_tc;
    static public List<String> image_url_tc;
    static public List<String> title_sc;
    static public List<String> image_url_sc;
    static public List<String> image_md5;
    static public HashMap<String,Bitmap> banners;

    /**
     * Recycles each bitmap still in the old map before dropping it, which frees its pixel memory
     * at once, so any view still drawing one of these bitmaps must let go of it before this call.
     */
    static public void clear(){
        title_en = new ArrayList<String>();
        image_url_en = new ArrayList<String>();
        title_tc = new ArrayList<String>();
        image_url_tc = new ArrayList<String>();
        title_sc = new ArrayList<String>();
        image_url_sc = new ArrayList<String>();
        image_md5 = new ArrayList<String>();
        if(banners != null) {
            for (Bitmap bitmap : banners.values()) {
                if(bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            banners.clear();
        }
        banners = new HashMap<String, Bitmap>();

    }
    static public void add_title_en(String id){
        title_en.add(id);
    }
    static public void add_image_url_en(String id){
        image_url_en.add(id);
    }
    static public void add_title_tc(String id){
        title_tc.add(id);
    }
    static public void add_image_url_tc(String id){
        image_url_tc.add(id);
    }
    static public void add_title_sc(String id){
        title_sc.add(id);
    }
    static public void add_image_url_sc(String id){
        image_url_sc.add(id);
    }
    static public void add_image_md5(String id){
        image_md5.add(id);
    }
    /**
     * Keeps the first bitmap stored under a key, and a later one with the same key is ignored
     * rather than swapped in.
     */
    static public void add_banner_image(String key,Bitmap value) {
        if (!banners.containsKey(key))
            banners.put(key,value);
    }
}

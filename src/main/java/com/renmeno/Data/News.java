/*
 * Holds news as static state: per-language category names, item maps in List_en, List_tc and
 * List_sc, per-key image lists and checksums, plus two Boolean lists. clear() resets everything
 * except check, which has its own clearcheck(), and each add_ method needs its field set first or
 * it fails on a null.
 */
package com.renmeno.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class News {
    static public ArrayList<HashMap<String, String>> List_en;
    static public ArrayList<HashMap<String, String>> List_sc;
    static public ArrayList<HashMap<String, String>> List_tc;
    static public HashMap <String,List> List_images_en;
    static public HashMap <String,List> List_images_tc;
    static public HashMap <String,List> List_images_sc;
    /**
     * Raw List values: nothing checks the element type of the lists stored here or in the three
     * List_images_ maps.
     */
    static public HashMap <String,List> image_md5;
    static public List<String> item_image_md5;
    static public List <String> cat_name_en;
    static public List <String> cat_name_sc;
    static public List <String> cat_name_tc;
    static public List <Boolean> List_record;
    /**
     * Reset only by clearcheck(), so its entries outlive a call to clear().
     */
    static public List <Boolean> check;

    static public void clear(){
        cat_name_en = new ArrayList<String>();
        cat_name_tc = new ArrayList<String>();
        cat_name_sc = new ArrayList<String>();
        List_en =new ArrayList<HashMap<String, String>>();
        List_tc =new ArrayList<HashMap<String, String>>();
        List_sc =new ArrayList<HashMap<String, String>>();
        List_images_en = new HashMap <String,List>();
        List_images_tc = new HashMap <String,List>();
        List_images_sc = new HashMap <String,List>();
        image_md5 = new HashMap <String,List>();
        item_image_md5 = new ArrayList<String>();
        List_record = new ArrayList<Boolean>();
    }

    /**
     * Starts a new empty list; call this before add_check, or that call fails on a null.
     */
    static public void clearcheck(){
        check = new ArrayList<Boolean>();
    }

    static public void add_check(Boolean id){
        check.add(id);
    }

    static public void add_List_record(Boolean id){
        List_record.add(id);
    }

    static public void add_cat_name_en(String id){
        cat_name_en.add(id);
    }
    static public void add_cat_name_tc(String id){
        cat_name_tc.add(id);
    }
    static public void add_cat_name_sc(String id){
        cat_name_sc.add(id);
    }
    static public void add_List_en(HashMap<String, String> nitem){
        List_en.add(nitem);
    }
    static public void add_List_tc(HashMap<String, String> nitem){
        List_tc.add(nitem);
    }
    static public void add_List_sc(HashMap<String, String> nitem){
        List_sc.add(nitem);
    }

    /**
     * Uses HashMap.put, so a second call with the same key replaces the earlier list instead of
     * adding to it; the same holds for the tc, sc and image_md5 variants.
     */
    static public void add_List_images_en(String id1,List id2){
        List_images_en.put(id1,id2);
    }
    static public void add_List_images_tc(String id1,List id2){
        List_images_tc.put(id1,id2);
    }
    static public void add_List_images_sc(String id1,List id2){
        List_images_sc.put(id1,id2);
    }
    static public void add_image_md5(String id1,List id2){
        image_md5.put(id1,id2);
    }
    static public void add_item_image_md5(String id){
        item_image_md5.add(id);
    }
}

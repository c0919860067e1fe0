/*
 * Holds contact entries as six static string lists, a title list and a description list for each
 * of three languages; clear() must run before any add_ method, since the lists are null until it
 * does.
 */
package com.renmeno.Data;

import java.util.ArrayList;
import java.util.List;

public class Contact_Us {
    static public List<String> title_en;
    static public List<String> description_en;
    static public List<String> title_tc;
    static public List<String> description_tc;
    static public List<String> title_sc;
    static public List<String> description_sc;

    /**
     * Replaces each list with a new empty one rather than emptying it, so a reference taken before
     * the call still sees the old entries.
     */
    static public void clear(){
        title_en = new ArrayList<String>();
        description_en = new ArrayList<String>();
        title_tc = new ArrayList<String>();
        description_tc = new ArrayList<String>();
        title_sc = new ArrayList<String>();
        description_sc = new ArrayList<String>();

    }
    static public void add_title_en(String id){
        title_en.add(id);
    }
    static public void add_description_en(String id){
        description_en.add(id);
    }
    static public void add_title_tc(String id){
        title_tc.add(id);
    }
    static public void add_description_tc(String id){
        description_tc.add(id);
    }
    static public void add_title_sc(String id){
        title_sc.add(id);
    }
    static public void add_description_sc(String id){
        description_sc.add(id);
    }
}

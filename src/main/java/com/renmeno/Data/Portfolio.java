/*
 * Holds portfolio data as static state: for each of three languages a name list, a description
 * list and five numbered lists of string maps, 21 fields in all. clear() installs a new empty list
 * in every field, and the add_ methods then append one entry each.
 */
package com.renmeno.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Portfolio {
    /**
     * Name and description lists per language are separate, so an entry's name and description
     * line up by index only if callers append to both in the same order.
     */
    static public List<String> name_en;
    static public List<String> description_en;
    static public List<String> name_tc;
    static public List<String> description_tc;
    static public List<String> name_sc;
    static public List<String> description_sc;
    /**
     * The numbered lists hold one HashMap per row; this class reads no keys from them, so their
     * key set is whatever the caller puts in.
     */
    static public ArrayList<HashMap<String, String>> List1_en;
    static public ArrayList<HashMap<String, String>> List2_en;
    static public ArrayList<HashMap<String, String>> List3_en;
    static public ArrayList<HashMap<String, String>> List4_en;
    static public ArrayList<HashMap<String, String>> List5_en;
    static public ArrayList<HashMap<String, String>> List1_tc;
    static public ArrayList<HashMap<String, String>> List2_tc;
    static public ArrayList<HashMap<String, String>> List3_tc;
    static public ArrayList<HashMap<String, String>> List4_tc;
    static public ArrayList<HashMap<String, String>> List5_tc;
    static public ArrayList<HashMap<String, String>> List1_sc;
    static public ArrayList<HashMap<String, String>> List2_sc;
    static public ArrayList<HashMap<String, String>> List3_sc;
    static public ArrayList<HashMap<String, String>> List4_sc;
    static public ArrayList<HashMap<String, String>> List5_sc;

    /**
     * Assigns new lists rather than emptying the old ones, so anything holding a reference from
     * before keeps the previous data, while later reads of these fields see only what is added
     * afterward.
     */
    static public void clear(){
        description_en = new ArrayList<String>();
        description_tc = new ArrayList<String>();
        description_sc = new ArrayList<String>();
        name_en = new ArrayList<String>();
        name_tc = new ArrayList<String>();
        name_sc = new ArrayList<String>();
        List1_en =new ArrayList<HashMap<String, String>>();
        List2_en =new ArrayList<HashMap<String, String>>();
        List3_en =new ArrayList<HashMap<String, String>>();
        List4_en =new ArrayList<HashMap<String, String>>();
        List5_en =new ArrayList<HashMap<String, String>>();
        List1_tc =new ArrayList<HashMap<String, String>>();
        List2_tc =new ArrayList<HashMap<String, String>>();
        List3_tc =new ArrayList<HashMap<String, String>>();
        List4_tc =new ArrayList<HashMap<String, String>>();
        List5_tc =new ArrayList<HashMap<String, String>>();
        List1_sc =new ArrayList<HashMap<String, String>>();
        List2_sc =new ArrayList<HashMap<String, String>>();
        List3_sc =new ArrayList<HashMap<String, String>>();
        List4_sc =new ArrayList<HashMap<String, String>>();
        List5_sc =new ArrayList<HashMap<String, String>>();
    }
    /**
     * Every add_ method appends with ArrayList.add: duplicates are kept, the order of calls is the
     * stored order, and a null argument is stored as an entry.
     */
    static public void add_description_en(String id){
        description_en.add(id);
    }
    static public void add_description_tc(String id){
        description_tc.add(id);
    }
    static public void add_description_sc(String id){
        description_sc.add(id);
    }
    static public void add_name_en(String id){
        name_en.add(id);
    }
    static public void add_name_tc(String id){
        name_tc.add(id);
    }
    static public void add_name_sc(String id){
        name_sc.add(id);
    }
    /**
     * Throws NullPointerException if clear() has not run since the class loaded, because the list
     * fields start out null; the same holds for every other add_ method.
     */
    static public void add_List1_en(HashMap<String, String> nitem){
        List1_en.add(nitem);
    }
    static public void add_List2_en(HashMap<String, String> nitem){
        List2_en.add(nitem);
    }
    static public void add_List3_en(HashMap<String, String> nitem){
        List3_en.add(nitem);
    }
    static public void add_List4_en(HashMap<String, String> nitem){
        List4_en.add(nitem);
    }
    static public void add_List5_en(HashMap<String, String> nitem){
        List5_en.add(nitem);
    }
    static public void add_List1_tc(HashMap<String, String> nitem){
        List1_tc.add(nitem);
    }
    static public void add_List2_tc(HashMap<String, String> nitem){
        List2_tc.add(nitem);
    }
    static public void add_List3_tc(HashMap<String, String> nitem){
        List3_tc.add(nitem);
    }
    static public void add_List4_tc(HashMap<String, String> nitem){
        List4_tc.add(nitem);
    }
    static public void add_List5_tc(HashMap<String, String> nitem){
        List5_tc.add(nitem);
    }
    static public void add_List1_sc(HashMap<String, String> nitem){
        List1_sc.add(nitem);
    }
    static public void add_List2_sc(HashMap<String, String> nitem){
        List2_sc.add(nitem);
    }
    static public void add_List3_sc(HashMap<String, String> nitem){
        List3_sc.add(nitem);
    }
    static public void add_List4_sc(HashMap<String, String> nitem){
        List4_sc.add(nitem);
    }
    /**
     * Last of the fifteen map-list appenders; the numeral and the language suffix together pick
     * the target list, with no shared helper behind them.
     */
    static public void add_List5_sc(HashMap<String, String> nitem){
        List5_sc.add(nitem);

    }
}

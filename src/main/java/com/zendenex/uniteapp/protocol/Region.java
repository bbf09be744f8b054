/*
 * Holds a region record with its coordinates and codes, and derives a one-letter index from its
 * pinyin.
 */
package com.zendenex.uniteapp.protocol;

import com.alibaba.fastjson.JSONArray;
import com.external.activeandroid.Model;

public class Region extends Model {
	
	public Long id;
	
	public String parent_id;
	 
	public String name;
	
	public Float lat;
	
	public Float lng;

	public String cityCode;

	public String pinyin;
    
    public JSONArray appointTypes = new JSONArray();
    
    public Boolean needDispStreet;
    
    /**
     * Returns the first pinyin character upper-cased, so "abc" gives "A"; null or empty pinyin
     * gives an empty string.
     */
    public String getPY(){
        if(pinyin!=null&&pinyin.length()>0){
            return pinyin.substring(0, 1).toUpperCase();
        }
        return "";
    }
    
}

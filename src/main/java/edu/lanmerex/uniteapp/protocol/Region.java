/*
 * Describes a region with its codes and coordinates, and derives an uppercase initial from its
 * pinyin.
 */
package edu.lanmerex.uniteapp.protocol;

import com.alibaba.fastjson.JSONArray;

import edu.external.activeandroid.Model;

public class Region extends Model {

    public Long id;
    public String name;
    public String pinyin;
    public String parent_id;
    public String cityCode;
    public Float lat;
    public Float lng;
    public Boolean needDispStreet;
    public JSONArray appointTypes = new JSONArray();

    public String getPY() {
        // Null or empty pinyin yields an empty string; otherwise the first character is
        // uppercased, so "beijing" gives "B".
        String py = "";
        if (pinyin != null && pinyin.length() > 0) {
            py = pinyin.substring(0, 1).toUpperCase();
        }
        return py;
    }

}

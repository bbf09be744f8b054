/*
 * Contract for a response message that carries a type, a code, text content and a data string. The
 * data is exposed raw or as a fastjson object or array. BaseModel passes such messages to its
 * BizResponse listeners.
 */
package edu.lanmerex.bee.protocol;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public abstract interface BaseMessage {
    public abstract String getType();
    public abstract void setType(String type);
    public abstract void setCode(String code);
    public abstract String getCode();
    public abstract String getContent();
    public abstract void setContent(String content);
    public abstract JSONObject getDataAsObject();
    public abstract JSONArray getDataAsJsonArray();
    public abstract void setData(String jsonStr);
    public abstract String getData();

}

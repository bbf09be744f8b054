package edu.lanmerex.uniteapp.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import edu.lanmerex.bee.protocol.BaseMessage;

/**
 * The server's answer: {"type":"success"|"warn"|"error","content":msg,"code":...,"data":...}.
 * data is kept as JSON text and read on demand as an object or an array.
 */
public class AppMessage implements BaseMessage {
    private String type;
    private String content;
    private String code;
    private String data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public JSONObject getDataAsObject() {
        return JSON.parseObject(data);
    }

    public JSONArray getDataAsJsonArray() {
        return JSON.parseArray(data);
    }
}

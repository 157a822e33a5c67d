package com.zaltedex.mpos.common.utils.logcat;

import com.google.gson.Gson;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.common.vo.KeyVal;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 日志实体类
 */
public class LogModel implements Serializable {
    
    /** 手机信息 **/
    public static String phoneInfo;
    /** 用户信息 **/
    public static String userInfo;
    /** 版本号 **/
    public static String mposVersion;
    /** 设备型号 **/
    public static String device;
    /** 终端号 **/
    public static String terminalId;
    
    /** 日志级别**/
    public LogLevelEnum level;
    /** 模块名称**/
    public LogLabel label;
    
    /** 类名**/
    public String className;

    /** 方法名**/
    public String method;

    /** 摘要**/
    public String message;

    /** 参数 **/
    public String paramsJson;

    /** 栈信息**/
    public String e;
    
    /** 标识**/
    public long threadId;

    /** 自定义字串**/
    public String desc;

    /** 时间 **/
    public long uploadTime;
    
    /**
     * constructed method
     */
    public LogModel() {
    	
    }
    
    /**
     * 日志对象
     * @param level
     * @param label
     * @param className
     * @param method
     * @param message
     * @param val
     * @param e
     */
    public LogModel(LogLevelEnum level, LogLabel label, String className, String method, String message, KeyVal val, Exception e){
    	// Stamps the entry with the current time at construction, not at write or upload.
    	this(level, label, className, method, message, val, e, Calendar.getInstance().getTimeInMillis());
    }

    /**
     * 日志对象
     * @param level
     * @param label
     * @param className
     * @param method
     * @param message
     * @param val
     * @param e
     * @param timestamp
     */
    public LogModel(LogLevelEnum level, LogLabel label, String className, String method, String message, KeyVal val, Exception e, long timestamp){
        this.level = level;
        this.label = label;

        this.className = className;
        this.method = method;
        this.message = message;

        // A null KeyVal becomes an empty string rather than null.
        this.paramsJson = convertParams2JsonStr(val);
        // Only the exception message is kept, which may itself be null; without an exception the
        // field stays null.
        if(e != null){
        	this.e = e.getMessage();
        }
        uploadTime = timestamp;
        // Records the creating thread, not the writer thread that later saves the entry.
        threadId = Thread.currentThread().getId();
        this.desc = "";
    }

    @Override
    public String toString(){
        // Gson skips static fields, so the phone and user fields are read at upload time instead.
        // The default compact output has no line breaks, so each entry fills exactly one file
        // line. On failure this returns an empty string.
        String json = "";
        try{
            Gson gson = new Gson();
            json = gson.toJson(this);
        }catch (Exception e){}
        return json;
    }

    /**
     * 将json字符串反序列化为日志对象
     * @param jsonStr
     * @return
     */
    public static LogModel fromJson(String jsonStr){
        // Blank lines give null, and callers skip them. Malformed JSON makes Gson throw.
        if(StringUtils.isBlank(jsonStr)) return null;
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, LogModel.class);
    }

    /**
     * 参数转字符串
     * @param val
     * @return
     */
    private String convertParams2JsonStr(KeyVal val) {
        return val == null? "" : val.toString();
    }
}

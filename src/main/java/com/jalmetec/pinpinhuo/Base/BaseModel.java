/*
 * Holds one server answer, meaning its message, code and raw JSON body, together with the paging
 * counters of a list request. The accessors parse the body again on every call using fastjson and
 * return null when there is no body. Paging works in a fixed order: reloadPage sets the first
 * page, loadNextpage moves forward, and isEndPage compares the current page with totalPage, which
 * must be set from the answer.
 */
package com.jalmetec.pinpinhuo.Base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Paging state of a list request and the answer of one request: data holds the whole response body.
 */
public class BaseModel implements Serializable {
    private String msg;
    private Integer code;
    /**
     * Pages are counted from 1. The page size is 10 unless it is passed to the constructor.
     */
    private int page = 1;
    private int pageSize = 10;
    private int totalPage;
    private int totalNum;
    /**
     * Raw JSON text. Nothing parsed from it is cached, so each accessor parses it again.
     */
    private String data;

    public BaseModel() {
    }

    public BaseModel(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Any parse failure is caught and turned into null, so the key-based accessors return null on
     * malformed input instead of throwing.
     */
    private JSONObject json() {
        try {
            return data == null ? null : JSON.parseObject(data);
        } catch (Exception e) {
            return null;
        }
    }

    public String getString(String key) {
        JSONObject o = json();
        return o == null ? null : o.getString(key);
    }

    /**
     * Unlike the key-based accessors, this one does not catch exceptions, so a malformed body
     * makes fastjson's exception reach the caller.
     */
    public <T> T parseObject(Class<T> cls) {
        return data == null ? null : JSON.parseObject(data, cls);
    }

    public <T> T parseObject(String key, Class<T> cls) {
        JSONObject o = json();
        return o == null ? null : o.getObject(key, cls);
    }

    /**
     * Reads the field as text and parses it as an array. A missing key gives null rather than an
     * empty list.
     */
    public <T> ArrayList<T> parseArray(String key, Class<T> cls) {
        String s = getString(key);
        return s == null ? null : new ArrayList<>(JSON.parseArray(s, cls));
    }

    /**
     * Returns this so that a call can be chained straight into the request that uses the page.
     */
    public BaseModel reloadPage() {
        page = 1;
        return this;
    }

    public BaseModel loadNextpage() {
        page++;
        return this;
    }

    /**
     * totalPage is 0 until it is set, so this is true before the first answer arrives. Example:
     * page 2 with totalPage 3 is false, and page 3 with totalPage 3 is true.
     */
    public boolean isEndPage() {
        return page >= totalPage;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

/*
 * Describes one stored HTTP request as a LitePal database row holding data, url, cookie, content
 * type and method, with defaults of a form-encoded POST and a preset session cookie. getInstance
 * returns a new object, and each chained setter assigns one field and returns the same object, so
 * a request can be built in a single expression.
 */
package com.jalmetec.pinpinhuo.Data;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class UploadDataEntity extends LitePalSupport {
    /**
     * LitePal marks this id column unique; setId lets the caller assign it directly.
     */
    @Column(defaultValue = "unknown",unique = true)
    private int id;
    private String data;
    private String url;
    /**
     * These defaults are set at construction and kept unless the matching chained setter replaces
     * them.
     */
    private String cookie="JSESSIONID=SESSION_ID_PLACEHOLDER";
    private String contentType="application/x-www-form-urlencoded";
    private String requestType="POST";

    public static UploadDataEntity getInstance() {
        return new UploadDataEntity();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }

    public String getCookie() {
        return cookie;
    }

    public String getContentType() {
        return contentType;
    }

    public String getRequestType() {
        return requestType;
    }

    public UploadDataEntity requestType(String requestType){
        this.requestType=requestType;
        return this;
    }

    public UploadDataEntity data(String data){
        this.data=data;
        return this;
    }
    public UploadDataEntity cookie(String cookie){
        this.cookie=cookie;
        return this;
    }
    public UploadDataEntity contentType(String contentType){
        this.contentType=contentType;
        return this;
    }
    public UploadDataEntity url(String url){
        this.url=url;
        return this;
    }
}

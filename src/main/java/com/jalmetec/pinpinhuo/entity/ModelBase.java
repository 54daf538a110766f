/*
 * Base response fields: a message, a result code that starts at -1, and paging counters.
 * updatePage copies the counters from a CargoList, after which getNextPage and isMaxPage answer
 * from them.
 */
package com.jalmetec.pinpinhuo.entity;

import com.jalmetec.pinpinhuo.manager.CargoList;

import java.io.Serializable;

public class ModelBase implements Serializable {
    private String msg;
    private Integer code = -1;
    private int totalPage;
    private int totalNum;
    private int page = 0;
    private int pageSize;

    public void updatePage(CargoList cargoList) {
        totalPage = cargoList.getTotalPage();
        totalNum = cargoList.getTotalNum();
        page = cargoList.getPage();
        pageSize = cargoList.getPageSize();
    }

    /**
     * Advances by one while page is below totalPage, otherwise returns totalPage + 1. For example,
     * page 2 of 5 gives 3, page 5 of 5 gives 6, and page 7 of 5 also gives 6.
     */
    public int getNextPage() {
        return (page < totalPage) ? (page + 1) : (totalPage + 1);
    }

    /**
     * Before any update both counters are 0, so this already returns true.
     */
    public boolean isMaxPage() {
        return page == totalPage;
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

    /**
     * The getters box the int fields, and the setters unbox their Integer argument, so passing
     * null throws a NullPointerException.
     */
    public Integer getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    public Integer getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(Integer totalNum) {
        this.totalNum = totalNum;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}

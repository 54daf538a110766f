/*
 * Holds four int paging figures with plain accessors and no checks between them.
 */
package com.jalmetec.pinpinhuo.manager;

/**
 * Paging figures of a cargo list answer.
 */
public class CargoList {
    /**
     * Because the fields are primitives, any that were never set stay 0 rather than null, so an
     * answer lacking totalPage reads as zero pages. page is never compared with totalPage here, so
     * a caller must decide for itself whether more pages exist.
     */
    private int totalPage;
    private int totalNum;
    private int page;
    private int pageSize;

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
}

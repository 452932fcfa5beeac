/*
 * A mutable data holder made of paging-style counters, four boolean flags, a list of nested
 * CandyItem records and a list of Double values, each reached only through its getter and setter.
 * No method computes, checks or reconciles anything, so values such as total, pages and the list's
 * size stay whatever the last setter call gave them and can disagree with each other. An instance
 * with no setter calls has 0.0 in every double, false in every boolean and null in both lists.
 */
package com.zenridor.www.entity.response;

import java.util.List;

public class CandyTotalEarnDo {
    /**
     * pageNum and the counters below are doubles, so a caller needing an int index must cast:
     * (int) 3.0 gives 3 and (int) 2.9 gives 2 because the cast truncates, and whole numbers stay
     * exact only up to 2^53.
     */
    private double pageNum;
    private double pageSize;
    private double size;
    private double startRow;
    private double endRow;
    private double total;
    private double pages;
    private double prePage;
    private double nextPage;
    /**
     * The field keeps its "is" prefix, so its getter is isIsFirstPage; under JavaBeans naming that
     * accessor pair maps to a property called isFirstPage, and renaming either method changes the
     * name introspection reports.
     */
    private boolean isFirstPage;
    private boolean isLastPage;
    private boolean hasPreviousPage;
    private boolean hasNextPage;
    private double navigatePages;
    private double navigateFirstPage;
    private double navigateLastPage;
    private double firstPage;
    private double lastPage;
    /**
     * The setter stores the caller's list reference directly, so later changes to that list show
     * through getList, and getList returns null until setList is called.
     */
    private List<CandyItem> list;
    /**
     * Elements are boxed Double values; unboxing a null element into a double throws
     * NullPointerException, so callers reading them as primitives must check for null first.
     */
    private List<Double> navigatepageNums;

    public double getPageNum() {
        return pageNum;
    }

    public void setPageNum(double pageNum) {
        this.pageNum = pageNum;
    }

    public double getPageSize() {
        return pageSize;
    }

    public void setPageSize(double pageSize) {
        this.pageSize = pageSize;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public double getStartRow() {
        return startRow;
    }

    public void setStartRow(double startRow) {
        this.startRow = startRow;
    }

    public double getEndRow() {
        return endRow;
    }

    public void setEndRow(double endRow) {
        this.endRow = endRow;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getPages() {
        return pages;
    }

    public void setPages(double pages) {
        this.pages = pages;
    }

    public double getPrePage() {
        return prePage;
    }

    public void setPrePage(double prePage) {
        this.prePage = prePage;
    }

    public double getNextPage() {
        return nextPage;
    }

    public void setNextPage(double nextPage) {
        this.nextPage = nextPage;
    }

    public boolean isIsFirstPage() {
        return isFirstPage;
    }

    public void setIsFirstPage(boolean isFirstPage) {
        this.isFirstPage = isFirstPage;
    }

    public boolean isIsLastPage() {
        return isLastPage;
    }

    public void setIsLastPage(boolean isLastPage) {
        this.isLastPage = isLastPage;
    }

    public boolean isHasPreviousPage() {
        return hasPreviousPage;
    }

    public void setHasPreviousPage(boolean hasPreviousPage) {
        this.hasPreviousPage = hasPreviousPage;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public double getNavigatePages() {
        return navigatePages;
    }

    public void setNavigatePages(double navigatePages) {
        this.navigatePages = navigatePages;
    }

    public double getNavigateFirstPage() {
        return navigateFirstPage;
    }

    public void setNavigateFirstPage(double navigateFirstPage) {
        this.navigateFirstPage = navigateFirstPage;
    }

    public double getNavigateLastPage() {
        return navigateLastPage;
    }

    public void setNavigateLastPage(double navigateLastPage) {
        this.navigateLastPage = navigateLastPage;
    }

    public double getFirstPage() {
        return firstPage;
    }

    public void setFirstPage(double firstPage) {
        this.firstPage = firstPage;
    }

    public double getLastPage() {
        return lastPage;
    }

    public void setLastPage(double lastPage) {
        this.lastPage = lastPage;
    }

    public List<CandyItem> getList() {
        return list;
    }

    public void setList(List<CandyItem> list) {
        this.list = list;
    }

    public List<Double> getNavigatepageNums() {
        return navigatepageNums;
    }

    public void setNavigatepageNums(List<Double> navigatepageNums) {
        this.navigatepageNums = navigatepageNums;
    }

    /**
     * CandyItem is a static nested class, so it can be created without an outer CandyTotalEarnDo
     * instance; it has no logic beyond its accessors.
     */
    public static class CandyItem {
        private double id;
        /**
         * onTime and createTime are plain strings that nothing here parses or checks, so any date
         * handling or comparison falls to the caller.
         */
        private String onTime;
        private String createTime;
        private double userId;
        private double remainAmount;
        private String sourceId;
        private double coinId;
        private String serial;

        private String coinName;
        private String business;
        /**
         * changeAmount is an int while remainAmount is a double, so a fractional change cannot be
         * stored: converting 2.7 with (int) gives 2, and values beyond Integer.MAX_VALUE do not
         * fit.
         */
        private int changeAmount;

        public double getId() {
            return id;
        }

        public void setId(double id) {
            this.id = id;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public double getUserId() {
            return userId;
        }

        public void setUserId(double userId) {
            this.userId = userId;
        }

        public double getRemainAmount() {
            return remainAmount;
        }

        public void setRemainAmount(double remainAmount) {
            this.remainAmount = remainAmount;
        }

        public int getChangeAmount() {
            return changeAmount;
        }

        public void setChangeAmount(int changeAmount) {
            this.changeAmount = changeAmount;
        }

        public String getBusiness() {
            return business;
        }

        public void setBusiness(String business) {
            this.business = business;
        }

        public String getCoinName() {
            return coinName;
        }

        public void setCoinName(String coinName) {
            this.coinName = coinName;
        }

        public String getSerial() {
            return serial;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        public double getCoinId() {
            return coinId;
        }

        public void setCoinId(double coinId) {
            this.coinId = coinId;
        }

        public String getSourceId() {
            return sourceId;
        }

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }

        public String getOnTime() {
            return onTime;
        }

        /**
         * Like every setter here, this stores its argument unchecked; null and empty strings are
         * kept and returned unchanged by getOnTime.
         */
        public void setOnTime(String onTime) {
            this.onTime = onTime;
        }
    }
}

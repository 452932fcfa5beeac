package com.zenlelix.tagview;

/**
 * 初始化选中对应position
 */
public interface OnInitSelectedPosition {
    /**
     * 重写，判断是否是选中的position
     *
     * @return 该position是否选中
     */
    boolean isSelectedPosition(int position);
}

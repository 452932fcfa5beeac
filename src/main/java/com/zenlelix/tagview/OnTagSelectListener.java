package com.zenlelix.tagview;

import java.util.List;

/**
 * 选中标签Tag
 */
public interface OnTagSelectListener {
    /**
     * @param parent 父容器实体
     * @param select 所有选中item的position集合
     */
     void onItemSelect(FlowTagLayout parent, List<Integer> select);
}

/*
 * Static, process-wide holder for the selected coin ids; it keeps the exact list reference passed
 * to setCoins and is null until then.
 */
package com.zenridor.www.utils;

import java.util.List;

/**
 * @描述 设置筛选，作为中间缓存
 */

public class ScreenUtils {
    private static List<String> coins;  //保存选中的币种id

    public static List<String> getCoins() {
        return coins;
    }

    public static void setCoins(List<String> coins) {
        ScreenUtils.coins = coins;
    }
}

package com.zenridor.www.provider;

import android.support.v4.content.FileProvider;

/**
 * @描述 穿山甲对应FileProvider
 */
public class TTFileProvider extends FileProvider {
}

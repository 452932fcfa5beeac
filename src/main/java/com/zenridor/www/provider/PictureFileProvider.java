package com.zenridor.www.provider;

import android.support.v4.content.FileProvider;

/**
 * @描述 图片文件provider
 */
public class PictureFileProvider extends FileProvider {
}

package com.zenridor.www.utils;

import android.support.v4.content.FileProvider;

/**
 * @描述 bugly对应的fileprovider
 */
public class BuglyFileProvider extends FileProvider {
}

// Stand-in for Umeng share (not served by the registry): whether share work runs on a thread pool.
package com.umeng.socialize.common;

public class QueuedWork {
    public static boolean isUseThreadPool = true;
}

// Stand-in for the Pangle ad SDK (not served by the registry): the orientation constant the app uses.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int VERTICAL = 1;
}

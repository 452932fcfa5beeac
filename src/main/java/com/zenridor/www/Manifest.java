package com.zenridor.www;

/**
 * Permission name strings scoped under this application id.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission required to use JPush service.
     */
    public static final String JPUSH_MESSAGE = "com.zenridor.www.permission.JPUSH_MESSAGE";
  }
}

/*
 * Reads the server.url system property once, when the class loads. Changing the property after
 * first use has no effect, since every constant is fixed from it.
 */
package com.zenlelix.common;

/**
 * Server addresses, all built from one base URL. The stand-in server (stubs/server) answers at the
 * default; set -Dserver.url to point the app elsewhere. The base must end with '/'.
 */
public class ServerConfig {

    private static final String BASE = System.getProperty("server.url", "http://127.0.0.1:8090/");

    public static final String SERVER_HOST = BASE;
    public static final String SERVER_HOST2 = BASE;
    public static final String H5_URL = BASE + "h5/";
    public static final String H5_URL_POICY = BASE;
    public static final String NEW_HOST = BASE;
}

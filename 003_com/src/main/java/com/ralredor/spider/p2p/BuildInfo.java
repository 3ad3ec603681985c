package com.ralredor.spider.p2p;

/**
 * Constants for this release build. DEBUG is a compile-time false, so any block guarded by it is
 * left out of the build.
 */
public final class BuildInfo {

    /**
     * true if and only if the build type is debug
     */
    public static final boolean DEBUG = false;

    /**
     * The application id
     */
    public static final String APPLICATION_ID = "com.ralredor.spider.p2p";

    /**
     * The build type
     */
    public static final String BUILD_TYPE = "release";

    /**
     * The flavor
     */
    public static final String FLAVOR = "";

    /**
     * The version code
     */
    public static final int VERSION_CODE = 29;

    /**
     * The version name
     */
    public static final String VERSION_NAME = "1.0.29";

}

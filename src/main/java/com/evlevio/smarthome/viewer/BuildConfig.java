package com.evlevio.smarthome.viewer;

public final class BuildConfig {
    /**
     * This constant is {@code true} if the Gradle build type is "debug".
     */
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String FLAVOR = "Care";
    public static final String BUILD_TYPE = "debug";
    public static final String LIBRARY_PACKAGE_NAME = "com.evlevio.smarthome.viewer";

    public static final boolean LOG_DEBUG = true;

    public static final String TEST_SIGN = "test.service.example";
    public static final String PRODUCTION_SIGN = "api.service.example";
    public static final String BASE_URL = "https://web.service.example/";


    /**
     * 是否开启人脸识别
     **/
    public static final boolean supportFace = true;

    /**
     * 是否开启TimeLine倍速播放
     **/
    public static final boolean supportTimeLineSpeed = true;

    /**
     * 是否开启文件下载
     */
    public static final boolean supportDownload = true;

}

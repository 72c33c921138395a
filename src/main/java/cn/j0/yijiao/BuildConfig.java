package cn.j0.yijiao;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "cn.j0.yijiao";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "j0yijiao";
  public static final int VERSION_CODE = 1015;
  public static final String VERSION_NAME = "1.0.15";
}

package gob.agc.pantallaCheckList;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "gob.agc.pantallaCheckList";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "50.4.37";
  public static final int VERSION_CODE = 184;
}

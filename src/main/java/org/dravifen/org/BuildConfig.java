package org.dravifen.org;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "org.dravifen.org";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "4.2.0";
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
  public static final String BASE_URL = "https://api-prod.service.example/v01-prod/";
  public static final String ENV = "PROD";
}

package com.brileno.watchdog;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.brileno.watchdog";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "4.5";
  public static final String GIT_COMMIT = "2df7b95";
  public static final String KIOSK_MQTT_HOST = "mqtt.prd.kiosk.example";
  public static final String KIOSK_TEST_MQTT_HOST = "mqtt.test.kiosk.example";
  public static final String MQTT_USERNAME = "mqtt";
  public static final boolean SIMULATOR_MODE = false;
  public static final int SIMULATOR_MODE_ORIENTATION = 0;
  public static final String SIMULATOR_MODE_SERIALNO = "00001cd52264";
}

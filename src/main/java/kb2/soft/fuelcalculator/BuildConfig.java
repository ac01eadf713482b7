package kb2.soft.fuelcalculator;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "kb2.soft.fuelcalculator";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "7.00";
    public static final int VERSION_CODE = 700;
}

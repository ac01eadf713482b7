/*
 * Holds the app's settings and calculator state in static fields, which it loads from and saves to
 * Android's default SharedPreferences. getPackageVersion must set currentVersion before
 * readAtFirstRun stores it; readAtFirstRun keeps the previous version and first-run flag in
 * lastVersion and firstRun before overwriting them. read parses the unit choices, may restore the
 * six input values and methods, and ends by building the unit captions; write saves the values and
 * methods and marks them as stored.
 */
package kb2.soft.fuelcalculator;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;

class Pref {
    /**
     * Six slots indexed by AppConst.CONSUMPTION through COST: captions, entered numbers, and a
     * per-slot method that starts at 1.
     */
    public static String[] units = new String[6];
    public static float[] values = new float[6];
    public static int[] methods = new int[]{
            1, 1, 1,
            1, 1, 1
    };

    /**
     * Calc reads these on every call; they are 0 until read runs.
     */
    public static int selectedUnitConsumption;
    public static int selectedUnitMileage;
    public static int selectedUnitVolume;
    private static int selectedCostOrder;
    private static String selectedUnitCost = "";
    public static int selectedRound;

    static int selectedTarget = 0;
    static int selectedCalcMethod = 1;

    public static float currentVersion;
    public static float lastVersion = 0;
    public static boolean firstRun;

    public static boolean unitCostBefore;


    public static void readAtFirstRun(Context context) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        lastVersion = sp.getFloat(context.getString(R.string.pref_last_version), 0);
        firstRun = sp.getBoolean(context.getString(R.string.pref_first_run), true);

        //отметим, что первый запуск пока что произошел (настройки в нем мы уже прочитали)
        SharedPreferences.Editor editor = sp.edit();
        // Writes whatever currentVersion holds, which is 0 unless getPackageVersion has run.
        editor.putFloat(context.getString(R.string.pref_last_version), currentVersion);
        editor.putBoolean(context.getString(R.string.pref_first_run), false);
        editor.apply();

    }


    public static void read(Context context) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        // Unit choices are stored as strings and parsed with Integer.parseInt below, so each must
        // be a decimal integer or read throws NumberFormatException.
        String cons = sp.getString(context.getString(R.string.pref_consumption_key), context.getString(R.string.pref_consumption_def));
        String mileage = sp.getString(context.getString(R.string.pref_mileage_key), context.getString(R.string.pref_mileage_def));
        String volume = sp.getString(context.getString(R.string.pref_volume_key), context.getString(R.string.pref_volume_def));
        String cost = sp.getString(context.getString(R.string.pref_cost_key), context.getString(R.string.pref_cost_def));
        String costOrder = sp.getString(context.getString(R.string.pref_order_key), context.getString(R.string.pref_order_def));
        String round = sp.getString(context.getString(R.string.pref_round_key), context.getString(R.string.pref_round_def));

        boolean pref_store_at_exit = sp.getBoolean(context.getString(R.string.pref_store_at_exit_key), Boolean.parseBoolean(context.getString(R.string.pref_store_at_exit_def)));

        selectedUnitConsumption = Integer.parseInt(cons);
        selectedUnitMileage = Integer.parseInt(mileage);
        selectedUnitVolume = Integer.parseInt(volume);
        selectedUnitCost = cost;
        selectedCostOrder = Integer.parseInt(costOrder);

        selectedRound = Integer.parseInt(round);

        boolean value_stored = sp.getBoolean(context.getString(R.string.pref_value_stored), false);

        // Values and methods come back only if write has stored them and the store-at-exit setting
        // is on; otherwise the arrays keep their contents.
        if (value_stored && pref_store_at_exit) {

            selectedTarget = sp.getInt(context.getString(R.string.pref_target_key), AppConst.CONSUMPTION);

            // Keys are the base key plus "_" and the slot index, matching write.
            for (int i = 0; i < Pref.values.length; i++)
                values[i] = sp.getFloat(context.getString(R.string.pref_value_key) + "_" + i, 0);

            for (int i = 0; i < Pref.values.length; i++)
                methods[i] = sp.getInt(context.getString(R.string.pref_method_key) + "_" + i, 1);

        }

        // Runs after the codes are parsed, since it indexes caption arrays by them.
        Pref.initUnits(context);
    }


    public static void write(Context context) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();

        // Saves whatever the store-at-exit setting is; read checks that setting when restoring.
        editor.putInt(context.getString(R.string.pref_target_key), Pref.selectedTarget);
        for (int i = 0; i < Pref.values.length; i++)
            editor.putFloat(context.getString(R.string.pref_value_key) + "_" + i, Pref.values[i]);
        for (int i = 0; i < Pref.values.length; i++)
            editor.putInt(context.getString(R.string.pref_method_key) + "_" + i, Pref.methods[i]);

        editor.putBoolean(context.getString(R.string.pref_value_stored), true);

        editor.apply();
    }


    private static void initUnits(Context context) {

        Resources res = context.getResources();

        String[] cons_captions = res.getStringArray(R.array.pref_consumption_captions);
        String[] mileage_captions = res.getStringArray(R.array.pref_mileage_captions);
        String[] volume_captions = res.getStringArray(R.array.pref_volume_captions);

        units[AppConst.CONSUMPTION] = cons_captions[selectedUnitConsumption];
        units[AppConst.MILEAGE] = mileage_captions[selectedUnitMileage];
        units[AppConst.VOLUME] = volume_captions[selectedUnitVolume];
        units[AppConst.COST] = selectedUnitCost;

        // Code 0 puts the cost symbol before the number; any other code puts it after.
        unitCostBefore = (selectedCostOrder == AppConst.UNIT_ORDER_BEFORE);

        // Built from the captions set above: cost "$" with mileage "km" gives "$/km".
        Pref.units[AppConst.TRIP_COST] = Pref.units[AppConst.COST] + "/" + Pref.units[AppConst.MILEAGE];
        Pref.units[AppConst.PRICE] = Pref.units[AppConst.COST] + "/" + Pref.units[AppConst.VOLUME];

    }


    public static void getPackageVersion(Context context) {

        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName must parse as a float, e.g. "1.5"; if the lookup fails, currentVersion
            // keeps its value.
            currentVersion = Float.parseFloat(pInfo.versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }


}

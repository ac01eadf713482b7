/*
 * Holds the app's settings and calculator state in one shared singleton backed by the default
 * SharedPreferences. read loads unit choices, rounding and currency. It restores the saved target,
 * values and methods only when both the stored flag and store-at-exit are set, then builds display
 * unit strings through initUnits. write saves target, values and methods back, and
 * getPackageVersion with readAtFirstRun tracks the app version across runs.
 */
package kb2.soft.fuelcalculator

import android.content.Context
import android.content.pm.PackageManager
import android.preference.PreferenceManager
import kb2.soft.fuelcalculator.units.UnitConsumption
import kb2.soft.fuelcalculator.units.UnitMileage
import kb2.soft.fuelcalculator.units.UnitVolume
import kb2.soft.fuelcalculator.units.UtilFuel

object AppSett {

    /**
     * Set by getPackageVersion; readAtFirstRun saves it as the last version, so getPackageVersion
     * must run first or 0 is saved.
     */
    var currentVersion: Float = 0f
    var lastVersion: Float = 0f
    var firstRun: Boolean = false

    /**
     * Indices into values, methods and units, one per target; note TRIP_COST is 1 and MILEAGE is
     * 2.
     */
    const val CONSUMPTION = 0
    const val MILEAGE = 2
    const val TRIP_COST = 1
    const val VOLUME = 3
    const val PRICE = 4
    const val COST = 5
    const val UNIT_ORDER_BEFORE = 0
    const val UNIT_ORDER_AFTER = 1

    /**
     * Number of calculation methods for each target index, so TRIP_COST at index 1 has 5 and every
     * other target 4.
     */
    val countOfCalcMethods = intArrayOf(4, 5, 4, 4, 4, 4)

    var volumeUnit: UnitVolume = UnitVolume.L
    var mileageUnit: UnitMileage = UnitMileage.KM
    var consumptionUnit: UnitConsumption = UnitConsumption.L100KM
    /**
     * Position of the stored order title in pref_order_titles; indexOf gives -1 when the string is
     * absent, which leaves unitCostBefore false.
     */
    private var unitCurrencyOrder: Int = 0
    private var unitMileage: String = ""
    private var unitVolume: String = ""
    private var unitConsumption: String = ""
    private var unitCurrency: String = ""
    private var unitTripCost: String = ""
    private var unitPrice: String = ""
    var unitCostBefore: Boolean = false
    var selectedRound: Int = 0
    var selectedTarget: Int = 0
    /**
     * Sized 6 to match the index constants; write and read loop over values.indices for both
     * values and methods.
     */
    var values: FloatArray = FloatArray(6)
    var methods: IntArray = intArrayOf(1,1,1,1,1,1)
    var units: Array<String?> = arrayOfNulls(6)
    var selectedCalcMethod: Int = 1

    fun readAtFirstRun(context: Context) {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sp.edit()
        // Old values are read before the editor writes new ones, so firstRun is true only while
        // the key has never been saved.
        lastVersion = sp.getFloat(context.getString(R.string.pref_last_version), 0f)
        firstRun = sp.getBoolean(context.getString(R.string.pref_first_run), true)
        editor.putFloat(context.getString(R.string.pref_last_version), currentVersion)
            .putBoolean(context.getString(R.string.pref_first_run), false)
        editor.apply()
    }

    fun write(context: Context) {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sp.edit()
        // Each entry is keyed by the base key plus its index, e.g. values[3] goes under the value
        // key followed by "_3".
        editor.putInt(context.getString(R.string.pref_target_key), selectedTarget)
        for (i in values.indices) {
            editor.putFloat(context.getString(R.string.pref_value_key) + "_" + i, values[i])
        }
        for (i in values.indices) {
            editor.putInt(context.getString(R.string.pref_method_key) + "_" + i, methods[i])
        }
        // Tells read that saved values exist, so a fresh install keeps the in-memory defaults.
        editor.putBoolean(context.getString(R.string.pref_value_stored), true)
        editor.apply()
    }

    fun read(context: Context) {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        consumptionUnit = consumptionUnit
                .forValue(sp.getString(context.getString(R.string.pref_consumption_key),
                        context.getString(R.string.pref_consumption_def))!!)
        mileageUnit = mileageUnit
                .forValue(sp.getString(context.getString(R.string.pref_mileage_key),
                        context.getString(R.string.pref_mileage_def))!!)
        volumeUnit = volumeUnit
                .forValue(sp.getString(context.getString(R.string.pref_volume_key),
                        context.getString(R.string.pref_volume_def))!!)
        val unitOrderArray = context.resources.getStringArray(R.array.pref_order_titles)
        unitCurrencyOrder = unitOrderArray.indexOf(sp.getString(context.getString(R.string.pref_order_key)
                , context.getString(R.string.pref_order_def)))

        unitCurrency = sp.getString(context.getString(R.string.pref_cost_key), context.getString(R.string.pref_cost_def))!!
        // The round setting is kept as a string and must hold an integer for toInt.
        selectedRound = sp.getString(context.getString(R.string.pref_round_key), context.getString(R.string.pref_round_def))!!.toInt()
        // The default comes from a string resource, and toBoolean yields true only for "true",
        // ignoring case.
        val storeAtExit = sp.getBoolean(context.getString(R.string.pref_store_at_exit_key), context.getString(R.string.pref_store_at_exit_def).toBoolean())
        if (sp.getBoolean(context.getString(R.string.pref_value_stored), false) && storeAtExit) {
            selectedTarget = sp.getInt(context.getString(R.string.pref_target_key), CONSUMPTION)
            for (i in values.indices) {
                values[i] = sp.getFloat(context.getString(R.string.pref_value_key) + "_" + i, 0f)
            }
            for (i in values.indices) {
                methods[i] = sp.getInt(context.getString(R.string.pref_method_key) + "_" + i, 1)
            }
        }
        // Runs last because the unit strings depend on the enums and currency read above.
        initUnits(context)
    }

    private fun initUnits(ctx: Context) {
        val mileageUnits = ctx.resources.getStringArray(R.array.mileage_array_units)
        // Each enum's value is used as an array index, so the string arrays must follow the enum
        // order.
        unitMileage = mileageUnits[mileageUnit.value]
        val volumeUnits = ctx.resources.getStringArray(R.array.volume_array_units)
        unitVolume = volumeUnits[volumeUnit.value]
        val consumptionUnits = ctx.resources.getStringArray(R.array.consumption_array_units)
        unitConsumption = consumptionUnits[consumptionUnit.value]
        UtilFuel.defineConsumptionTypeArray(volumeUnit)
        initiateUnits(ctx)
        units[CONSUMPTION] = unitConsumption
        units[MILEAGE] = unitMileage
        units[VOLUME] = unitVolume
        units[COST] = unitCurrency
        unitCostBefore = unitCurrencyOrder == UNIT_ORDER_BEFORE
        // Derived units join currency and base unit, e.g. "$" and "km" give "$/km".
        units[TRIP_COST] = units[COST] + "/" + units[MILEAGE]
        units[PRICE] = units[COST] + "/" + units[VOLUME]
    }

    /**
     * Must run after unitVolume is set in initUnits, since unitPrice is built from it.
     */
    private fun initiateUnits(ctx: Context) {
        val unitTripCostArray = ctx.resources.getStringArray(R.array.sett_calc_trip_cost_array)
        unitTripCost = unitCurrency + "/" + unitTripCostArray[0]
        unitTripCost = unitCurrency +
                "/" + ctx.resources.getString(R.string.mileage_kilometer_value)
        unitPrice = unitCurrency + "/" + unitVolume
    }

    fun getPackageVersion(context: Context) {
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // versionName must parse as a float, e.g. "2.3" gives 2.3f; on NameNotFoundException
            // currentVersion keeps its prior value.
            currentVersion = packageInfo.versionName.toFloat()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

}

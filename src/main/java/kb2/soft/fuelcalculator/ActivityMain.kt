/*
 * Runs the fuel calculator screen. The user picks one of six target quantities in a spinner and a
 * numbered calculation method, enters two or three known values, and the activity computes the
 * target and any intermediate values through UtilFuel. All numbers live in the shared
 * AppSett.values array, indexed by quantity. currentBase maps each of the three input fields to a
 * slot in that array, and updateBaseFields must pick the same slots that calcTargetValue reads for
 * the same target and method. Text edits flow through doCalculation into AppSett.values, then
 * calcTargetValue, then updateResultValue, and AppSett is reread in onCreate and onResume and
 * written in onStop and before opening preferences.
 */
package kb2.soft.fuelcalculator

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.android.material.textfield.TextInputLayout

import java.util.Locale

import kb2.soft.fuelcalculator.units.UnitConsumption
import kb2.soft.fuelcalculator.units.UnitMileage
import kb2.soft.fuelcalculator.units.UtilFuel

class ActivityMain : AppCompatActivity() {
    private lateinit var etBase0: EditText
    private lateinit var etBase1: EditText
    private lateinit var etBase2: EditText
    private lateinit var tilBase0: TextInputLayout
    private lateinit var tilBase1: TextInputLayout
    private lateinit var tilBase2: TextInputLayout
    /**
     * Nullable and public. initTargetSpinner does nothing while it is null, so a layout without
     * R.id.spTarget leaves the target fixed at AppSett.selectedTarget.
     */
    var spTarget: Spinner? = null
    private lateinit var tvBaseTitle: TextView
    private lateinit var tvResultValue: TextView
    private lateinit var tvResultUnitBefore: TextView
    private lateinit var tvResultUnitAfter: TextView
    /**
     * Set by the first Back release and cleared 2000 ms later by a posted Runnable. A second
     * release while it is set finishes the activity.
     */
    private var doubleBackToExitPressedOnce = false
    /**
     * Maps input field index 0..2 to the AppSett.values slot that field edits. The value -1 marks
     * the third field as hidden in two-input methods, and doCalculation then skips it.
     */
    private val currentBase = IntArray(3)
    /**
     * False only while initBaseField writes stored values into the fields, so the text watchers
     * that setText triggers refresh the result without storing or recalculating anything.
     */
    private var manualInput = true
    /**
     * titlesTarget holds plain names for the spinner and the share text. titlesTargetWithUnit
     * holds the same names with ", unit" appended and is used for the input field hints.
     */
    private lateinit var titlesTarget: Array<String>
    private lateinit var titlesTargetWithUnit: Array<String>
    private lateinit var mTracker: Tracker


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        // Obtain the shared Tracker instance.
        mTracker = (application as ApplicationAnalytics).defaultTracker!!

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            toolbar.setTitle(R.string.title_target)
            setSupportActionBar(toolbar)
        }


        // AppSett must be loaded before initTitles, because the titles depend on its mileage,
        // volume and consumption units and on AppSett.units.
        AppSett.getPackageVersion(this)
        AppSett.readAtFirstRun(this)
        AppSett.read(this)
        initTitles()

        spTarget = findViewById<Spinner>(R.id.spTarget)
        etBase0 = findViewById<EditText>(R.id.etBase0)
        etBase1 = findViewById<EditText>(R.id.etBase1)
        etBase2 = findViewById<EditText>(R.id.etBase2)
        tilBase0 = findViewById<TextInputLayout>(R.id.tilBase0)
        tilBase1 = findViewById<TextInputLayout>(R.id.tilBase1)
        tilBase2 = findViewById<TextInputLayout>(R.id.tilBase2)
        tvResultValue = findViewById<TextView>(R.id.tvResultValue)
        tvBaseTitle = findViewById<TextView>(R.id.tvBaseTitle)
        tvResultUnitBefore = findViewById<TextView>(R.id.tvResultUnitBefore)
        tvResultUnitAfter = findViewById<TextView>(R.id.tvResultUnitAfter)

        // Each watcher captures its own field index, so doCalculation knows which currentBase
        // entry to write. afterTextChanged also fires for programmatic setText, which is why
        // manualInput exists.
        val texts = arrayOf(etBase0, etBase1, etBase2)
        for (i in texts.indices) {
            texts[i].addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    doCalculation(i)
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }
            })
        }
        // Runs after the titles are built, because the adapter is filled from titlesTarget. The
        // input fields themselves are laid out by updateBaseFields, which onResume calls.
        initTargetSpinner()

        // The rate dialog is shown when the stored last version differs from the current one and
        // is below 7.0. It is never shown on the first run.
        if (!AppSett.firstRun && AppSett.lastVersion != AppSett.currentVersion && AppSett.lastVersion < 7.0f) {
            val dialogRate = DialogRate()
            dialogRate.show(this.supportFragmentManager, "dlg_rate")
        }
    }

    /**
     * Rebuilds both title arrays from resources and the current AppSett units. onResume calls it
     * again, so the titles follow whatever units AppSett.read loaded.
     */
    private fun initTitles() {
        titlesTarget = resources.getStringArray(R.array.target_titles)
        titlesTargetWithUnit = resources.getStringArray(R.array.target_titles)
        // The trip cost title follows the mileage unit currently set in AppSett.
        titlesTarget[AppSett.TRIP_COST] = when (AppSett.mileageUnit) {
            // Used as an expression with no else, so this when must list every UnitMileage
            // constant or it will not compile.
            UnitMileage.KM ->
                getString(R.string.title_trip_cost_km)

            UnitMileage.MI ->
                getString(R.string.title_trip_cost_mi)

            UnitMileage.TH ->
                getString(R.string.title_trip_cost_th)
        }
        titlesTarget[AppSett.VOLUME] = resources.getStringArray(R.array.volume_array)[AppSett.volumeUnit.value]
        // The price title uses AppSett.volumeUnit.value as an index into volume_array_price, so
        // that array needs an entry for every volume unit value.
        titlesTarget[AppSett.PRICE] = resources.getStringArray(R.array.volume_array_price)[AppSett.volumeUnit.value]
        // This compares the enum by declaration order, so every unit declared from KWH100KM
        // through MPKWH gets the consumption and volume titles from this branch.
        if (AppSett.consumptionUnit >= UnitConsumption.KWH100KM && AppSett.consumptionUnit <= UnitConsumption.MPKWH) {
            titlesTarget[AppSett.CONSUMPTION] = getString(R.string.title_consumption_e)
            titlesTarget[AppSett.VOLUME] = getString(R.string.title_volume_kwh)
        } else {
            titlesTarget[AppSett.CONSUMPTION] = getString(R.string.title_consumption)
            titlesTarget[AppSett.VOLUME] = getString(R.string.title_volume)
        }
        // Runs last so the suffixed titles pick up every adjustment above. For example, title T
        // with unit U becomes "T, U".
        for (i in titlesTargetWithUnit.indices) {
            titlesTargetWithUnit[i] = titlesTarget[i] + ", " + AppSett.units[i]
        }
    }

    /**
     * Creates a new adapter and a new listener on each call. Calling it again from onResume
     * therefore replaces the spinner entries with the current titlesTarget.
     */
    private fun initTargetSpinner() {
        if (spTarget != null) {
            val adapter = ArrayAdapter<String?>(
                this,
                R.layout.spinner_title, titlesTarget
            )
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)

            spTarget!!.adapter = adapter
            spTarget!!.setSelection(AppSett.selectedTarget)
            spTarget!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?,
                    position: Int, id: Long
                ) {
                    // A target change restores the method last chosen for that target from
                    // AppSett.methods and rebuilds the inputs. doCalculation(0) then reads field 0
                    // back into AppSett.values before recomputing. A stored 7.456 shown with 2
                    // decimals is therefore stored as 7.46.
                    AppSett.selectedTarget = position
                    AppSett.selectedCalcMethod = AppSett.methods[AppSett.selectedTarget]
                    updateBaseFields()
                    doCalculation(0)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_activity_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // AppSett is written before ActivityPreferences starts, so the stored settings match
            // the current screen state.
            R.id.action_settings -> {
                AppSett.write(this)
                startActivity(Intent(this, ActivityPreferences::class.java))
                return true
            }

            // This branch has no return of its own, so after starting the store intent it falls
            // through to super.onOptionsItemSelected.
            R.id.action_other_apps -> {
                val marketIntent = Intent("android.intent.action.VIEW")
                marketIntent.setData(Uri.parse(this.getResources().getText(R.string.dev_market_page).toString()))
                marketIntent.setPackage("com.android.vending")
                startActivity(marketIntent)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Steps the method number up, wrapping past AppSett.countOfCalcMethods for the current target
     * back to 1. With four methods, 4 goes to 1. The new number is stored per target in
     * AppSett.methods. Only the inputs are rebuilt; the target is recomputed on the next edit.
     */
    fun incMethodNumber(view: View?) {
        AppSett.selectedCalcMethod++
        if (AppSett.selectedCalcMethod > AppSett.countOfCalcMethods[AppSett.selectedTarget]) {
            AppSett.selectedCalcMethod = 1
        }
        AppSett.methods[AppSett.selectedTarget] = AppSett.selectedCalcMethod
        updateBaseFields()
    }

    /**
     * Steps the method number down. Going below 1 wraps to the highest method for the current
     * target, so with four methods 1 goes to 4.
     */
    fun decMethodNumber(view: View?) {
        AppSett.selectedCalcMethod--
        if (AppSett.selectedCalcMethod < 1) {
            AppSett.selectedCalcMethod = AppSett.countOfCalcMethods[AppSett.selectedTarget]
        }
        AppSett.methods[AppSett.selectedTarget] = AppSett.selectedCalcMethod
        updateBaseFields()
    }

    /**
     * fieldBaseNumber is an input field index, not a value slot; currentBase translates it. A
     * hidden third field maps to -1 and is not stored. getField yields 0 for empty or unparsable
     * text, and that 0 is stored like any other value. The result row is refreshed even when
     * manualInput is false.
     */
    private fun doCalculation(fieldBaseNumber: Int) {
        if (manualInput) {
            if (currentBase[fieldBaseNumber] >= 0) {
                AppSett.values[currentBase[fieldBaseNumber]] = getField(fieldBaseNumber)
            }
            calcTargetValue()
        }
        updateResultValue()
    }

    /**
     * Chooses which AppSett.values slots feed the input fields for the current target and method.
     * In every case the target's own slot is never an input. The listed slots are exactly those
     * calcTargetValue reads for the same pair, so changing one table without the other breaks the
     * calculation. Target 1 lists five methods and the others four, with else covering the last.
     */
    private fun updateBaseFields() {
        tvBaseTitle.text = getString(R.string.title_method) + AppSett.selectedCalcMethod
        when (AppSett.selectedTarget) {
            // Slot numbers follow the UtilFuel calls in calcTargetValue, which store consumption
            // in 0, trip cost in 1, mileage in 2, volume in 3, price in 4 and cost in 5.
            0 -> when (AppSett.selectedCalcMethod) {
                1 -> this.initBaseField(2, 3)
                2 -> this.initBaseField(2, 4, 5)
                3 -> this.initBaseField(5, 1, 3)
                else -> this.initBaseField(5, 1, 4)
            }

            1 -> when (AppSett.selectedCalcMethod) {
                1 -> this.initBaseField(2, 5)
                2 -> this.initBaseField(2, 4, 3)
                3 -> this.initBaseField(2, 0, 4)
                4 -> this.initBaseField(5, 0, 4)
                else -> this.initBaseField(5, 0, 3)
            }

            2 -> when (AppSett.selectedCalcMethod) {
                1 -> this.initBaseField(0, 3)
                2 -> this.initBaseField(1, 5)
                3 -> this.initBaseField(5, 0, 4)
                else -> this.initBaseField(3, 1, 4)
            }

            3 -> when (AppSett.selectedCalcMethod) {
                1 -> this.initBaseField(5, 4)
                2 -> this.initBaseField(0, 2)
                3 -> this.initBaseField(0, 1, 5)
                else -> this.initBaseField(1, 2, 4)
            }

            4 -> when (AppSett.selectedCalcMethod) {
                1 -> this.initBaseField(5, 3)
                2 -> this.initBaseField(0, 2, 5)
                3 -> this.initBaseField(0, 1, 5)
                else -> this.initBaseField(2, 1, 3)
            }

            5 -> when (AppSett.selectedCalcMethod) {
                1 -> this.initBaseField(3, 4)
                2 -> this.initBaseField(2, 1)
                3 -> this.initBaseField(0, 2, 4)
                else -> this.initBaseField(0, 3, 1)
            }
        }
    }

    /**
     * Computes the selected target from the input slots and writes every intermediate result back
     * into AppSett.values. Steps run in dependency order. In target 0 method 2, volume in slot 3
     * is derived from slots 4 and 5 before consumption reads it; swapped, consumption would use
     * the stale volume. Derived slots keep their new values, so they appear in the fields after a
     * method change.
     */
    private fun calcTargetValue() {
        when (AppSett.selectedTarget) {
            0 -> when (AppSett.selectedCalcMethod) {
                1 -> AppSett.values[0] = UtilFuel.calcConsumptionFromVolumeMileage(
                    AppSett.values[3],
                    AppSett.values[2]
                )

                2 -> {
                    AppSett.values[3] =
                        UtilFuel.calcVolumeFromPriceCost(AppSett.values[4], AppSett.values[5])
                    AppSett.values[0] = UtilFuel.calcConsumptionFromVolumeMileage(
                        AppSett.values[3],
                        AppSett.values[2]
                    )
                    AppSett.values[1] = UtilFuel.calcTripCostFromMileageCost(
                        AppSett.values[2],
                        AppSett.values[5]
                    )
                }

                // Mileage is derived first because consumption needs it. Price is derived too,
                // although the target needs only slots 2 and 3.
                3 -> {
                    AppSett.values[2] = UtilFuel.calcMileageFromTripCostCost(
                        AppSett.values[1],
                        AppSett.values[5]
                    )
                    AppSett.values[0] = UtilFuel.calcConsumptionFromVolumeMileage(
                        AppSett.values[3],
                        AppSett.values[2]
                    )
                    AppSett.values[4] = UtilFuel.calcPriceFromVolumeCost(
                        AppSett.values[3],
                        AppSett.values[5]
                    )
                }

                else -> {
                    AppSett.values[2] = UtilFuel.calcMileageFromTripCostCost(
                        AppSett.values[1],
                        AppSett.values[5]
                    )
                    AppSett.values[3] =
                        UtilFuel.calcVolumeFromPriceCost(AppSett.values[4], AppSett.values[5])
                    AppSett.values[0] = UtilFuel.calcConsumptionFromVolumeMileage(
                        AppSett.values[3],
                        AppSett.values[2]
                    )
                }
            }

            // Each branch fills slot 1 last or from values already derived in the same branch.
            // Method 1 is a single step from mileage and cost.
            1 -> when (AppSett.selectedCalcMethod) {
                1 -> AppSett.values[1] = UtilFuel.calcTripCostFromMileageCost(
                    AppSett.values[2],
                    AppSett.values[5]
                )

                2 -> {
                    AppSett.values[5] =
                        UtilFuel.calcCostFromVolumePrice(AppSett.values[3], AppSett.values[4])
                    AppSett.values[1] = UtilFuel.calcTripCostFromMileageCost(
                        AppSett.values[2],
                        AppSett.values[5]
                    )
                    AppSett.values[0] = UtilFuel.calcConsumptionFromVolumeMileage(
                        AppSett.values[3],
                        AppSett.values[2]
                    )
                }

                3 -> {
                    AppSett.values[3] =
                        UtilFuel.calcVolumeFromMileageConsumption(AppSett.values[2], AppSett.values[0])
                    AppSett.values[5] =
                        UtilFuel.calcCostFromVolumePrice(AppSett.values[3], AppSett.values[4])
                    AppSett.values[1] = UtilFuel.calcTripCostFromMileageCost(
                        AppSett.values[2],
                        AppSett.values[5]
                    )
                }

                // Volume comes from price and cost, mileage from that volume and consumption, and
                // trip cost from the new mileage. Each step depends on the one before it.
                4 -> {
                    AppSett.values[3] =
                        UtilFuel.calcVolumeFromPriceCost(AppSett.values[4], AppSett.values[5])
                    AppSett.values[2] =
                        UtilFuel.calcMileageFromVolumeConsumption(AppSett.values[3], AppSett.values[0])
                    AppSett.values[1] = UtilFuel.calcTripCostFromMileageCost(
                        AppSett.values[2],
                        AppSett.values[5]
                    )
                }

                else -> {
                    AppSett.values[2] =
                        UtilFuel.calcMileageFromVolumeConsumption(AppSett.values[3], AppSett.values[0])
                    AppSett.values[1] =
                        UtilFuel.calcTripCostFromMileageCost(AppSett.values[2], AppSett.values[5])
                    AppSett.values[4] =
                        UtilFuel.calcPriceFromVolumeCost(AppSett.values[3], AppSett.values[5])
                }
            }

            // Methods 1 and 2 compute mileage in one step from different pairs: volume with
            // consumption, or trip cost with cost.
            2 -> when (AppSett.selectedCalcMethod) {
                1 -> AppSett.values[2] =
                    UtilFuel.calcMileageFromVolumeConsumption(AppSett.values[3], AppSett.values[0])

                2 -> AppSett.values[2] = UtilFuel.calcMileageFromTripCostCost(
                    AppSett.values[1],
                    AppSett.values[5]
                )

                3 -> {
                    AppSett.values[3] =
                        UtilFuel.calcVolumeFromPriceCost(AppSett.values[4], AppSett.values[5])
                    AppSett.values[2] =
                        UtilFuel.calcMileageFromVolumeConsumption(AppSett.values[3], AppSett.values[0])
                    AppSett.values[1] =
                        UtilFuel.calcTripCostFromMileageCost(AppSett.values[2], AppSett.values[5])
                }

                else -> {
                    AppSett.values[5] =
                        UtilFuel.calcCostFromVolumePrice(AppSett.values[3], AppSett.values[4])
                    AppSett.values[2] = UtilFuel.calcMileageFromTripCostCost(
                        AppSett.values[1],
                        AppSett.values[5]
                    )
                    AppSett.values[0] = UtilFuel.calcConsumptionFromVolumeMileage(
                        AppSett.values[3],
                        AppSett.values[2]
                    )
                }
            }

            // Methods 1 and 2 give volume in one step, either from price and cost or from mileage
            // and consumption.
            3 -> when (AppSett.selectedCalcMethod) {
                1 -> AppSett.values[3] =
                    UtilFuel.calcVolumeFromPriceCost(AppSett.values[4], AppSett.values[5])

                2 -> AppSett.values[3] =
                    UtilFuel.calcVolumeFromMileageConsumption(AppSett.values[2], AppSett.values[0])

                3 -> {
                    AppSett.values[2] = UtilFuel.calcMileageFromTripCostCost(
                        AppSett.values[1],
                        AppSett.values[5]
                    )
                    AppSett.values[3] =
                        UtilFuel.calcVolumeFromMileageConsumption(AppSett.values[2], AppSett.values[0])
                    AppSett.values[4] =
                        UtilFuel.calcPriceFromVolumeCost(AppSett.values[3], AppSett.values[5])
                }

                else -> {
                    // Cost is recovered from mileage and trip cost before volume can be derived
                    // from price and cost. Consumption then combines the given mileage with that
                    // volume.
                    AppSett.values[5] =
                        UtilFuel.calcCostFromMileageTripCost(AppSett.values[2], AppSett.values[1])
                    AppSett.values[3] =
                        UtilFuel.calcVolumeFromPriceCost(AppSett.values[4], AppSett.values[5])
                    AppSett.values[0] = UtilFuel.calcConsumptionFromVolumeMileage(
                        AppSett.values[3],
                        AppSett.values[2]
                    )
                }
            }

            // Price is always the last slot written in these branches except method 4, where
            // consumption follows price.
            4 -> when (AppSett.selectedCalcMethod) {
                1 -> AppSett.values[4] =
                    UtilFuel.calcPriceFromVolumeCost(AppSett.values[3], AppSett.values[5])

                2 -> {
                    AppSett.values[3] =
                        UtilFuel.calcVolumeFromMileageConsumption(AppSett.values[2], AppSett.values[0])
                    AppSett.values[4] =
                        UtilFuel.calcPriceFromVolumeCost(AppSett.values[3], AppSett.values[5])
                    AppSett.values[1] = UtilFuel.calcTripCostFromMileageCost(
                        AppSett.values[2],
                        AppSett.values[5]
                    )
                }

                3 -> {
                    AppSett.values[2] = UtilFuel.calcMileageFromTripCostCost(
                        AppSett.values[1],
                        AppSett.values[5]
                    )
                    AppSett.values[3] =
                        UtilFuel.calcVolumeFromMileageConsumption(AppSett.values[2], AppSett.values[0])
                    AppSett.values[4] =
                        UtilFuel.calcPriceFromVolumeCost(AppSett.values[3], AppSett.values[5])
                }

                else -> {
                    // Same chain as target 3 method 4, except that price is derived instead of
                    // volume, which stays an input.
                    AppSett.values[5] =
                        UtilFuel.calcCostFromMileageTripCost(AppSett.values[2], AppSett.values[1])
                    AppSett.values[4] =
                        UtilFuel.calcPriceFromVolumeCost(AppSett.values[3], AppSett.values[5])
                    AppSett.values[0] = UtilFuel.calcConsumptionFromVolumeMileage(
                        AppSett.values[3],
                        AppSett.values[2]
                    )
                }
            }

            // Methods 1 and 2 compute cost in one step, from volume and price or from mileage and
            // trip cost.
            5 -> when (AppSett.selectedCalcMethod) {
                1 -> AppSett.values[5] =
                    UtilFuel.calcCostFromVolumePrice(AppSett.values[3], AppSett.values[4])

                2 -> AppSett.values[5] =
                    UtilFuel.calcCostFromMileageTripCost(AppSett.values[2], AppSett.values[1])

                3 -> {
                    AppSett.values[3] =
                        UtilFuel.calcVolumeFromMileageConsumption(AppSett.values[2], AppSett.values[0])
                    AppSett.values[5] =
                        UtilFuel.calcCostFromVolumePrice(AppSett.values[3], AppSett.values[4])
                    AppSett.values[1] = UtilFuel.calcTripCostFromMileageCost(
                        AppSett.values[2],
                        AppSett.values[5]
                    )
                }

                else -> {
                    // Mileage is derived from volume and consumption before cost can use it with
                    // trip cost. Price then follows from volume and the new cost.
                    AppSett.values[2] =
                        UtilFuel.calcMileageFromVolumeConsumption(AppSett.values[3], AppSett.values[0])
                    AppSett.values[5] =
                        UtilFuel.calcCostFromMileageTripCost(AppSett.values[2], AppSett.values[1])
                    AppSett.values[4] = UtilFuel.calcPriceFromVolumeCost(
                        AppSett.values[3],
                        AppSett.values[5]
                    )
                }
            }
        }
    }

    /**
     * Persists AppSett whenever the screen stops, so values typed here are what AppSett.read loads
     * in the next onResume or onCreate.
     */
    override fun onStop() {
        super.onStop()
        AppSett.write(this)
    }


    /**
     * Reports a screen view, then rereads AppSett and rebuilds titles, spinner, input fields and
     * result in that order. The spinner needs the titles, and the fields need titlesTargetWithUnit
     * for their hints.
     */
    override fun onResume() {
        super.onResume()
        mTracker.setScreenName("ActivityMain")
        mTracker.send(HitBuilders.ScreenViewBuilder().build())
        AppSett.read(this)
        initTitles()
        initTargetSpinner()
        updateBaseFields()
        updateResultValue()
    }

    /**
     * Shows the current target's value only when it is above 0. Zero and negative results hide the
     * value and both unit views. When shown, the unit appears in exactly one of the two unit
     * views, chosen by unitBeforeValue.
     */
    private fun updateResultValue() {
        if (AppSett.values[AppSett.selectedTarget] > 0) {
            tvResultValue.visibility = View.VISIBLE
            tvResultUnitBefore.visibility = View.VISIBLE
            tvResultUnitAfter.visibility = View.VISIBLE
            // The number is padded with a space on each side, separating it from whichever unit
            // view is visible.
            val resultValue = " " + floatToString(AppSett.values[AppSett.selectedTarget]) + " "
            val unit: String
            if (AppSett.values[AppSett.selectedTarget] > 0) {
                unit = AppSett.units[AppSett.selectedTarget]!!
            } else {
                unit = ""
            }
            if (unitBeforeValue()) {
                tvResultUnitBefore.visibility = View.VISIBLE
                tvResultUnitAfter.visibility = View.GONE
            } else {
                tvResultUnitBefore.visibility = View.GONE
                tvResultUnitAfter.visibility = View.VISIBLE
            }
            tvResultValue.text = resultValue
            tvResultUnitBefore.text = unit
            tvResultUnitAfter.text = unit
        } else {
            tvResultValue.visibility = View.GONE
            tvResultUnitBefore.visibility = View.GONE
            tvResultUnitAfter.visibility = View.GONE
        }
    }

    /**
     * Only the cost can show its unit before the number, and only when AppSett.unitCostBefore is
     * set. The result row and the share text both follow this.
     */
    private fun unitBeforeValue() = AppSett.selectedTarget == AppSett.COST && AppSett.unitCostBefore

    /**
     * Index 0 reads etBase0, 1 reads etBase1, and any other index reads etBase2. Characters up to
     * a space are trimmed from both ends. Empty text, text starting with '.' or ',', and text that
     * toFloat rejects all return 0. For example, "1,5" is rejected because a comma is not a
     * decimal point for toFloat.
     */
    private fun getField(fieldNumber: Int): Float {
        val et: EditText
        when (fieldNumber) {
            0 -> et = etBase0
            1 -> et = etBase1
            else -> et = etBase2
        }
        val value = et.text.toString()
        val str = value.trim { it <= ' ' }
        try {
            if (str.length > 0 && !str.startsWith(".") and !str.startsWith(",")) {
                return str.toFloat()
            }
        } catch (e: NumberFormatException) {
            return 0f
        }
        return 0f
    }

    /**
     * Commas become dots because String.format in floatToString uses the default locale, which may
     * write a comma separator that getField cannot parse back. For example, "3,5" is written as
     * "3.5".
     */
    private fun setField(et: EditText, value: Float) {
        et.setText(floatToString(value).replace(',', '.'))
    }

    /**
     * Formats 0 as an empty string, so fields and results stay blank. Whole values get no
     * decimals, so 40.0 becomes "40". Other values get AppSett.selectedRound decimals, so 7.456
     * with 2 becomes "7.46".
     */
    private fun floatToString(value: Float): String {
        val result: String
        if (value == 0f) {
            result = ""
        } else if (value == value.toLong().toFloat()) {
            result = String.format("%d", value.toLong())
        } else {
            result = String.format("%." + AppSett.selectedRound + "f", value)
        }
        return result
    }

    /**
     * manualInput is cleared first because each setField fires a watcher while currentBase still
     * holds the previous mapping. Otherwise, setting etBase0 would store its new value into the
     * old slot currentBase[0] and recalculate. The third field is made visible again after a
     * two-input method hid it.
     */
    private fun initBaseField(field0: Int, field1: Int, field2: Int) {
        manualInput = false
        tilBase0.hint = this.titlesTargetWithUnit[field0]
        tilBase1.hint = this.titlesTargetWithUnit[field1]
        tilBase2.hint = this.titlesTargetWithUnit[field2]
        tilBase2.visibility = View.VISIBLE
        setField(etBase0, AppSett.values[field0])
        setField(etBase1, AppSett.values[field1])
        setField(etBase2, AppSett.values[field2])
        currentBase[0] = field0
        currentBase[1] = field1
        currentBase[2] = field2
        manualInput = true
    }

    /**
     * Two-input variant. It hides the third field and marks it -1 in currentBase. etBase2 keeps
     * its old text while hidden, and doCalculation never stores it.
     */
    private fun initBaseField(field0: Int, field1: Int) {
        manualInput = false
        tilBase0.hint = this.titlesTargetWithUnit[field0]
        tilBase1.hint = this.titlesTargetWithUnit[field1]
        tilBase2.visibility = View.GONE
        setField(etBase0, AppSett.values[field0])
        setField(etBase1, AppSett.values[field1])
        currentBase[0] = field0
        currentBase[1] = field1
        currentBase[2] = -1
        manualInput = true
    }

    /**
     * Sends an analytics event whose action is "method/count", for example "2/4". It then shares
     * plain text with the target title, value and unit, separated by "\r\n" line breaks.
     * unitBeforeValue places the unit before or after the number, as in the result row. A value of
     * 0 is shared as empty text because of floatToString.
     */
    fun shareResult(view: View?) {
        mTracker.send(
            HitBuilders.EventBuilder()
                .setCategory("Share")
                .setAction(AppSett.selectedCalcMethod.toString() + "/" + AppSett.countOfCalcMethods[AppSett.selectedTarget])
                .setValue(25)
                .build()
        )
        val unitBefore = unitBeforeValue()
        val txt = getString(R.string.app_name) + ' ' + getString(R.string.app_calculated) + "\r\n " +
                titlesTarget[AppSett.selectedTarget] + " = " +
                (if (unitBefore) (AppSett.units[AppSett.selectedTarget] + " ") else "") +
                floatToString(AppSett.values[AppSett.selectedTarget]) +
                (if (!unitBefore) (" " + AppSett.units[AppSett.selectedTarget]) else "") +
                "\r\n(" +
                getString(R.string.title_method).lowercase(Locale.getDefault()) + AppSett.selectedCalcMethod + ' ' + getString(
            R.string.method_total_count
        ) + ')'
        val share = Intent()
        share.setAction(Intent.ACTION_SEND)
        share.putExtra(Intent.EXTRA_TEXT, txt)
        share.setType("text/plain")
        startActivity(share)
    }

    /**
     * The first Back release shows a toast and arms doubleBackToExitPressedOnce. A second release
     * within 2000 ms finishes the activity. Both cases return true, so Back never reaches the
     * default handling; other keys go to the superclass.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // обрабатываем нажатие кнопки возврата
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (doubleBackToExitPressedOnce) {
                finish()
                return true
            }
            doubleBackToExitPressedOnce = true
            Toast.makeText(this, R.string.dialog_exit_twice_message, Toast.LENGTH_SHORT).show()
            // The no-argument Handler uses the looper of the calling thread, which is the UI
            // thread here, so the reset Runnable runs there after 2000 ms.
            Handler().postDelayed(Runnable { doubleBackToExitPressedOnce = false }, 2000)
            return true
        }
        return super.onKeyUp(keyCode, event)
    }
}

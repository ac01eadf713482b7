package kb2.soft.fuelcalculator

import android.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment

/** Sets AppSett back to the state of a fresh process: AppSett outlives one test in the sandbox. */
fun freshProcess() {
    AppSett.values.fill(0f)
    AppSett.methods.fill(1)
    AppSett.selectedTarget = 0
    AppSett.selectedCalcMethod = 1
}

/** The app's settings, as the settings screens write them. */
fun prefs() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

package kb2.soft.fuelcalculator

import android.app.Activity
import android.preference.PreferenceManager
import android.widget.TextView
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

/** What a screen's TextView or EditText shows, and typing into one. */
fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
fun Activity.type(id: Int, value: String) = findViewById<TextView>(id).setText(value)

/*
 * Builds a compat preference screen from the preferences XML, starting at rootKey when one is
 * given.
 */
package kb2.soft.fuelcalculator

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat

class FragmentPreference : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)
    }
}

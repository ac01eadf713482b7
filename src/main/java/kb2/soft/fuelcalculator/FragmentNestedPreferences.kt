/*
 * Fills a legacy PreferenceFragment with one of three XML screens, chosen by an int argument that
 * newInstance stores. For screen 2, onResume refreshes the summaries of six keys. While the
 * fragment is resumed, every shared-preference change refreshes the summary of the key that
 * changed. A change to the mileage or volume unit rebuilds the consumption list's entries for the
 * new unit pair. If the old choice is gone, that rebuild resets the value, which fires the
 * listener again for the consumption key.
 */
package kb2.soft.fuelcalculator

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.EditTextPreference
import android.preference.ListPreference
import android.preference.PreferenceFragment
import kb2.soft.fuelcalculator.units.UnitMileage
import kb2.soft.fuelcalculator.units.UnitVolume

class FragmentNestedPreferences : PreferenceFragment(), SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkPreferenceResource()
    }

    private fun checkPreferenceResource() {
        // Arguments come from newInstance. A key other than 1, 2 or 3 loads no preferences.
        val key = arguments.getInt(TAG_KEY)
        when (key) {
            NESTED_SCREEN_1_KEY -> addPreferencesFromResource(R.xml.fragment_settings_functionality)
            NESTED_SCREEN_2_KEY -> addPreferencesFromResource(R.xml.fragment_settings_format)
            NESTED_SCREEN_3_KEY -> addPreferencesFromResource(R.xml.fragment_settings_additional)
        }
    }

    override fun onResume() {
        // Only screen 2 holds these six keys; updatePrefSummary assumes the preference exists on
        // the current screen.
        if (arguments.getInt(TAG_KEY) == NESTED_SCREEN_2_KEY) {
            updatePrefSummary("pref_consumption_key")
            updatePrefSummary("pref_mileage_key")
            updatePrefSummary("pref_volume_key")
            updatePrefSummary("pref_cost_key")
            updatePrefSummary("pref_order_key")
            updatePrefSummary("pref_round_key")
        }
        // The listener is registered only after the initial refresh, so values changed during that
        // refresh do not come back through onSharedPreferenceChanged.
        preferenceManager.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
        super.onResume()
    }

    override fun onPause() {
        // Pairs with the registration in onResume, so no callbacks arrive while the fragment is
        // paused.
        preferenceManager.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
        super.onPause()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences,
                                           key: String) {
        updatePrefSummary(key)
    }

    /**
     * Units fall back to KM and L when the mileage or volume preference is absent or not a
     * ListPreference. The consumption list is rebuilt only if it is a ListPreference.
     */
    private fun updateConsumptionListPreference() {
        val lpc = findPreference("pref_consumption_key")
        val lpM = findPreference("pref_mileage_key")
        val lpV = findPreference("pref_volume_key")
        var vt = UnitVolume.L
        var mt = UnitMileage.KM
        if (lpM is ListPreference) {
            mt = UnitMileage.KM.forValue(lpM.value)
        }
        if (lpV is ListPreference) {
            vt = UnitVolume.L.forValue(lpV.value)
        }
        if (lpc is ListPreference) {
            setListPreferenceData(lpc, vt, mt)
        }
    }

    private fun setListPreferenceData(lp: ListPreference,
                                      vt: UnitVolume,
                                      mt: UnitMileage) {
        // The mileage unit picks the array family: KM and MI use consumption_N, TH uses
        // consumption_tN. The volume unit picks N: liquid units give 0, KWH gives 1, KG and M3
        // give 2. Any other pair leaves the list untouched.
        when (mt) {
            UnitMileage.KM, UnitMileage.MI -> when (vt) {
                UnitVolume.L, UnitVolume.G_USA, UnitVolume.G_UK -> setListPreferenceData(lp,
                        R.array.consumption_0_array, R.array.consumption_0_array_value)

                UnitVolume.KWH -> setListPreferenceData(lp,
                        R.array.consumption_1_array, R.array.consumption_1_array_value)

                UnitVolume.KG, UnitVolume.M3 -> setListPreferenceData(lp,
                        R.array.consumption_2_array, R.array.consumption_2_array_value)

                else -> {}
            }

            UnitMileage.TH -> when (vt) {
                UnitVolume.L, UnitVolume.G_USA, UnitVolume.G_UK -> setListPreferenceData(lp,
                        R.array.consumption_t0_array, R.array.consumption_t0_array_value)

                UnitVolume.KWH -> setListPreferenceData(lp,
                        R.array.consumption_t1_array, R.array.consumption_t1_array_value)

                UnitVolume.KG, UnitVolume.M3 -> setListPreferenceData(lp,
                        R.array.consumption_t2_array, R.array.consumption_t2_array_value)

                else -> {}
            }

            else -> {}
        }
    }

    private fun setListPreferenceData(lp: ListPreference,
                                      titlesId: Int,
                                      valuesId: Int) {
        // Titles and values are paired by index, so both arrays need the same length.
        val titles = resources.getStringArray(titlesId)
        val values = resources.getIntArray(valuesId)
        lp.entries = titles
        val valueStrings: MutableList<String> = ArrayList(values.size)
        for (value in values) {
            // ListPreference keeps its values as strings, so each int is converted; for example 3
            // becomes "3".
            valueStrings.add(Integer.toString(value))
        }
        lp.entryValues = valueStrings.toTypedArray()
        // A choice that the new list lacks is reset to the first entry. The new value is persisted,
        // which fires the change listener for the consumption key.
        if (lp.findIndexOfValue(lp.value) < 0) lp.setValueIndex(0)
    }

    private fun updatePrefSummary(key: String) {
        AppSett.read(activity)
        val p = findPreference(key)
        val keyResult = p.key
        if (keyResult != null) {
            when (keyResult) {
                "pref_consumption_key" -> if (p is ListPreference) {
                    // The stored value is parsed as an int and used as an index into
                    // consumption_array, not into the unit-specific titles. A value of "2" shows
                    // that array's third entry.
                    p.setSummary(resources.getStringArray(R.array.consumption_array)[p.value.toInt()])
                }

                "pref_mileage_key" -> if (p is ListPreference) {
                    p.setSummary(resources.getStringArray(R.array.mileage_array)[p.value.toInt()])
                    // A mileage change can alter which consumption units are valid, so the
                    // consumption list is rebuilt after the summary is set.
                    updateConsumptionListPreference()
                }

                "pref_volume_key" -> if (p is ListPreference) {
                    p.setSummary(resources.getStringArray(R.array.volume_array)[p.value.toInt()])
                    updateConsumptionListPreference()
                }

                "pref_cost_key" -> if (p is EditTextPreference) {
                    // The cost summary shows the raw text that was typed in.
                    p.setSummary(p.text)
                }

                "pref_order_key" -> if (p is ListPreference) {
                    // The order summary shows the stored value itself, not a title looked up from
                    // an array.
                    p.setSummary(p.value)
                }

                "pref_round_key" -> if (p is ListPreference) {
                    p.setSummary(resources.getStringArray(R.array.pref_round_titles_values)[p.value.toInt()])
                }
            }
        }
    }

    companion object {
        /**
         * Screen keys passed to newInstance; they select the XML loaded in
         * checkPreferenceResource.
         */
        const val NESTED_SCREEN_1_KEY = 1
        const val NESTED_SCREEN_2_KEY = 2
        const val NESTED_SCREEN_3_KEY = 3
        private const val TAG_KEY = "NESTED_KEY"
        /**
         * JvmStatic lets Java callers reach this as a static method of the class.
         */
        @JvmStatic
        fun newInstance(key: Int): FragmentNestedPreferences {
            val fragment = FragmentNestedPreferences()
            val args = Bundle()
            args.putInt(TAG_KEY, key)
            // Passing the key through the arguments bundle lets it survive when the framework
            // recreates the fragment.
            fragment.arguments = args
            return fragment
        }
    }
}

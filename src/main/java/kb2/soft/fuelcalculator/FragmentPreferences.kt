/*
 * Shows the settings screen from R.xml.settings and passes taps on three nested-screen entries to
 * the host activity. onAttach stores the host as the Callback. onCreate loads the preferences and
 * registers this fragment as click listener on the three entries. onPreferenceClick then turns
 * each entry's key into a FragmentNestedPreferences screen constant.
 */
package kb2.soft.fuelcalculator

import android.app.Activity
import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceFragment

class FragmentPreferences : PreferenceFragment(), Preference.OnPreferenceClickListener {

    /**
     * Host activity, set in onAttach and dereferenced with !! in onPreferenceClick, so a click
     * must come after attachment.
     */
    private var mCallback: Callback? = null

    interface Callback {
        fun onNestedPreferenceSelected(key: Int)
    }

    /**
     * Throws IllegalStateException at attach time when the host does not implement Callback.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mCallback = when (activity) {
            is Callback -> {
                activity
            }
            else -> throw IllegalStateException("Owner must implement Callback interface")
        }
    }

    /**
     * A key matching none of the three sends no callback. Returning false reports the click as
     * unhandled, so the framework's default handling still runs.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        if (preference.key == NESTED_KEY_1) {
            mCallback!!.onNestedPreferenceSelected(FragmentNestedPreferences.NESTED_SCREEN_1_KEY)
        }
        if (preference.key == NESTED_KEY_2) {
            mCallback!!.onNestedPreferenceSelected(FragmentNestedPreferences.NESTED_SCREEN_2_KEY)
        }
        if (preference.key == NESTED_KEY_3) {
            mCallback!!.onNestedPreferenceSelected(FragmentNestedPreferences.NESTED_SCREEN_3_KEY)
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.settings)
        // The title shows the summary text followed by the current version, e.g. "<summary>
        // <version>".
        findPreference("pref_category_about_title").title =
                resources.getString(R.string.pref_category_about_summary) + " " + AppSett.currentVersion

        // Relies on each of the three keys being present in R.xml.settings.
        findPreference(NESTED_KEY_1).onPreferenceClickListener = this
        findPreference(NESTED_KEY_2).onPreferenceClickListener = this
        findPreference(NESTED_KEY_3).onPreferenceClickListener = this
    }

    companion object {
        private const val NESTED_KEY_1 = "NESTED_KEY_FUNCTIONALITY"
        private const val NESTED_KEY_2 = "NESTED_KEY_FORMAT"
        private const val NESTED_KEY_3 = "NESTED_KEY_ADDITIONAL"
    }

}

/*
 * Shows a two-level settings screen on the platform fragment manager. onCreate sets up a toolbar
 * with an up arrow and, on a fresh start only, adds FragmentPreferences. As its
 * FragmentPreferences.Callback, onNestedPreferenceSelected swaps a FragmentNestedPreferences page
 * in on the back stack. Back and the up arrow pop that page and restore the settings title, or at
 * the top level reload AppSett and leave.
 */
package kb2.soft.fuelcalculator

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

class ActivityPreferences : AppCompatActivity(), FragmentPreferences.Callback {

    private var mTracker: Tracker? = null

    override fun onStop() {
        AppSett.read(this)
        super.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTracker = (application as ApplicationAnalytics).defaultTracker
        // Loaded here as well as in onStop so AppSett holds current settings while this screen is
        // open.
        AppSett.read(this)
        setContentView(R.layout.activity_settings)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.let {
            toolbar.title = resources.getText(R.string.settings)
            setSupportActionBar(toolbar)
            if (supportActionBar != null) {
                supportActionBar?.setHomeButtonEnabled(true)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
            }
        }
        // Adds the top-level fragment only on a fresh start; after recreation the fragment manager
        // restores the existing one, and adding again would stack a second copy.
        savedInstanceState?.let {} ?: run {
            // Uses the platform fragmentManager, the same one whose back stack onBackPressed and
            // the up button inspect.
            with(fragmentManager.beginTransaction()) {
                val b = Bundle()
                b.putBoolean("shouldYouCreateAChildFragment", true)
                val fragment = FragmentPreferences()
                fragment.arguments = b
                add(R.id.llSettingsParent, fragment)
                commit()
            }
        }
    }

    override fun onBackPressed() {
        // A nonzero count means a nested page is showing, so it is popped and the settings title
        // put back instead of leaving the activity.
        if (fragmentManager.backStackEntryCount == 0) {
            checkSettingsStatus()
            super.onBackPressed()
        } else {
            fragmentManager.popBackStack()
            supportActionBar?.title = resources.getText(R.string.settings)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (fragmentManager.backStackEntryCount == 0) {
                checkSettingsStatus()
                finish()
            } else {
                fragmentManager.popBackStack()
                supportActionBar?.let {
                    supportActionBar?.title = resources.getText(R.string.settings)
                }
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun checkSettingsStatus() {
        AppSett.read(this)
    }

    /**
     * Picks the toolbar title from the key: NESTED_SCREEN_2_KEY shows the formats title,
     * NESTED_SCREEN_1_KEY the calculation title, and any other key the about title.
     */
    override fun onNestedPreferenceSelected(key: Int) {
        supportActionBar?.let {
            when (key) {
                FragmentNestedPreferences.NESTED_SCREEN_2_KEY -> supportActionBar?.title  = resources.getText(R.string.pref_category_formats_title)
                FragmentNestedPreferences.NESTED_SCREEN_1_KEY -> supportActionBar?.title  = resources.getText(R.string.pref_category_calc_title)
                else -> supportActionBar?.title  = resources.getText(R.string.pref_category_about_title)
            }
        }
        // Replaces rather than adds, and records the step on the back stack so back returns to the
        // top-level list.
        fragmentManager.beginTransaction()
                .replace(R.id.llSettingsParent, FragmentNestedPreferences.newInstance(key), TAG_NESTED)
                .addToBackStack(TAG_NESTED)
                .commit()
    }

    companion object {
        private const val TAG_NESTED = "TAG_NESTED"
    }

    @SuppressLint("MissingSuperCall")
    override fun onResume() {
        mTracker!!.setScreenName("ActivityPreferences")
        mTracker!!.send(HitBuilders.ScreenViewBuilder().build())
        super.onResume()
    }
}

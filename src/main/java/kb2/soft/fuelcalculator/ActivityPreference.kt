/*
 * Hosts a settings screen: onCreate fetches the app's analytics tracker and swaps a
 * FragmentPreference into pref_container, each onResume reports a screen view, and onStop reloads
 * AppSett from the stored preferences so the rest of the app sees any changes.
 */
package kb2.soft.fuelcalculator

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

class ActivityPreference : AppCompatActivity() {
    private var mTracker: Tracker? = null
    @SuppressLint("CommitTransaction")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTracker = (application as ApplicationAnalytics).defaultTracker
        setContentView(R.layout.activity_preferences)
        supportFragmentManager.beginTransaction()
                .replace(R.id.pref_container, FragmentPreference())
                .commit()
    }

    override fun onStop() {
        AppSett.read(this)
        super.onStop()
    }

    @SuppressLint("MissingSuperCall")
    override fun onResume() {
        // Relies on onCreate having assigned mTracker, which the lifecycle guarantees by running
        // onCreate before onResume.
        mTracker!!.setScreenName("ActivityPreference")
        mTracker!!.send(HitBuilders.ScreenViewBuilder().build())
        super.onResume()
    }
}

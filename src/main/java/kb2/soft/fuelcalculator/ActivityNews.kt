/*
 * Shows the "what changed" screen with an up arrow in the action bar that closes it, and reports a
 * screen view through the application's shared tracker each time the screen resumes.
 */
package kb2.soft.fuelcalculator

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

class ActivityNews : AppCompatActivity() {
    private var mTracker: Tracker? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast needs ApplicationAnalytics to be the app's Application class; onResume relies
        // on the tracker stored here.
        mTracker = (application as ApplicationAnalytics).defaultTracker

        setContentView(R.layout.activity_news)

        if (supportActionBar != null) {
            supportActionBar!!.title = resources.getText(R.string.what_changed)
            supportActionBar!!.setHomeButtonEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        }
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Closing the activity returns to the previous screen.
            this.finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    public override fun onResume() {
        // onResume runs after onCreate, so mTracker is already assigned.
        mTracker!!.setScreenName("ActivityNews")
        mTracker!!.send(HitBuilders.ScreenViewBuilder().build())
        super.onResume()
    }
}

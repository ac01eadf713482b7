package kb2.soft.fuelcalculator

import android.app.Application
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker

/**
 * This is a subclass of [Application] used to provide shared objects for use for Analytics. Provides
 * the Tracker.
 */
class ApplicationAnalytics : Application() {

    private var mTracker: Tracker? = null

    /**
     * Gets the default [Tracker] for this [Application].
     * @return tracker
     */
    @get:Synchronized
    val defaultTracker: Tracker?
        get() {
            // Built on the first request and reused afterwards. The synchronized getter stops
            // concurrent first calls from creating two trackers.
            if (mTracker == null) {
                val analytics = GoogleAnalytics.getInstance(this)
                mTracker = analytics.newTracker(R.xml.global_tracker)
            }
            return mTracker
        }
}

package kb2.soft.fuelcalculator

import android.widget.Spinner
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app as Android does (ApplicationAnalytics, then the launcher ActivityMain) and prints
 * what the first screen shows. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        println("Title: " + activity.findViewById<Toolbar>(R.id.toolbar).title)
        val targets = activity.findViewById<Spinner>(R.id.spTarget).adapter
        println("Targets: " + (0 until targets.count).joinToString { targets.getItem(it).toString() })
        for (id in intArrayOf(R.id.tilBase0, R.id.tilBase1, R.id.tilBase2)) {
            val field = activity.findViewById<TextInputLayout>(id)
            if (field.isShown) println("Field: " + field.hint)
        }
    }
}

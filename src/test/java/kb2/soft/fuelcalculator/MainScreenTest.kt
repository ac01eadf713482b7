/*
 * Drives the launcher ActivityMain through Robolectric and checks the calculator screen as a user
 * sees it: the target list, each method's fields, computed results, sharing, the menu, back
 * handling and analytics. Every test resets the shared AppSett state in start() and then calls
 * launch(). Any preferences a test writes before launch() are therefore what the activity reads on
 * creation. Input goes through type(), which sets a field's text. Results are read back from the
 * result views and from AppSett.values, which the screen fills as the text changes.
 */
package kb2.soft.fuelcalculator

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Set by launch(). The view helpers below read from it, so they must not run before launch().
     */
    private lateinit var activity: ActivityMain

    @Before
    fun start() {
        // AppSett is static and outlives one test in the sandbox. Without this reset, a previous
        // test's target, methods and values would leak into the next test.
        freshProcess()
    }

    private fun launch(): ActivityMain {
        activity = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        return activity
    }

    private fun hint(id: Int) = activity.findViewById<TextInputLayout>(id).hint.toString()
    private fun shown(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Looks up the children of the method title's parent. The tests use child 0 as the
     * previous-method button and child 2 as the next-method button.
     */
    private fun methodButton(index: Int) = (activity.findViewById<View>(R.id.tvBaseTitle).parent as ViewGroup).getChildAt(index)
    private fun selectTarget(position: Int) {
        activity.findViewById<Spinner>(R.id.spTarget).setSelection(position)
        // The spinner's selection is delivered through the main looper, so the looper is idled
        // before the screen is checked.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun startShowsTitleTargetsAndTheSavedMethodsFields() {
        launch()
        assertEquals("Calculate", activity.findViewById<Toolbar>(R.id.toolbar).title)
        val adapter = activity.findViewById<Spinner>(R.id.spTarget).adapter
        assertEquals(listOf("Consumption", "Cost per km", "Mileage", "Volume", "Price per liter", "Cost"),
            (0 until adapter.count).map { adapter.getItem(it) })
        assertEquals("Method 1", activity.text(R.id.tvBaseTitle))
        assertEquals("Mileage, km", hint(R.id.tilBase0))
        assertEquals("Volume, L", hint(R.id.tilBase1))
        // The first method of Consumption takes two inputs, so the third field stays hidden.
        assertFalse(shown(R.id.tilBase2))
    }

    @Test
    fun calculatesConsumptionWithItsUnit() {
        launch()
        activity.type(R.id.etBase0, "500")
        activity.type(R.id.etBase1, "40")
        // 40 L over 500 km is 40 / 500 × 100 = 8 L/100km. The value is padded with a space on each
        // side, and the unit goes after it, so the before-unit view stays hidden.
        assertEquals(" 8 ", activity.text(R.id.tvResultValue))
        assertEquals("L/100km", activity.text(R.id.tvResultUnitAfter))
        assertTrue(shown(R.id.tvResultUnitAfter))
        assertFalse(shown(R.id.tvResultUnitBefore))
    }

    @Test
    fun mixedUnitsGoThroughTheConversionAndRoundToTheSetDigits() {
        // These are written before launch() so the activity picks up the non-default units on
        // creation; the mileage hint then reads miles.
        prefs().edit().putString("pref_volume_key", "1").putString("pref_mileage_key", "1").commit()
        launch()
        assertEquals("Mileage, mi", hint(R.id.tilBase0))
        activity.type(R.id.etBase0, "300")
        activity.type(R.id.etBase1, "10")
        // 37.85 L over 482.7 km
        assertEquals(" 7.84 ", activity.text(R.id.tvResultValue))
    }

    @Test
    fun emptyOrUnparseableFieldsCountAsZeroAndHideTheResult() {
        launch()
        activity.type(R.id.etBase0, "500")
        activity.type(R.id.etBase1, "40")
        // A lone leading dot, a comma separator and letters are all rejected. Each one stores 0
        // for the volume and hides the result rather than leaving the last one shown.
        for (input in listOf("", ".5", "3,5", "abc")) {
            activity.type(R.id.etBase1, input)
            assertEquals(0f, AppSett.values[AppSett.VOLUME])
            assertFalse(input, shown(R.id.tvResultValue))
        }
        // Surrounding spaces are tolerated, and the text parses to 4.5.
        activity.type(R.id.etBase1, " 4.5 ")
        assertEquals(4.5f, AppSett.values[AppSett.VOLUME])
    }

    @Test
    fun switchingTargetsKeepsFractionsUnderACommaLocale() {
        val locale = Locale.getDefault()
        // The German default locale formats numbers with a decimal comma. The finally block
        // restores the previous locale so later tests are unaffected.
        Locale.setDefault(Locale.GERMANY)
        try {
            launch()
            activity.type(R.id.etBase0, "500")
            activity.type(R.id.etBase1, "37.5")
            // Switching to Mileage must keep the consumption as 7.5 (37.5 L over 500 km) under
            // comma formatting, and turn it back into 500 km.
            selectTarget(AppSett.MILEAGE)
            assertEquals(7.5f, AppSett.values[AppSett.CONSUMPTION])
            assertEquals(" 500 ", activity.text(R.id.tvResultValue))
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun methodButtonsStepAndWrapAndEachTargetKeepsItsMethod() {
        launch()
        val previous = methodButton(0)
        val next = methodButton(2)
        // Stepping back from Method 1 wraps to the last method of Consumption, Method 4, which
        // shows a third field.
        previous.performClick()
        assertEquals("Method 4", activity.text(R.id.tvBaseTitle))
        assertEquals("Cost, $", hint(R.id.tilBase0))
        assertTrue(shown(R.id.tilBase2))
        next.performClick()
        assertEquals("Method 1", activity.text(R.id.tvBaseTitle))
        next.performClick()
        // Consumption is left on Method 2. Cost per km keeps its own method, 1, and stepping back
        // from it wraps to its last method, Method 5.
        selectTarget(1)
        assertEquals("Method 1", activity.text(R.id.tvBaseTitle))
        previous.performClick()
        assertEquals("Method 5", activity.text(R.id.tvBaseTitle))
        next.performClick()
        assertEquals("Method 1", activity.text(R.id.tvBaseTitle))
        selectTarget(0)
        // Returning to Consumption restores its Method 2 with that method's three fields.
        assertEquals("Method 2", activity.text(R.id.tvBaseTitle))
        assertEquals(listOf("Mileage, km", "Price per liter, $/L", "Cost, $"),
            listOf(hint(R.id.tilBase0), hint(R.id.tilBase1), hint(R.id.tilBase2)))
    }

    @Test
    fun shareSendsTargetValueUnitAndMethod() {
        launch()
        activity.type(R.id.etBase0, "500")
        activity.type(R.id.etBase1, "40")
        val root = activity.findViewById<View>(R.id.spTarget).parent as ViewGroup
        // The share control is the last child of the target spinner's parent.
        root.getChildAt(root.childCount - 1).performClick()
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        val shared = share.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared, shared.contains("Consumption = 8 L/100km"))
        // The shared text carries the target, the unpadded value, the unit and the method number.
        assertTrue(shared, shared.contains("(method 1 of all)"))
    }

    @Test
    fun otherAppsOpensTheDevelopersStorePage() {
        launch()
        shadowOf(activity).clickMenuItem(R.id.action_other_apps)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(activity.getString(R.string.dev_market_page), intent.dataString)
        // The page is sent straight to the store app's package instead of through a general
        // chooser.
        assertEquals("com.android.vending", intent.`package`)
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        launch()
        val back = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)
        // The first press only shows a warning toast and opens a two-second window.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, back)
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // Waiting 2.1 s outlasts the window, so the next press warns again instead of exiting.
        // Only the third press, inside the fresh window, finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, back)
        assertFalse(activity.isFinishing)
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, back)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun screensReportThroughTheOneTrackerBuiltFromGlobalTracker() {
        launch()
        val app = activity.application as ApplicationAnalytics
        val tracker = app.defaultTracker!!
        // Asking twice returns the same instance, so a single tracker serves every screen.
        assertSame(tracker, app.defaultTracker)
        assertEquals("UA-00000000-0", tracker.get("&tid"))
        assertEquals("ActivityMain", tracker.get("&cd"))
        activity.shareResult(null)
        Robolectric.buildActivity(ActivityNews::class.java).setup()
        // The same tracker now reports ActivityNews as the current screen, which shows that
        // screens do not build trackers of their own.
        assertEquals("ActivityNews", tracker.get("&cd"))
    }
}

/*
 * Checks the rate dialog that ActivityMain shows after an update, and the ActivityNews screen it
 * links to. startAfter() writes the last-run version before launching, which lets each test choose
 * whether the dialog appears. It then finds the dialog by its fragment tag. tap() clicks a view
 * inside the dialog and idles the main looper so the follow-up work has run. Started intents are
 * read from the shadow of main, which is the activity built most recently.
 */
package kb2.soft.fuelcalculator

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.ActionBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RateAndNewsTest {
    private lateinit var main: ActivityMain

    @Before
    fun start() {
        freshProcess()
    }

    private fun startAfter(lastVersion: Float?): DialogRate? {
        // A null version writes nothing and leaves the first-run state. Any number is stored and
        // also marks the first run as done.
        if (lastVersion != null) prefs().edit().putFloat("pref_last_version", lastVersion).putBoolean("pref_first_run", false).commit()
        main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        // Returns null when no dialog was shown.
        return main.supportFragmentManager.findFragmentByTag("dlg_rate") as DialogRate?
    }

    private fun DialogRate.tap(id: Int) {
        requireView().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun DialogRate.shown(id: Int) = requireView().findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Robolectric records which drawable resource a drawable was created from, so a star reads
     * back as full or void.
     */
    private fun DialogRate.star(id: Int) = shadowOf(requireView().findViewById<ImageView>(id).drawable).createdFromResId

    private fun nextStarted() = shadowOf(main).nextStartedActivity

    @Test
    fun rateDialogShowsOnlyAfterAnUpdateFromBelowSeven() {
        // A first run and a run after version 7.0 both skip the dialog; a run after 6.5, an older
        // version, shows it.
        assertNull(startAfter(null))
        assertNull(startAfter(7.0f))
        assertTrue(startAfter(6.5f)!!.isAdded)
    }

    @Test
    fun lowRatingOffersAMessageWithTheRating() {
        val dialog = startAfter(6.5f)!!
        // Before any star is chosen, neither action button is shown.
        assertFalse(dialog.shown(R.id.btnRate) || dialog.shown(R.id.btnSendMessage))
        // Tapping the second star fills stars 1 and 2 only. A rating this low offers a message
        // rather than the store.
        dialog.tap(R.id.ivRate2)
        assertEquals(listOf(R.drawable.ic_star_full, R.drawable.ic_star_full, R.drawable.ic_star_void),
            listOf(R.id.ivRate1, R.id.ivRate2, R.id.ivRate3).map { dialog.star(it) })
        assertTrue(dialog.shown(R.id.btnSendMessage))
        assertFalse(dialog.shown(R.id.btnRate))
        dialog.tap(R.id.btnSendMessage)
        val chooser = nextStarted()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val subject = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_SUBJECT)!!
        // The subject carries the app version and the chosen rating of 2.
        assertTrue(subject, subject.contains("v.7.0 (2)"))
        assertFalse(dialog.isAdded)
    }

    @Test
    fun highRatingOpensTheStorePage() {
        val dialog = startAfter(6.5f)!!
        // Five stars hides the message button and leads to the store page for the app's own
        // package.
        dialog.tap(R.id.ivRate5)
        assertEquals(R.drawable.ic_star_full, dialog.star(R.id.ivRate5))
        assertFalse(dialog.shown(R.id.btnSendMessage))
        dialog.tap(R.id.btnRate)
        val store = nextStarted()
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=kb2.soft.fuelcalculator", store.dataString)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun otherButtonsOpenStorePagesNewsAndClose() {
        val dialog = startAfter(6.5f)!!
        dialog.tap(R.id.btnFM)
        assertEquals(main.getString(R.string.market_page_fm), nextStarted().dataString)
        dialog.tap(R.id.btnCE)
        assertEquals(main.getString(R.string.market_page_ce), nextStarted().dataString)
        dialog.tap(R.id.btnShowVersions)
        assertEquals(ActivityNews::class.java.name, nextStarted().component!!.className)
        // Store pages and the news screen leave the dialog open; only Close dismisses it here.
        assertTrue(dialog.isAdded)
        dialog.tap(R.id.btnClose)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun newsShowsWhatChangedAndUpCloses() {
        val news = Robolectric.buildActivity(ActivityNews::class.java).setup().get()
        assertEquals("What changed", news.supportActionBar!!.title)
        assertTrue(news.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        // The up arrow arrives as android.R.id.home and finishes the screen.
        shadowOf(news).clickMenuItem(android.R.id.home)
        assertTrue(news.isFinishing)
    }
}

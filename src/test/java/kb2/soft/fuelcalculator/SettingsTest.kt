/*
 * Tests the settings screens reached from ActivityMain's menu, and how their choices reach the
 * main screen and the next app start. Robolectric only records a started intent, so openSettings()
 * clicks the menu item and then builds ActivityPreferences from that intent itself. openEntry()
 * clicks a nested entry and runs pending fragment transactions, so the nested fragment is on
 * screen at once. Where the main screen must see changed preferences, the test stops it while
 * settings are open and restarts it afterwards, as Android would. freshProcess() between runs
 * clears AppSett, so only what was stored in preferences survives.
 */
package kb2.soft.fuelcalculator

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.preference.CheckBoxPreference
import android.preference.DialogPreference
import android.preference.EditTextPreference
import android.preference.ListPreference
import android.preference.PreferenceFragment
import android.widget.Spinner
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import kb2.soft.fuelcalculator.units.UnitMileage

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Before
    fun start() {
        freshProcess()
    }

    /**
     * Spinner selections and dialog clicks are posted to the main looper; this runs them.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the settings from the main screen's menu, as the user does. */
    private fun openSettings(main: ActivityMain): ActivityController<ActivityPreferences> {
        shadowOf(main).clickMenuItem(R.id.action_settings)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ActivityPreferences::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ActivityPreferences::class.java, intent).setup()
    }

    private fun shown(settings: ActivityPreferences) =
        settings.fragmentManager.findFragmentById(R.id.llSettingsParent) as PreferenceFragment

    private fun openEntry(settings: ActivityPreferences, key: String): PreferenceFragment {
        val root = shown(settings)
        // performClick needs the screen the preference belongs to, which here is the root list.
        root.findPreference(key).performClick(root.preferenceScreen)
        settings.fragmentManager.executePendingTransactions()
        return shown(settings)
    }

    private fun title(settings: ActivityPreferences) = settings.findViewById<Toolbar>(R.id.toolbar).title.toString()

    @Test
    fun settingsListOpensEachEntryAndReturns() {
        val main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        val settings = openSettings(main).get()
        val root = shown(settings)
        assertTrue(root is FragmentPreferences)
        // The root list is created with this flag set in its arguments.
        assertTrue(root.arguments!!.getBoolean("shouldYouCreateAChildFragment"))
        assertEquals("Version 7.0", root.findPreference("pref_category_about_title").title)
        for ((key, expected) in listOf("NESTED_KEY_FUNCTIONALITY" to "Calculation",
                "NESTED_KEY_FORMAT" to "Formats", "NESTED_KEY_ADDITIONAL" to "About")) {
            assertTrue(openEntry(settings, key) is FragmentNestedPreferences)
            assertEquals(expected, title(settings))
            // Back from a nested entry pops to the root list and restores the Settings title; it
            // does not close the activity.
            settings.onBackPressed()
            settings.fragmentManager.executePendingTransactions()
            assertTrue(shown(settings) is FragmentPreferences)
            assertEquals("Settings", title(settings))
        }
        openEntry(settings, "NESTED_KEY_FORMAT")
        // The up arrow on a nested entry acts like back and brings the root list back.
        shadowOf(settings).clickMenuItem(android.R.id.home)
        settings.fragmentManager.executePendingTransactions()
        assertEquals("Settings", title(settings))
        assertTrue(shown(settings) is FragmentPreferences)
        settings.onBackPressed()
        // Back on the root list finishes the settings activity.
        assertTrue(settings.isFinishing)
    }

    @Test
    fun formatChoicesUpdateSummariesAndTheMainScreen() {
        val mainController = Robolectric.buildActivity(ActivityMain::class.java).setup()
        val main = mainController.get()
        val settingsController = openSettings(main)
        // Main goes to the background while settings are in front, so that restart() further down
        // makes it pick up the changed preferences.
        mainController.pause().stop()
        var format = openEntry(settingsController.get(), "NESTED_KEY_FORMAT")
        val consumption = format.findPreference("pref_consumption_key") as ListPreference
        (format.findPreference("pref_mileage_key") as ListPreference).value = "2"
        // Mileage value "2" means Hours, and the consumption choices follow it. They become
        // per-hour entries, and the value resets to "1" with a matching summary.
        assertEquals("Hours", format.findPreference("pref_mileage_key").summary)
        assertEquals(listOf("Liters per 100 hours", "Hours per liter", "Hours per US gallon", "Hours per UK gallon"),
            consumption.entries.map { it.toString() })
        assertEquals("1", consumption.value)
        assertEquals("Liters per 100 hours", consumption.summary)
        (format.findPreference("pref_mileage_key") as ListPreference).value = "1"
        (format.findPreference("pref_volume_key") as ListPreference).value = "3"
        assertEquals("kWh", format.findPreference("pref_volume_key").summary)
        // Choosing miles ("1") with kWh ("3") moves the consumption value to the kWh entry "11"
        // without the user picking it.
        assertEquals("11", consumption.value)
        consumption.value = "15"
        assertEquals("Miles per kWh", consumption.summary)
        settingsController.get().onBackPressed()
        settingsController.get().fragmentManager.executePendingTransactions()
        // Leaving and reopening Formats shows that the choice was persisted, not only held by the
        // preference object.
        format = openEntry(settingsController.get(), "NESTED_KEY_FORMAT")
        assertEquals("15", (format.findPreference("pref_consumption_key") as ListPreference).value)
        (format.findPreference("pref_cost_key") as EditTextPreference).text = "EUR"
        assertEquals("EUR", format.findPreference("pref_cost_key").summary)
        (format.findPreference("pref_order_key") as ListPreference).value = "before"
        assertEquals("before", format.findPreference("pref_order_key").summary)
        (format.findPreference("pref_round_key") as ListPreference).value = "1"
        assertEquals("1", format.findPreference("pref_round_key").summary)
        settingsController.get().onBackPressed()
        settingsController.pause().stop().destroy()
        // Restarting main makes it reload the formats, so the target names switch to energy and
        // miles.
        mainController.restart().resume()

        val adapter = main.findViewById<Spinner>(R.id.spTarget).adapter
        assertEquals(listOf("Energy consumption", "Cost per mile", "Mileage", "Energy", "Price per kWh", "Cost"),
            (0 until adapter.count).map { adapter.getItem(it) })
        main.findViewById<Spinner>(R.id.spTarget).setSelection(5)
        idle()
        main.type(R.id.etBase0, "40")
        main.type(R.id.etBase1, "1.55")
        assertEquals("EUR", main.text(R.id.tvResultUnitBefore))
        // For the Cost target, 40 × 1.55 = 62, with the EUR symbol placed before the value as the
        // order choice says.
        assertEquals(" 62 ", main.text(R.id.tvResultValue))
        main.type(R.id.etBase1, "1.5555")
        // 40 × 1.5555 = 62.22, which is cut to the one digit set by the round choice: 62.2.
        assertEquals(" 62.2 ", main.text(R.id.tvResultValue))
    }

    /**
     * Runs one session that picks Mileage, steps to Method 2 and types 0.25 and 60. It then
     * destroys that session, clears AppSett as a new process would, and starts main again. When
     * storeAtExit is false, the store-at-exit checkbox is unchecked first; main is stopped
     * meanwhile and then restarted so it sees the change.
     */
    private fun restartWithStoredValues(storeAtExit: Boolean): ActivityMain {
        val first = Robolectric.buildActivity(ActivityMain::class.java).setup()
        if (!storeAtExit) {
            val settings = openSettings(first.get())
            first.pause().stop()
            (openEntry(settings.get(), "NESTED_KEY_FUNCTIONALITY").findPreference("pref_store_at_exit_key") as CheckBoxPreference).isChecked = false
            settings.pause().stop().destroy()
            first.restart().resume()
        }
        first.get().findViewById<Spinner>(R.id.spTarget).setSelection(2)
        idle()
        first.get().incMethodNumber(null)
        first.get().type(R.id.etBase0, "0.25")
        first.get().type(R.id.etBase1, "60")
        first.pause().stop().destroy()
        // Only preferences survive this reset, so whatever the next start shows must have been
        // stored when the first activity was destroyed.
        freshProcess()
        val next = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        idle()
        return next
    }

    @Test
    fun storedValuesComeBackOnTheNextStart() {
        val main = restartWithStoredValues(true)
        assertEquals(2, main.findViewById<Spinner>(R.id.spTarget).selectedItemPosition)
        assertEquals("Method 2", main.text(R.id.tvBaseTitle))
        assertEquals("0.25", main.text(R.id.etBase0))
        assertEquals("60", main.text(R.id.etBase1))
        // The result reappears for the restored inputs 0.25 and 60.
        assertEquals(" 240 ", main.text(R.id.tvResultValue))
    }

    @Test
    fun valuesAreNotRestoredWithStoreAtExitOff() {
        val main = restartWithStoredValues(false)
        // With nothing restored, the screen starts at its defaults: the first target, Method 1 and
        // empty fields.
        assertEquals(0, main.findViewById<Spinner>(R.id.spTarget).selectedItemPosition)
        assertEquals("Method 1", main.text(R.id.tvBaseTitle))
        assertEquals("", main.text(R.id.etBase0))
    }

    private fun feedbackDialog(): Pair<ActivityPreferences, AlertDialog> {
        val main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        val settings = openSettings(main).get()
        val about = openEntry(settings, "NESTED_KEY_ADDITIONAL")
        // The About screen's first preference is the feedback entry; clicking it shows its
        // AlertDialog.
        val send = about.preferenceScreen.getPreference(0) as DialogPreference
        assertTrue(send is DialogSend)
        send.performClick(about.preferenceScreen)
        return settings to send.dialog as AlertDialog
    }

    @Test
    fun confirmedFeedbackOpensAMailChooserWithTheVersion() {
        val (settings, dialog) = feedbackDialog()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val chooser = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        // The mail subject starts with the app name and version, followed by device details.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.startsWith("Fuel Calculator v.7.0 [device: "))
    }

    @Test
    fun cancelledFeedbackStartsNothing() {
        val (settings, dialog) = feedbackDialog()
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        // Cancelling starts no activity at all.
        assertNull(shadowOf(settings).nextStartedActivity)
    }

    @Test
    fun secondSettingsScreenShowsThePreferencesAndRereadsOnStop() {
        // ActivityPreference is a separate screen built on androidx preferences and hosted in
        // pref_container.
        val controller = Robolectric.buildActivity(ActivityPreference::class.java).setup()
        val fragment = controller.get().supportFragmentManager.findFragmentById(R.id.pref_container) as FragmentPreference
        val mileage = fragment.findPreference<androidx.preference.ListPreference>("pref_mileage_key")!!
        assertEquals(3, mileage.entries.size)
        // Mileage offers 3 choices, while consumption lists 32.
        assertEquals(32, fragment.findPreference<androidx.preference.ListPreference>("pref_consumption_key")!!.entries.size)
        mileage.value = "1"
        // Changing the value alone leaves AppSett untouched, so it still holds km.
        assertEquals(UnitMileage.KM, AppSett.mileageUnit)
        controller.pause().stop()
        // Stopping the screen makes AppSett reread the preferences. Derived units such as the trip
        // cost unit follow the new mile unit.
        assertEquals(UnitMileage.MI, AppSett.mileageUnit)
        assertEquals("$/mi", AppSett.units[AppSett.TRIP_COST])
    }
}

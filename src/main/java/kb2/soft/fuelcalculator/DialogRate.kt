/*
 * Shows a five-star rating dialog and sends the user to a store page, a news screen or a feedback
 * mail chooser. onCreateView inflates the layout, binds every clickable view to this fragment's
 * onClick and hides both action buttons. The lateinit view fields are set there, so onClick and
 * initRate can only run after it. A star click stores rateIndex and badRate and then calls
 * initRate, which redraws the stars and shows exactly one of the rate and message buttons. The
 * feedback mail's subject carries the star count that was picked.
 */
package kb2.soft.fuelcalculator

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.google.android.gms.analytics.Tracker

/**
 * Star rating dialog: a rating of 1 to 3 sets badRate, which swaps the store-page button for
 * a feedback-mail button.
 */
class DialogRate : DialogFragment(), View.OnClickListener {
    private lateinit var ivRate1: ImageView
    private lateinit var ivRate2: ImageView
    private lateinit var ivRate3: ImageView
    private lateinit var ivRate4: ImageView
    private lateinit var ivRate5: ImageView
    private lateinit var btnSendMessage: Button
    private lateinit var btnRate: Button
    /**
     * Set by the three lowest stars and cleared by the two highest.
     */
    private var badRate = false
    /**
     * Stays 0 until a star is clicked; afterwards it holds 1 to 5 and is written into the mail
     * subject in brackets.
     */
    private var rateIndex = 0
    private var mTracker: Tracker? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast throws ClassCastException if the running application object is not an
        // ApplicationAnalytics.
        mTracker = (requireActivity().application as ApplicationAnalytics).defaultTracker
        // The window feature has to be requested before the dialog's content is set, so this comes
        // before the view is returned. The double-bang calls throw if the fragment has no dialog
        // or window.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        val v = inflater.inflate(R.layout.popup_rate, null)
        // The app name is followed directly by rate_step_2, with no space added between them.
        v.findViewById<TextView>(R.id.tvRate).text = resources.getText(R.string.rate).toString() + " " + resources.getText(R.string.app_name) + resources.getText(R.string.rate_step_2)
        v.findViewById<View>(R.id.btnFM).setOnClickListener(this)
        v.findViewById<View>(R.id.btnCE).setOnClickListener(this)
        v.findViewById<View>(R.id.btnShowVersions).setOnClickListener(this)
        v.findViewById<Button>(R.id.btnShowVersions).text = "v." + AppSett.currentVersion + " - " + resources.getText(R.string.what_changed)
        v.findViewById<View>(R.id.btnClose).setOnClickListener(this)
        btnRate = v.findViewById(R.id.btnRate)
        btnRate.setOnClickListener(this)
        btnRate.text = resources.getText(R.string.rate).toString() + " " + resources.getText(R.string.app_name)
        btnSendMessage = v.findViewById(R.id.btnSendMessage)
        btnSendMessage.setOnClickListener(this)
        ivRate1 = v.findViewById(R.id.ivRate1)
        ivRate2 = v.findViewById(R.id.ivRate2)
        ivRate3 = v.findViewById(R.id.ivRate3)
        ivRate4 = v.findViewById(R.id.ivRate4)
        ivRate5 = v.findViewById(R.id.ivRate5)
        // Both action buttons start hidden, so neither the store page nor the mail is offered
        // until a star is clicked.
        btnSendMessage.visibility = View.GONE
        btnRate.visibility = View.GONE
        ivRate1.setOnClickListener(this)
        ivRate2.setOnClickListener(this)
        ivRate3.setOnClickListener(this)
        ivRate4.setOnClickListener(this)
        ivRate5.setOnClickListener(this)
        return v
    }

    // Fills the stars up to the chosen rating; a bad rating offers a message instead of the store page
    private fun initRate() {
        ivRate1.setImageResource(R.drawable.ic_star_full)
        // Star n is filled when rateIndex exceeds n - 1. For example, rateIndex 3 fills stars 1 to
        // 3 and empties 4 and 5. Star 1 is always filled because initRate runs only after some
        // star was clicked.
        ivRate2.setImageResource(if (rateIndex > 1) R.drawable.ic_star_full else R.drawable.ic_star_void)
        ivRate3.setImageResource(if (rateIndex > 2) R.drawable.ic_star_full else R.drawable.ic_star_void)
        ivRate4.setImageResource(if (rateIndex > 3) R.drawable.ic_star_full else R.drawable.ic_star_void)
        ivRate5.setImageResource(if (rateIndex > 4) R.drawable.ic_star_full else R.drawable.ic_star_void)
        btnSendMessage.visibility = if (badRate) View.VISIBLE else View.GONE
        btnRate.visibility = if (badRate) View.GONE else View.VISIBLE
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Each star branch sets both fields before calling initRate, because initRate reads
            // both of them.
            R.id.ivRate1 -> {
                rateIndex = 1
                badRate = true
                initRate()
            }

            R.id.ivRate2 -> {
                rateIndex = 2
                badRate = true
                initRate()
            }

            R.id.ivRate3 -> {
                rateIndex = 3
                badRate = true
                initRate()
            }

            R.id.ivRate4 -> {
                rateIndex = 4
                badRate = false
                initRate()
            }

            R.id.ivRate5 -> {
                rateIndex = 5
                badRate = false
                initRate()
            }

            R.id.btnShowVersions -> startActivity(Intent(activity, ActivityNews::class.java))
            R.id.btnFM -> {
                // The URI comes from a string resource and is opened with the VIEW action; any app
                // that handles that URI can answer.
                startActivity(Intent("android.intent.action.VIEW",
                        Uri.parse(resources.getText(R.string.market_page_fm).toString())))
            }

            R.id.btnCE -> {
                startActivity(Intent("android.intent.action.VIEW",
                        Uri.parse(resources.getText(R.string.market_page_ce).toString())))
            }

            R.id.btnRate -> {
                startActivity(Intent("android.intent.action.VIEW",
                        Uri.parse(resources.getText(R.string.market_page).toString())))
                // The dialog closes only after the store intent has been started.
                dismiss()
            }

            R.id.btnSendMessage -> {
                val emailIntent = Intent(Intent.ACTION_SEND)
                emailIntent.type = "text/html"
                emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(
                        "feedback@mail.example",
                        ""))
                // Example subject: "<app name> v.<version> (2) [device: <maker> <model> api:
                // v<sdk>]" after the second star was picked.
                emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                        resources.getText(R.string.app_name).toString() + " v." + AppSett.currentVersion + " (" + rateIndex + ")"
                                + " [device: " + Build.MANUFACTURER + " " + Build.MODEL + " api: v" + Build.VERSION.SDK_INT + "]")
                emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    // When no app can take the chooser, the exception is caught and a toast is
                    // shown instead. The dialog is dismissed below in both cases.
                    startActivity(Intent.createChooser(emailIntent, getText(R.string.rate_sending)))
                } catch (ex: ActivityNotFoundException) {
                    Toast.makeText(activity, getText(R.string.no_matching_apps),
                            Toast.LENGTH_SHORT).show()
                }
                dismiss()
            }

            R.id.btnClose -> dismiss()
        }
    }
}

/*
 * Defines a confirm-style preference that stores the user's answer as a boolean each time its
 * dialog closes. On a positive answer it also opens a mail chooser with a subject made of the app
 * name, version and device data, without any rating. A negative answer only stores false.
 */
package kb2.soft.fuelcalculator

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Build
import android.preference.DialogPreference
import android.util.AttributeSet
import android.widget.Toast

class DialogSend(context: Context, attrs: AttributeSet?) : DialogPreference(context, attrs) {
    override fun onDialogClosed(positiveResult: Boolean) {
        super.onDialogClosed(positiveResult)
        // Runs on both outcomes, so the stored value always reflects the most recent answer.
        persistBoolean(positiveResult)
        if (positiveResult) {
            val emailIntent = Intent(Intent.ACTION_SEND)
            emailIntent.type = "text/html"
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(
                    "feedback@mail.example",
                    ""))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                    context.resources.getText(R.string.app_name).toString() + " v." + AppSett.currentVersion
                            + " [device: " + Build.MANUFACTURER + " " + Build.MODEL + " api: v" + Build.VERSION.SDK_INT + "]")
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                // The chooser is started through the preference's context. If no activity matches,
                // the toast below replaces it.
                context.startActivity(Intent.createChooser(emailIntent, context.resources.getText(R.string.rate_sending)))
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(context, context.resources.getText(R.string.no_matching_apps),
                        Toast.LENGTH_SHORT).show()
            }
        }
    }

}

/*
 * Checks that AlertDialogFragment reports a positive button click as a fragment result under its
 * requestKey. The result carries the click type and the requestData bundle given at creation.
 */
package se.belleto.calritix.core.ui.util

import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import se.belleto.calritix.ui.utils.OakText

@RunWith(RobolectricTestRunner::class)
class AlertDialogFragmentTest {

    @Test
    fun positiveButtonDeliversResultWithRequestDataToTheCaller() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragmentManager = activity.supportFragmentManager
        val results = mutableListOf<AlertDialogResult>()
        // Registered on the activity's fragment manager under the same key as the dialog's
        // requestKey, before the dialog is shown. It only receives results while the activity is
        // started, which setup ensures.
        fragmentManager.setFragmentResultListener("leave", activity) { _, result ->
            results += result.getDialogResult()
        }

        val dialog = AlertDialogFragment.newInstance(
            title = OakText("Leave?"),
            message = OakText("Your answers are lost."),
            positiveButtonText = OakText("Leave"),
            negativeButtonText = OakText("Stay"),
            requestKey = "leave",
            requestData = Bundle().apply { putBoolean("fromTopBar", true) }
        )
        // showNow commits synchronously, so dialog.dialog exists for the button lookup on the next
        // line.
        dialog.showNow(fragmentManager, "leaveDialog")
        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets any result delivery posted to the main looper run before the asserts.
        shadowOf(Looper.getMainLooper()).idle()

        // Exactly one result, so a single click delivers only once.
        assertEquals(1, results.size)
        assertEquals(AlertDialogFragment.ClickType.POSITIVE, results[0].clickType)
        assertTrue(results[0].bundle!!.getBoolean("fromTopBar"))
    }
}

package se.belleto.calritix.cards.actions

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import bankserver.AWAIT_MILLIS
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import se.belleto.calritix.lib.signing.service.SigningRepository

/** Finds, taps and waits on the screens of the card actions as a user sees them. */
class CardActionsTestScreen(private val activity: () -> FragmentActivity) {

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))

    fun <T> waitFor(lookup: () -> T?): T {
        // The value found is the one returned: a lookup that taps is not run once more after it found its view.
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        var found = lookup()
        while (found == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
            found = lookup()
        }
        return found!!
    }

    fun click(text: String) {
        val view = waitFor { find(text) }
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() || it.isClickable }.performClick()
        idle()
    }

    fun answerDialog(button: Int) {
        val dialog = waitFor { fragments().filterIsInstance<DialogFragment>().firstOrNull { it.dialog is AlertDialog } }
        (dialog.requireDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }

    fun fragments(): List<Fragment> {
        fun all(fragment: Fragment): List<Fragment> = listOf(fragment) + fragment.childFragmentManager.fragments.flatMap(::all)
        return activity().supportFragmentManager.fragments.flatMap(::all)
    }

    /** A view showing [text] in the activity or in one of its dialogs. */
    fun find(text: String): View? = (listOf(activity().window.decorView) + fragments()
        .filterIsInstance<DialogFragment>().mapNotNull { it.dialog?.window?.decorView })
        .firstNotNullOfOrNull { find(text, it) }

    private fun find(text: String, root: View): View? = when {
        root.visibility != View.VISIBLE -> null
        root is TextView && root.text.toString() == text -> root
        root.contentDescription?.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(text, root.getChildAt(it)) }
        else -> null
    }

    /** Signs the BankID order [orderRef] as the signing screens do, and hands the signing's answer back. */
    fun signAndReturn(orderRef: String) {
        runBlocking { repeat(4) { SigningRepository().status(orderRef) } }
        val shadow = shadowOf(activity())
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        idle()
    }
}

/*
 * Tests the know-your-customer case on the corporate start page under Robolectric, against an
 * in-process bank server. setUp marks the notification primer done and starts a session for the
 * corporate profile. The test waits for the case's action and taps it, then finds the start page
 * fragment among the activity's fragments and their children. It checks the dialog that fragment
 * shows in its child fragment manager. Answering that dialog with its positive button is expected
 * to bring up a confirmation dialog in the page's parent fragment manager.
 */
package se.belleto.calritix.oldstartpage.digitalkyc

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.startSession
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.oldstartpage.StartActivity
import se.belleto.calritix.oldstartpage.StartPageSwidgetsFragment

/** The corporate start page shows the bank's KYC case; its action opens the KYC dialog, whose answer goes to the start page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class CorpKycTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // With the primer marked as answered, the start page opens nothing on top of the page.
        se.belleto.calritix.lib.dataconsentstorage.datastorage.MiscDataConfig.DefaultNotificationDataStored.notificationPrimerCompletion = true
        server.startSession("p-anna-corp", CustomerType.CORPORATE)
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun showsTheKycCaseAndItsActionOpensTheDialog() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val root = activity.window.decorView
        // Waits for the action text; waitFor fails the test if it never shows.
        val action = waitFor { find(root, "Till granskningen") }
        generateSequence(action) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Child fragments are searched too, so a nested swidgets fragment is also found; single
        // fails if there is none or more than one.
        val page = activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<StartPageSwidgetsFragment>().single()
        // The dialog is looked up by tag in the page's child fragment manager; the cast fails if
        // it is missing.
        val dialog = page.childFragmentManager.findFragmentByTag("CorpKycNewDialogFragment") as DialogFragment
        val alert = dialog.requireDialog() as AlertDialog
        // Level 1: the dialog lists the case and answering it asks to confirm the review.
        assertNotNull(find(alert.window!!.decorView, "Påminnelse"))
        // The positive button answers the case, and idling then lets the next dialog fragment be
        // added.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val confirm = page.parentFragmentManager.findFragmentByTag("javaClass") as DialogFragment
        assertNotNull(find(confirm.requireDialog().window!!.decorView, "Vill du granska nu?"))
    }

    /**
     * Polls until lookup returns a view or AWAIT_MILLIS pass; the final !! ends the test with a
     * null pointer exception on timeout.
     */
    private fun waitFor(lookup: () -> View?): View {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (lookup() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return lookup()!!
    }

    /**
     * Matches the whole text exactly, depth-first, skipping subtrees that are not VISIBLE.
     */
    private fun find(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}

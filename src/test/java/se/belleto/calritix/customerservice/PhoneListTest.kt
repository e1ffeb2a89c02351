/*
 * Checks the phone list as it is reached from the customer service screen, and as it behaves when
 * the content server cannot be reached. Activities are built with Robolectric, and the screens
 * they start are caught with shadowOf(...).nextStartedActivity instead of being run, so each step
 * is rebuilt by hand from the captured Intent. The failure tests stop the server before building
 * the list. The retry test starts the server again before pressing the dialog's positive button,
 * so the second load can succeed. Rows are clicked through clickRow because the shown text view is
 * not the view that holds the click listener.
 */
package se.belleto.calritix.customerservice

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import bankserver.BankServer
import bankserver.startSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find

/** The phone list (customer service's "Ring oss"): the bank's numbers, each opening the dialer. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class PhoneListTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun theBanksNumbersAreListedAndANumberOpensTheDialer() {
        val service = Robolectric.buildActivity(CustomerServiceActivity::class.java).setup().get()
        await { find(service.window.decorView, "Ring oss") != null }
        clickRow(find(service.window.decorView, "Ring oss")!!)
        val opened = shadowOf(service).nextStartedActivity
        // The captured Intent is passed on unchanged, so the list gets whatever the service screen
        // put in it.
        assertEquals(PhoneListActivity::class.java.name, opened.component?.className)

        val list = Robolectric.buildActivity(PhoneListActivity::class.java, opened).setup().get()
        await { find(list.window.decorView, "Spärrservice kort") != null }
        assertNotNull(find(list.window.decorView, "08-411 10 11"))
        clickRow(find(list.window.decorView, "Spärrservice kort")!!)
        val dial = shadowOf(list).nextStartedActivity
        // The tel: URI keeps the number exactly as it is shown, with the space and the dash.
        assertEquals(Intent.ACTION_DIAL to "tel:08-411 10 11", dial.action to dial.data.toString())
    }

    @Test
    fun withoutAnAnswerFromTheContentServerTheListOffersToTryAgain() {
        server.stop()
        val list = Robolectric.buildActivity(PhoneListActivity::class.java).setup().get()
        // first() throws unless the list has at least one fragment after setup; the error dialog
        // is looked up in that fragment's parent manager.
        val fragments = list.supportFragmentManager.fragments.first().parentFragmentManager
        await { fragments.findFragmentByTag(NetworkErrorDialogHost.TAG) != null }
        assertNotNull(fragments.findFragmentByTag(NetworkErrorDialogHost.TAG) as DialogFragment?)
        // The list's heading is absent, so no content was drawn behind the error dialog.
        assertNull(find(list.window.decorView, "Kundservice"))
        // Started again so that tearDown's stop() acts on a server this test started.
        server = BankServer.start()
    }

    @Test
    fun tryingAgainOnceTheContentServerAnswersListsTheNumbers() {
        server.stop()
        val list = Robolectric.buildActivity(PhoneListActivity::class.java).setup().get()
        val fragments = list.supportFragmentManager.fragments.first().parentFragmentManager
        await { fragments.findFragmentByTag(NetworkErrorDialogHost.TAG) != null }
        // The server must answer before the retry is pressed, or the retry would fail again.
        server = BankServer.start()
        val dialog = fragments.findFragmentByTag(NetworkErrorDialogHost.TAG) as DialogFragment
        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        await { find(list.window.decorView, "Spärrservice kort") != null }
        assertNotNull(find(list.window.decorView, "08-411 10 11"))
        // A successful retry keeps the activity open instead of finishing it.
        assertFalse(list.isFinishing)
    }

    private fun clickRow(text: View) {
        // Walks from the text view up through its parents until one has a click listener. The walk
        // stops when a parent is not a View, and first() throws if no ancestor is clickable.
        generateSequence(text) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }
}

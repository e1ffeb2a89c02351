/*
 * Covers removing a saved recipient from the payment overview opened on ManageRecipient, against
 * an in-process BankServer whose recipient list the tests read. askToRemoveElbolaget starts a
 * session, waits for the recipient row and opens its options popup. It clicks the second option
 * and returns the activity along with the confirmation AlertDialog found among the shown child
 * dialog fragments. One test confirms and expects the row and the server record to be gone, and
 * the other cancels and expects both to stay. setUp resets the static base info cache, and
 * tearDown clears the session store and stops the server.
 */
package se.belleto.calritix.feature.paymenttransfer.account.recipient

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import bankserver.BankServer
import bankserver.objects
import bankserver.startSession
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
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
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferDestination
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.paymenttransfer.overview.PaymentOverviewActivity
import se.belleto.calritix.lib.payment.cache.PaymentTransferBaseInfoCache
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.sparbankerna.calritix.R

/** The hub's "Mottagare": a saved recipient removed through its row's options. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class TransactionRecipientListFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Clears the static base info so the overview loads it from this test's server.
        PaymentTransferBaseInfoCache.baseInfo = null
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /**
     * The recipients of profile p-anna, read fresh from server state on each access so a removal
     * by the bank shows up.
     */
    private val recipients get() = server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles")
        .first { it.str("id") == "p-anna" }.objects("recipients")

    /** The recipients, then "Ta bort" among the options of Elbolaget AB's row: the question asked. */
    private fun askToRemoveElbolaget(): Pair<FragmentActivity, AlertDialog> {
        server.startSession("p-anna", CustomerType.PRIVATE)
        // The ManageRecipient destination opens the overview directly on its recipients.
        val intent = PaymentTransferNavigation.getIntent(RuntimeEnvironment.getApplication(), PaymentTransferDestination.ManageRecipient)
        val activity = Robolectric.buildActivity(PaymentOverviewActivity::class.java, intent).setup().get() as FragmentActivity
        val root = activity.window.decorView
        await { find(root, "Elbolaget AB") != null }
        // Finds the row's options area with a listener by walking up from the recipient's text,
        // and clicks it. It throws if the text or the area is missing.
        generateSequence(find(root, "Elbolaget AB")) { it.parent as? View }
            .firstNotNullOf { it.findViewById<View>(R.id.right_drawable_click_area)?.takeIf { area -> area.hasOnClickListeners() } }
            .performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // A breadth-first walk over the popup's views, level by level, to reach the ListView that
        // holds the options. The sequence ends when a level has no children.
        val options = generateSequence(listOf(popup.contentView)) { views ->
            views.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } }.orEmpty() }
                .takeIf { it.isNotEmpty() }
        }.flatten().filterIsInstance<ListView>().first()
        // Position 1 is the second option in the list, the one that asks for removal.
        options.performItemClick(null, 1, 1)

        // A lambda, so each call looks again for a child DialogFragment whose dialog is showing.
        // That covers the time before the dialog exists and the time after.
        val shown = { activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<DialogFragment>().firstOrNull { it.dialog?.isShowing == true } }
        await { shown() != null }
        // The cast throws ClassCastException if the shown dialog is not an androidx AlertDialog.
        val dialog = shown()!!.dialog as AlertDialog
        assertNotNull(find(dialog.window!!.decorView, "Ta bort mottagare"))
        return activity to dialog
    }

    @Test
    fun aSavedRecipientIsRemovedAtTheBankOnceAsked() {
        val (activity, dialog) = askToRemoveElbolaget()
        // Before the answer, the profile holds exactly one recipient.
        assertEquals(1, recipients.size)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The row leaves the list only after the bank's answer, and the server list must then be
        // empty.
        await { find(activity.window.decorView, "Elbolaget AB") == null }
        assertNull(find(activity.window.decorView, "Elbolaget AB"))
        assertEquals(emptyList<String>(), recipients.map { it.str("id") })
    }

    @Test
    fun backingOutOfTheQuestionRemovesNothing() {
        val (activity, dialog) = askToRemoveElbolaget()
        val cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("Avbryt", cancel.text.toString())
        cancel.performClick()
        // The first idle runs the work the cancel queued on the main looper. The pause gives any
        // background request time to finish, and the second idle runs the callbacks posted in the
        // meantime, so any removal request would reach the server before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        Thread.sleep(500)
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // Only the recipient with id rec-anna-1 remains, and its row is still shown.
        assertEquals(listOf("rec-anna-1"), recipients.map { it.str("id") })
        assertNotNull(find(activity.window.decorView, "Elbolaget AB"))
    }
}

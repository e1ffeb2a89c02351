/*
 * Drives the corporate action screens with Robolectric against a started BankServer holding a
 * private session. Each test opens the list, clicks a row by its title, and starts the page from
 * the intent the list fired. It then reads texts and clicks labels on the page's decor view. The
 * server's state is read and changed in place through action, so a test can seed a kept answer or
 * a past deadline and check what the page sent. setUp runs before every helper, since action,
 * openFromList and the session all need the server; tearDown clears the session store and stops
 * the server.
 */
package se.belleto.calritix.feature.corporateaction

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.DialogFragment
import bankserver.BankServer
import bankserver.objects
import bankserver.startSession
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.savingsinvestments.securities.awaitTexts
import se.belleto.calritix.feature.savingsinvestments.securities.clickText
import se.belleto.calritix.feature.savingsinvestments.securities.corporateactions.CorporateActionsActivity
import se.belleto.calritix.feature.savingsinvestments.securities.texts
import java.time.LocalDate

/** Answering a corporate action from the list of corporate actions: the answer kept by the bank, removed, refused. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class CorporateActionTest {

    /**
     * The subscribe election's label, used both to pick the election on the page and to find it
     * again among the kept answer's texts.
     */
    private val SUBSCRIBE = "Teckna nya aktier — Använd dina teckningsrätter"

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        // Order matters: server first, then the application context, then the session; activities
        // are only built later, inside the tests.
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        // The session store is cleared before the server stops, so no session outlives this test's
        // server.
        sessionStore.clear()
        server.stop()
    }

    /**
     * Returns the server's own JSON object of the action with this id among the test customer's
     * "corporateActions"; tests add or remove properties on it to seed what the app reads. first
     * throws if no action has the id.
     */
    private fun action(id: String) = server.state.customerByPersonalNumber("19800101-0012")!!.objects("corporateActions").first { it.str("id") == id }

    /**
     * Sets the app theme on the created instance before setup, which runs onCreate and inflates
     * with that theme, then returns the resumed activity.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).apply { get().setTheme(R.style.OakAppTheme) }.setup().get()

    /** The list and the page of the corporate action [title] opened from its row. */
    private fun openFromList(title: String): Pair<CorporateActionsActivity, CorporateActionActivity> {
        val list = start(CorporateActionsActivity::class.java)
        // The row is awaited rather than read at once; clicking before its title is shown would
        // find nothing.
        awaitTexts(list.window.decorView) { title in it }
        clickText(list.window.decorView, title)
        // Robolectric records the intent the row fired instead of starting the page; the page is
        // then started from that same intent so it carries the row's extras.
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(CorporateActionActivity::class.java.name, intent.component?.className)
        return list to start(CorporateActionActivity::class.java, intent)
    }

    private fun type(root: View, text: String) {
        // single() demands exactly one EditText in the tree; idling the looper lets the text
        // change's listeners run before the next check.
        edits(root).single().setText(text)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first walk collecting every EditText, hidden ones included.
     */
    private fun edits(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { edits(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theListsRowOpensTheRightsIssueWhoseAnswerTheBankKeeps() {
        val (list, page) = openFromList("Nyemission")
        val root = page.window.decorView
        awaitTexts(root) { SUBSCRIBE in it }
        clickText(root, SUBSCRIBE)
        type(root, "10")
        // The new shares at 150 kr each; the account's money is its settlement account's.
        var texts = awaitTexts(root) { "Totalt belopp" in it }.map { it.replace('\u00a0', ' ') }
        // 60 st is the holding, the most one may answer with; the total starts with 1 500, that is
        // 10 × 150.
        assertTrue(texts.toString(), texts.containsAll(listOf("Volvo B", "60 st")) && texts.any { it.startsWith("1 500") })
        assertTrue(texts.toString(), texts.any { it.startsWith("Att handla för: 2 450,5") })
        clickText(root, "Svara")

        // The confirmation is a dialog fragment, not an AlertDialog, so its texts are read through
        // dialogView.
        val confirmation = awaitDialog(page) { "Ditt svar är skickat" in it }
        assertTrue(confirmation.toString(), "Ditt svar på nyemission i Volvo B är registrerat." in confirmation.joinToString())
        assertTrue(confirmation.toString(), confirmation.any { it.startsWith("Du ser ditt svar under Bolagshändelser") })
        dialogView(page)!!.findViewById<android.widget.TextView>(R.id.button).apply { assertEquals("Klar", text.toString()) }.performClick()
        assertTrue(page.isFinishing)
        // The page closing is not enough: the server's action must now hold the subscribe
        // election's id as its answer.
        assertEquals("ca-2-subscribe", action("ca-2").getAsJsonObject("answer").str("electionId"))

        // Back on the list, read again: the row is answered; the page shows the kept answer.
        shadowOf(list).receiveResult(shadowOf(list).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        texts = awaitTexts(list.window.decorView) { "Besvarad" in it }
        // The answered marker must lie between this row's title and the next row's title, so it
        // belongs to the rights issue row and not the tender.
        assertTrue(texts.toString(), texts.indexOf("Besvarad") in texts.indexOf("Nyemission") until texts.indexOf("Inlösenerbjudande"))
        clickText(list.window.decorView, "Nyemission")
        val again = start(CorporateActionActivity::class.java, shadowOf(list).nextStartedActivity)
        texts = awaitTexts(again.window.decorView) { "Ditt svar" in it }
        assertTrue(texts.toString(), texts.containsAll(listOf(SUBSCRIBE, "Antal att delta med", "10 st", "Ta bort svar")))
    }

    @Test
    fun theRemoveDialogRemovesTheKeptAnswer() {
        // Seeds a kept answer on the server before the page opens, so the page starts answered,
        // with its remove button.
        action("ca-2").add("answer", bankserver.obj("electionId" to "ca-2-decline"))
        val (_, page) = openFromList("Nyemission")
        val root = page.window.decorView
        awaitTexts(root) { "Ta bort svar" in it }
        clickText(root, "Ta bort svar")
        // The remove confirmation is a plain AlertDialog; its positive button confirms.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val texts = awaitTexts(root) { "Svara på händelsen" in it }
        assertTrue(texts.toString(), "Svara" in texts && "Ta bort svar" !in texts)
        // Once the page removed it, the server's action has no answer property left.
        assertNull(action("ca-2").get("answer"))
    }

    @Test
    fun theAnswerIsRefusedWithoutAnElectionAboveTheHoldingBeyondTheMoneyAndAfterTheLastDay() {
        val (_, page) = openFromList("Nyemission")
        val root = page.window.decorView
        awaitTexts(root) { "Svara" in it }
        clickText(root, "Svara")
        // With no election picked, answering only shows this message.
        awaitTexts(root) { "Välj ett alternativ innan du svarar." in it }

        clickText(root, SUBSCRIBE)
        // 61 is one above the 60 held, so the limit message is expected.
        type(root, "61")
        clickText(root, "Svara")
        awaitTexts(root) { "Du kan svara med högst 60 st." in it }

        // 17 new shares cost 2 550 kr, the account has 2 450,50 kr: the deposit opens the account's page.
        type(root, "17")
        clickText(root, "Svara")
        // The shortage is an AlertDialog; its positive button opens the holding account's page for
        // a deposit.
        val dialog = awaitAlert { it.isShowing && "Pengarna räcker inte" in texts(it.window!!.decorView) }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val deposit = shadowOf(page).nextStartedActivity
        assertEquals("se.belleto.calritix.feature.savingsinvestments.holdingaccount.HoldingAccountActivity", deposit.component?.className)
        // The deposit page is opened for the corporate action's account, passed under the extraId
        // extra.
        assertEquals("pf-anna-1", deposit.getStringExtra("extraId"))

        // Sets the server's deadline to yesterday; the following answer of 10, within holding and
        // money, must be refused for the date alone, keeping nothing.
        action("ca-2").addProperty("deadline", LocalDate.now().minusDays(1).toString())
        type(root, "10")
        clickText(root, "Svara")
        awaitTexts(root) { "Sista svarsdagen har passerat." in it }
        assertNull(action("ca-2").get("answer"))
    }

    @Test
    fun theTenderOpensItsFullDescriptionAndItsHelp() {
        val (_, page) = openFromList("Inlösenerbjudande")
        val root = page.window.decorView
        awaitTexts(root) { "Läs mer" in it }
        clickText(root, "Hur ska jag svara?")
        // The help sheet is shown by the page's only fragment in its child fragment manager and
        // found by tag; single() fails if the page hosts more than one fragment.
        val sheet = (page as FragmentActivity).supportFragmentManager.fragments.single().childFragmentManager
            .findFragmentByTag("corporate_action_help_bottom_sheet") as DialogFragment
        assertTrue(texts(sheet.requireView()).toString(), texts(sheet.requireView()).any { it.startsWith("Accepterar du erbjudandet") })
        sheet.dismiss()
        clickText(root, "Läs mer")
        // The full description is recognised by its closing sentence; the accept option's label
        // must not be among the texts.
        val texts = awaitTexts(root) { it.any { text -> text.endsWith("att acceptera erbjudandet.") } }
        assertTrue(texts.toString(), "Acceptera erbjudandet" !in texts)
    }

    /**
     * Reuses awaitTexts' polling on a throwaway empty View whose texts are ignored: each round
     * re-reads the latest dialog and stops once done holds for it. The !! fails if no AlertDialog
     * was ever found.
     */
    private fun awaitAlert(done: (AlertDialog) -> Boolean): AlertDialog {
        var dialog: AlertDialog? = null
        awaitTexts(View(RuntimeEnvironment.getApplication())) {
            dialog = ShadowDialog.getLatestDialog() as? AlertDialog
            dialog?.let(done) == true
        }
        return dialog!!
    }

    /**
     * The confirmation fragment sits in the child fragment manager of the page's only fragment
     * under this tag; null until it is shown.
     */
    private fun dialogView(page: CorporateActionActivity): View? =
        page.supportFragmentManager.fragments.single().childFragmentManager
            .findFragmentByTag("OAK_CONFIRMATION_DIALOG")?.view

    /**
     * Polls on the page's decor view but judges the dialog's texts, re-read each round; returns
     * the last round's texts, empty if the dialog never showed.
     */
    private fun awaitDialog(page: CorporateActionActivity, done: (List<String>) -> Boolean): List<String> {
        var shown = emptyList<String>()
        awaitTexts(page.window.decorView) { shown = dialogView(page)?.let(::texts).orEmpty(); done(shown) }
        return shown
    }
}

/*
 * Drives the regular-savings page of an endowment insurance in Robolectric against an in-process
 * bank server, whose JSON state the tests both read and change. setUp starts the server, sets the
 * application context and starts a session for the customer with only the links his profile holds.
 * tearDown clears that session and stops the server, so each test starts from fresh server state.
 * openSaving walks from the savings overview through the account page and the savings list to a
 * saving's details dialog, asserting along the way. The tests then delete through the dialog and
 * check the outcome both on screen and through savings(), which reads the server's live data.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.other

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import bankserver.BankServer
import bankserver.objects
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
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
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.accountmanager.await
import se.belleto.calritix.feature.accountmanager.shown
import se.belleto.calritix.feature.accountmanager.shownTexts
import se.belleto.calritix.feature.savingsinvestments.general.SavingsInvestmentsActivity
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.HoldingAccountActivity

/** The older regular savings of Erik's endowment insurance, from the account page's "Månadssparande". */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class RegularSavingsActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        // Set after the server starts and before any activity is built in this class.
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Erik, who holds the endowment insurance, signed in as the login leaves him, with every link of the server.
        val customer = server.state.customerByPersonalNumber("19750615-0034")!!
        // The session's profile id is set to the profile that UserSession is given below, so the
        // client and the server agree on it.
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-erik" }
        val profile = customer.objects("profiles").first { it.str("id") == "p-erik" }
        // router.links maps each key to a pair of method name and URL, and only keys the profile
        // holds are kept; HttpMethod.valueOf throws if a method name is not one of the enum's
        // names.
        sessionStore.start(
            UserSession(
                token = session.token, userId = customer.str("userId")!!, profileId = "p-erik", customerType = CustomerType.PRIVATE,
                links = server.router.links.filter { server.router.holds(profile, it.key) }
                    .mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), link.second) },
            )
        )
    }

    @After
    fun tearDown() {
        // The client session is cleared first, so it does not outlive the server it was issued by.
        sessionStore.clear()
        server.stop()
    }

    /**
     * Reads the server's current regularSavings array on each call, so it sees the app's changes.
     * single throws unless exactly one portfolio has this id.
     */
    private fun savings() = server.state.customerByPersonalNumber("19750615-0034")!!.objects("portfolios")
        .single { it.str("id") == "pf-erik-1" }.getAsJsonArray("regularSavings")

    /**
     * Text views inside a row are often not clickable themselves, so this walks up from the view,
     * which is included, to the first clickable ancestor. It throws NoSuchElementException if
     * nothing on the way up is clickable.
     */
    private fun click(view: View) {
        generateSequence(view) { it.parent as? View }.first { it.isClickable }.performClick()
    }

    /**
     * Takes the intent that from started next, and fails if none was started or it targets another
     * class. It then builds and sets up that activity with the same intent, so the new activity
     * receives its extras.
     */
    private fun <A : Activity> started(from: Activity, type: Class<A>): A {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The savings overview, the insurance, its "Månadssparande", and the saving tapped: its page. */
    private fun openSaving(): Pair<RegularSavingsActivity, View> {
        val overview = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()
        click(await { shown(overview.window.decorView, "Kapitalförsäkring") })
        val account = started(overview, HoldingAccountActivity::class.java)
        click(await { shown(account.window.decorView, "Månadssparande") })
        val savings = started(account, RegularSavingsActivity::class.java)
        val row = await { shown(savings.window.decorView, "Månadssparande enligt fördelning") }
        // Amounts are compared with plain spaces, so "1 000,00 kr" matches even when the app
        // groups digits with U+00A0.
        val texts = shownTexts(savings.window.decorView).map { it.replace('\u00a0', ' ') }
        assertTrue(texts.toString(), texts.containsAll(listOf("Kapitalförsäkring", "Varje månad", "1 000,00 kr")))
        click(row)
        // The details open as a dialog fragment, and this keeps polling until that dialog's view
        // shows the bank's name, which means the saving's data has loaded.
        val page = await {
            savings.supportFragmentManager.fragments.filterIsInstance<RegularSavingDetailsFragment>().firstOrNull()
                ?.dialog?.window?.decorView?.takeIf { "Sparbanken Sverige" in shownTexts(it) }
        }
        return savings to page
    }

    /** The page's "Ta bort", confirmed in the dialog. */
    private fun remove(savings: RegularSavingsActivity, page: View) {
        click(shown(page, "Ta bort")!!)
        // Polls until the latest dialog is an AlertDialog, which is the confirmation that "Ta
        // bort" opens.
        val confirm = await { ShadowDialog.getLatestDialog() as? AlertDialog }
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the main-looper work that the positive button posted, so the delete request and its
        // callbacks take place.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun aSavingShowsItsAllocationAndIsRemovedAtTheBank() {
        val (savings, page) = openSaving()
        val texts = shownTexts(page).map { it.replace('\u00a0', ' ') }
        assertTrue(texts.toString(), texts.containsAll(listOf("8214-7, 444 333 222-1", "Dag 25 i månaden", "60 %", "40 %")))

        remove(savings, page)
        // takeIf turns false into null, so the block yields a value only once no details fragment
        // is left.
        await { savings.supportFragmentManager.fragments.none { it is RegularSavingDetailsFragment }.takeIf { it } }
        // The server's array is empty, which shows that the delete reached the bank and was not
        // only applied on screen.
        assertEquals(0, savings().size())
        // The list is fetched again: the insurance has no saving left.
        await { shown(savings.window.decorView, "Det finns inget månadssparande till försäkringen.") }
        // The page reports RESULT_OK to the activity that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(savings).resultCode)
    }

    @Test
    fun aSavingRemovedMeanwhileIsRefusedAndItsPageStays() {
        val (savings, page) = openSaving()
        // The saving is deleted from server state behind the page's back, so the delete sent below
        // names a saving the server no longer has.
        savings().remove(0)
        remove(savings, page)
        // The confirmation is dismissed once tapped, so isShowing skips it and the wait ends on
        // the dialog that carries the server's refusal.
        val refusal = await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<TextView>(android.R.id.message) != null } }
        assertEquals("Sparandet finns inte längre.", refusal.findViewById<TextView>(android.R.id.message).text.toString())
        // After the refusal the details fragment is still attached.
        assertTrue(savings.supportFragmentManager.fragments.any { it is RegularSavingDetailsFragment })
    }
}

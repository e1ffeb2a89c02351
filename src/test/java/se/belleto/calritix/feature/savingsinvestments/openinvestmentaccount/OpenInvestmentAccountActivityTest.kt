/*
 * Tests the flow for opening an investment account in Robolectric against an in-process bank
 * server, starting from a signed-in private customer session. Each test builds
 * OpenInvestmentAccountActivity, either directly with an empty Intent or from the intent the
 * savings overview starts. It then finds views by their shown text, taps them and polls the view
 * tree until the expected texts appear. Some tests change the server's JSON state first, such as a
 * not-allowed flag or a removed ISK portfolio, and then check the state the app leaves behind. The
 * signing test marks the bank's e-signing order as signed in server state and then hands the
 * activity a signing result.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount

import android.app.Activity
import android.content.Intent
import androidx.core.content.IntentCompat
import androidx.fragment.app.DialogFragment
import bankserver.AWAIT_MILLIS
import bankserver.objOrNull
import bankserver.objects
import bankserver.str
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.ESigningNavigation
import se.belleto.calritix.feature.esigning.ESigningActivity
import se.belleto.calritix.lib.esigninglib.EDocumentSigningConfirmResponse
import android.os.Looper
import android.view.View
import android.webkit.WebView
import se.belleto.calritix.feature.savingsinvestments.hybrid.SavingsInvestmentsHybridActivity
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.app.AlertDialog
import bankserver.BankServer
import bankserver.startSession
import com.google.android.material.textfield.TextInputLayout
import org.robolectric.shadows.ShadowDialog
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
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.savingsinvestments.general.SavingsInvestmentsActivity
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.touch

/** Opening an investment account: the start page, reached from the savings overview. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class OpenInvestmentAccountActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Every test runs as the customer with profile p-anna, and the personal number used below
        // belongs to her.
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun overviewOpensTheStartPageWithTheAccountsToChooseFrom() {
        val overview = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()
        val openAccount = overview.getString(R.string.sni_open_new_account)
        awaitTexts(overview.window.decorView) { openAccount in it }
        findText(overview.window.decorView, openAccount)!!.performClick()

        // The overview's tap has to start exactly this activity, and that intent is then used to
        // build it so the page sees what the overview passed.
        val started = shadowOf(overview).nextStartedActivity
        assertEquals(OpenInvestmentAccountActivity::class.java.name, started.component?.className)
        val activity = Robolectric.buildActivity(OpenInvestmentAccountActivity::class.java, started).setup().get()

        val funds = activity.getString(R.string.oia_choice_funds)
        val texts = awaitTexts(activity.window.decorView) { funds in it }
        assertTrue(texts.toString(), texts.containsAll(listOf(activity.getString(R.string.oia_iskstarttitle), funds)))
        // A customer who may open accounts does not see the not-allowed text.
        assertTrue(texts.toString(), activity.getString(R.string.oia_not_allowed_open_account) !in texts)

        // The toolbar's back leaves the flow from its first page.
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.single { it is ImageButton }.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun customerTheBankDoesNotLetOpenAnAccountIsToldSo() {
        // The flag is set before the activity is built, so the page's first load from the server
        // already carries it.
        server.state.customerByPersonalNumber("19800101-0012")!!.addProperty("openAccountNotAllowed", true)
        val activity = Robolectric.buildActivity(OpenInvestmentAccountActivity::class.java, Intent()).setup().get()

        val notAllowed = activity.getString(R.string.oia_not_allowed_open_account)
        assertTrue(notAllowed in awaitTexts(activity.window.decorView) { notAllowed in it })
    }

    @Test
    fun continuingWithNoAccountKindChosenShowsTheError() {
        val activity = Robolectric.buildActivity(OpenInvestmentAccountActivity::class.java, Intent()).setup().get()
        val funds = activity.getString(R.string.oia_choice_funds)
        awaitTexts(activity.window.decorView) { funds in it }
        // Continue is tapped while no kind of account is chosen.
        activity.findViewById<View>(R.id.openIskAccountButton).performClick()
        // The error text is read at once, without waiting, so it has to appear as the click is
        // handled.
        assertTrue(activity.getString(R.string.oia_error_text_user_has_not_chosen_isk_type) in texts(activity.window.decorView))
    }

    @Test
    fun detailsPageAsksForANameAndTheBankRefusesASecondIsk() {
        val (activity, details) = openDetails()
        val view = details.requireView()
        assertTrue(activity.getString(R.string.oia_iskstarttitle) in texts(view))
        // The debit account picker says what it is for and asks for a choice.
        assertTrue(texts(view).containsAll(listOf("Konto för dragning", "Välj konto")))

        // Without a name nothing is sent and the name field says why.
        view.findViewById<View>(R.id.continueButton).performClick()
        // error is null when the field shows no error, and the comparison then fails rather than
        // passing.
        assertEquals(activity.getString(R.string.oia_error_account_name_empty),
            view.findViewById<TextInputLayout>(R.id.iskNameInputLayout).error?.toString())

        // Anna already holds an ISK: the bank keeps no second one and the page says why.
        fillIn(view, "Mitt andra ISK")
        view.findViewById<View>(R.id.continueButton).performClick()
        // awaitTexts returns whatever it last saw, even after a timeout, which is why the refusal
        // text is checked again on its result.
        assertTrue(awaitTexts(view) { "Du har redan ett investeringssparkonto." in it }.contains("Du har redan ett investeringssparkonto."))
        // A missing pendingPortfolios array counts as zero, so the check holds whether the server
        // never created the array or left it empty.
        assertEquals(0, server.state.customerByPersonalNumber("19800101-0012")!!.getAsJsonArray("pendingPortfolios")?.size() ?: 0)
    }

    @Test
    fun customerOpensAnIskReviewsAndSignsItAndTheOverviewListsIt() {
        // Anna without her ISK.
        val anna = server.state.customerByPersonalNumber("19800101-0012")!!
        // Each ISK portfolio is removed through the array's iterator, which allows removal while
        // iterating, so the server no longer refuses the new account.
        anna.getAsJsonArray("portfolios").iterator().apply { while (hasNext()) if (next().asJsonObject.str("type") == "ISK") remove() }
        val (activity, details) = openDetails()
        fillIn(details.requireView(), "Mitt ISK")
        details.requireView().findViewById<View>(R.id.continueButton).performClick()

        // The review page shows the choice; its continue signs the bank's agreement of the account (e-signing).
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host)!!
        val review = awaitTexts(activity.window.decorView) { "Kontots namn: Mitt ISK" in it }
        assertTrue(review.toString(), review.containsAll(listOf("Kontots namn: Mitt ISK", "Investeringssparkonto", "Lönekonto")))
        findText(activity.window.decorView, activity.getString(R.string.generic_continue))!!.performClick()
        // The signing screen must have been started for a result, since its outcome is delivered
        // back through receiveResult below.
        val signing = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ESigningActivity::class.java.name, signing.intent.component?.className)
        // The order id is the part of the signing link's URL after "orderId=". If that marker were
        // missing, substringAfter would return the whole URL and the lookup below would fail.
        val orderId = IntentCompat.getParcelableExtra(signing.intent, ESigningNavigation.EXTRA_SIGNING_LINK, Link::class.java)!!
            .url.substringAfter("orderId=")

        // The customer signs there (ESigningActivityTest goes through it): the bank has the agreement signed.
        server.state.data.objOrNull("eSigning")!!.objects("orders").single { it.str("id") == orderId }
            .objects("steps").single().getAsJsonArray("signedBy").add("19800101-0012")
        // Hands the activity a RESULT_OK from the signing screen carrying a confirm response. The
        // looper is then idled so the app's handling of that result runs.
        shadowOf(activity).receiveResult(signing.intent, Activity.RESULT_OK,
            Intent().putExtra(ESigningActivity.RESULT_CONFIRMATION_RESPONSE, EDocumentSigningConfirmResponse(false)))
        shadowOf(Looper.getMainLooper()).idle()
        // The confirmation dialog is found by its tag in the fragment manager of the current
        // navigation destination; the cast fails if that fragment is not a DialogFragment.
        val dialog = host.childFragmentManager.primaryNavigationFragment!!.parentFragmentManager
            .findFragmentByTag("OAK_CONFIRMATION_DIALOG") as DialogFragment
        assertTrue(activity.getString(R.string.oia_confirmation_dialog_title) in texts(dialog.dialog!!.window!!.decorView))
        findText(dialog.dialog!!.window!!.decorView, activity.getString(R.string.generic_done))!!.performClick()
        // Tapping done on the dialog finishes the flow's activity.
        assertTrue(activity.isFinishing)

        // The bank keeps the account: the savings overview lists it.
        val overview = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()
        assertTrue("Mitt ISK" in awaitTexts(overview.window.decorView) { "Mitt ISK" in it })
        // Exactly one portfolio has the new name, and it is an ISK.
        assertEquals(listOf("ISK"), anna.objects("portfolios").filter { it.str("name") == "Mitt ISK" }.map { it.str("type") })
    }

    @Test
    fun fundsChoiceOpensTheBanksPageForANewAccountOnTheNewPlatform() {
        val activity = Robolectric.buildActivity(OpenInvestmentAccountActivity::class.java, Intent()).setup().get()
        val funds = activity.getString(R.string.oia_choice_funds)
        awaitTexts(activity.window.decorView) { funds in it }
        findText(activity.window.decorView, funds)!!.performClick()
        // Continue with the funds choice starts the hybrid web page instead of the next page of
        // this flow.
        activity.findViewById<View>(R.id.openIskAccountButton).performClick()

        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(SavingsInvestmentsHybridActivity::class.java.name, started.component?.className)
        val page = Robolectric.buildActivity(SavingsInvestmentsHybridActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Walks the frame's views one level per step: each step holds the children of the previous
        // step's ViewGroups, and ifEmpty(null) ends the walk below the leaves. single then
        // requires exactly one WebView in the whole tree.
        val webView = page.findViewById<ViewGroup>(R.id.activity_frame_layout).let { frame ->
            generateSequence(listOf<View>(frame)) { views -> views.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map(g::getChildAt) }.ifEmpty { null } }
                .flatten().filterIsInstance<WebView>().single()
        }
        // The web view was told to load this relative path for an ISK on the new platform.
        assertEquals("/app/hybrid/sus/oppna-konto/isk", shadowOf(webView).lastLoadedUrl)

        // Leaving the bank's page goes back to the start page as it was.
        page.finishWithBackPage("")
        shadowOf(activity).receiveResult(started, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        // The start page still shows its title after the web page returns.
        assertTrue(activity.getString(R.string.oia_iskstarttitle) in texts(activity.window.decorView))
    }

    /** The details page, after the start page's continue with "Fonder och aktier" (an ISK) chosen. */
    private fun openDetails(): Pair<OpenInvestmentAccountActivity, EnterDetailsFragment> {
        val activity = Robolectric.buildActivity(OpenInvestmentAccountActivity::class.java, Intent()).setup().get()
        awaitTexts(activity.window.decorView) { activity.getString(R.string.oia_choice_funds) in it }
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host)!!
        findText(activity.window.decorView, activity.getString(R.string.oia_choice_funds_and_equities))!!.performClick()
        activity.findViewById<View>(R.id.openIskAccountButton).performClick()
        // Runs the navigation that the continue tap posted, so the current destination is the
        // details page before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity to host.childFragmentManager.primaryNavigationFragment as EnterDetailsFragment
    }

    /** Names the account and picks the first debit account. */
    private fun fillIn(view: View, name: String) {
        // The name is set straight on the input, without any typing.
        view.findViewById<TextView>(R.id.iskNameInput).text = name
        // The picker takes the tap once the page has the bank's accounts (a loading overlay takes it before).
        await { touch(view.findViewById<View>(R.id.oiaIskAccountDebitAccountPicker)); ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Picks the list's first row, which is the first debit account, and then runs the looper
        // so the choice is applied.
        dialog.listView.performItemClick(null, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads the texts, then every 20 ms runs the main looper and reads them again, until done
     * accepts them or AWAIT_MILLIS have passed. It returns the last texts read even after a
     * timeout, so a caller has to assert on what it gets back.
     */
    private fun awaitTexts(root: View, done: (List<String>) -> Boolean): List<String> {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        var texts = texts(root)
        while (!done(texts) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            texts = texts(root)
        }
        return texts
    }

    /**
     * Collects texts depth-first in child order and drops any view that is not VISIBLE, together
     * with everything under it. For example, text inside a GONE layout is never returned.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the first view, depth-first, whose text equals the given text exactly. Unlike texts,
     * it also finds views that are hidden.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }
}

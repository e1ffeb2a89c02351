/*
 * Drives a deposit into an endowment-insurance account from start to finish under Robolectric,
 * against an in-process bank server. The account overview opens the deposit form. Submitting the
 * form starts SigningActivity for a result, and SigningActivity in turn starts ESigningActivity.
 * Each result is handed back up a level by hand with receiveResult. setUp adds the account to the
 * server's customer and starts a session whose links mirror the server router's, and tearDown
 * clears that session and stops the server, so each test starts from fresh state. The helpers poll
 * the main looper with short sleeps until texts appear or AWAIT_MILLIS runs out, rather than
 * idling once.
 */
package se.belleto.calritix.feature.savingsinvestments.components.signing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.IntentCompat
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.array
import bankserver.byId
import bankserver.num
import bankserver.obj
import bankserver.objOrNull
import bankserver.objects
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.ESigningNavigation
import se.belleto.calritix.core.navigation.InvestmentAccountNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.esigning.ESigningActivity
import se.belleto.calritix.feature.investmentAccount.InvestmentAccountActivity
import se.belleto.calritix.feature.investmentAccount.InvestmentAccountDepositActivity
import se.belleto.calritix.lib.esigninglib.EDocumentSigningConfirmResponse
import se.sparbankerna.calritix.R

/**
 * A deposit to Anna's endowment insurance (a premium): the bank answers it with a signing link, which the savings
 * signing (`SigningActivity`) signs in the e-signing; the money moves once signed, not before.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h3200dp")
class SigningActivityTest {

    /**
     * Started fresh in setUp and stopped in tearDown. Its state is read directly, both to assert
     * balances and to mark the signing order as signed.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // The !! fails setUp at once if the fixture lacks this customer, instead of failing later
        // with a vaguer error.
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        // Anna's endowment insurance, beside her ISK.
        customer.byId("profiles", "p-anna")!!.array("accounts").add(obj(
            "id" to "a-anna-kf", "name" to "Kapitalförsäkring", "type" to "INVESTMENT", "portfolioType" to "ENDOWMENT",
            "clearingNumber" to "8214", "number" to "9 300 118-2", "currency" to "SEK", "balance" to 0, "limit" to 0,
            "buyingPower" to 0, "transactions" to emptyList<Any>(), "positions" to emptyList<Any>(), "orders" to emptyList<Any>()
        ))
        // profileId is set on the server session and repeated in UserSession, so client and server
        // agree that the active profile is the one the new account was added to.
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        // Turns the router's (method name, url) pairs into Link values. HttpMethod.valueOf throws
        // if the router uses a method name the enum lacks.
        val links = server.router.links.mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), link.second) }
        // The activities' requests take their token and links from this session; tearDown's clear
        // undoes it.
        sessionStore.start(UserSession(token = session.token, userId = "100123", profileId = "p-anna", customerType = CustomerType.PRIVATE, links = links))
    }

    @After
    fun tearDown() {
        // Cleared before the server stops, so no session outlives the server it points at.
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun aPremiumIsSignedInTheESigningAndThenTheMoneyMoves() {
        // depositToBeSigned leaves the deposit form waiting for a result and returns the intent
        // the form used to start SigningActivity.
        val (deposit, signingIntent) = depositToBeSigned()
        val signing = open(SigningActivity::class.java, signingIntent)
        // Reading nextStartedActivityForResult removes the entry from the shadow's queue, so it is
        // read once and kept in a variable.
        val eSigning = shadowOf(signing).nextStartedActivityForResult
        assertEquals(ESigningActivity::class.java.name, eSigning.intent.component?.className)
        // The order id is everything after orderId= in the link's url. For example, a url ending
        // in ?orderId=42 gives 42. Without that parameter, substringAfter returns the whole url
        // and the single lookup below fails.
        val orderId = IntentCompat.getParcelableExtra(eSigning.intent, ESigningNavigation.EXTRA_SIGNING_LINK, Link::class.java)!!
            .url.substringAfter("orderId=")
        // Not signed yet: the money stays.
        assertEquals(0.0, balance("a-anna-kf"), 0.001)

        // The customer signs there (ESigningActivityTest goes through it): the bank has the agreement signed.
        server.state.data.objOrNull("eSigning")!!.objects("orders").single { it.str("id") == orderId }
            .objects("steps").single().getAsJsonArray("signedBy").add("19800101-0012")
        // The e-signing is simulated as returning OK with a confirmation response. The server
        // order was marked signed just before, matching the order in which things happen for real.
        shadowOf(signing).receiveResult(eSigning.intent, Activity.RESULT_OK,
            Intent().putExtra(ESigningActivity.RESULT_CONFIRMATION_RESPONSE, EDocumentSigningConfirmResponse(false)))
        idle()
        // On an OK from the e-signing, SigningActivity finishes itself and passes RESULT_OK on.
        assertTrue(signing.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(signing).resultCode)

        // The deposit hears it, has the bank approve the signed deposit and confirms it.
        shadowOf(deposit).receiveResult(signingIntent, Activity.RESULT_OK, shadowOf(signing).resultIntent)
        // Polls until the confirmation dialog shows or AWAIT_MILLIS passes. On timeout,
        // confirmation()!! below fails.
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (confirmation() == null && System.currentTimeMillis() < deadline) idle()
        val confirmation = confirmation()!!
        // The expected text is built with formatAmount, so it follows the app's own number
        // formatting rather than a hard-coded amount.
        assertTrue(texts(confirmation.window!!.decorView).any { it.startsWith("${1000.0.formatAmount()} har satts in.") })
        // The endowment account goes from 0 to 1000 and a-anna-1 from 24350.75 to 23350.75:
        // exactly the 1000 moved.
        assertEquals(1000.0, balance("a-anna-kf"), 0.001)
        assertEquals(23350.75, balance("a-anna-1"), 0.001)
    }

    @Test
    fun aPremiumLeftUnsignedMovesNoMoney() {
        val (deposit, signingIntent) = depositToBeSigned()
        val signing = open(SigningActivity::class.java, signingIntent)
        val eSigning = shadowOf(signing).nextStartedActivityForResult
        // RESULT_CANCELED with no data intent is how a customer leaving the e-signing unsigned is
        // delivered to SigningActivity.
        shadowOf(signing).receiveResult(eSigning.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertTrue(signing.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(signing).resultCode)

        // The cancel is passed on to the deposit form by hand, since Robolectric does not deliver
        // results between activities itself.
        shadowOf(deposit).receiveResult(signingIntent, Activity.RESULT_CANCELED, null)
        idle()
        // The form stays, with no confirmation; the bank has moved nothing.
        assertTrue(confirmation() == null)
        assertFalse(deposit.isFinishing)
        assertEquals(0.0, balance("a-anna-kf"), 0.001)
        // Both balances still equal the fixture values, showing that no money moved.
        assertEquals(24350.75, balance("a-anna-1"), 0.001)
    }

    /** The deposit of 1 000 kr from the salary account to the endowment insurance, sent: the signing it starts. */
    private fun depositToBeSigned(): Pair<Activity, Intent> {
        val overview = open(
            InvestmentAccountActivity::class.java,
            InvestmentAccountNavigation.createInvestmentAccountIntent(
                RuntimeEnvironment.getApplication(), "investment-accounts/a-anna-kf", "GET", "Kapitalförsäkring", "a-anna-kf", true
            )
        )
        click(overview, "Sätt in pengar")
        // nextStartedActivity yields the intent the overview fired on the click, and that intent
        // is opened as the deposit form.
        val deposit = open(InvestmentAccountDepositActivity::class.java, shadowOf(overview).nextStartedActivity)
        // Waits for both the target account name and the "Till konto" label before the form is
        // touched.
        await(deposit) { "Kapitalförsäkring" in it && "Till konto" in it }
        // views() lists the picker itself first, so it is dropped. The first clickable descendant
        // after it opens the dialog for choosing the from-account.
        views(deposit.findViewById(R.id.oakPickerId)).drop(1).first { it.hasOnClickListeners() }.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        idle()
        // After the dialog's first item is picked, waits until Lönekonto shows as the chosen
        // from-account.
        await(deposit) { "Lönekonto" in it }
        deposit.findViewById<EditText>(R.id.textInputField).setText("1000")
        idle()
        click(deposit, "Godkänn")
        // The activities started for a result so far (the deposit itself among them) are passed over.
        var started: Intent? = null
        // generateSequence drains the queue of started-for-result intents until it reaches
        // SigningActivity's intent or the queue is empty. If the intent is not there yet, the loop
        // idles and retries until the deadline, after which started!! fails.
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (started == null && System.currentTimeMillis() < deadline) {
            idle()
            started = generateSequence { shadowOf(deposit).nextStartedActivityForResult?.intent }
                .firstOrNull { it.component?.className == SigningActivity::class.java.name }
        }
        return deposit to started!!
    }

    /** The deposit's confirmation, where it shows (the signing's page is a dialog too). */
    private fun confirmation(): AlertDialog? = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .lastOrNull { dialog -> dialog.isShowing && texts(dialog.window!!.decorView).any { "har satts in" in it } }

    /**
     * Reads the balance straight from the server's state for the fixed customer and profile; any
     * missing step along that path throws.
     */
    private fun balance(accountId: String): Double =
        server.state.customerByPersonalNumber("19800101-0012")!!.byId("profiles", "p-anna")!!
            .byId("accounts", accountId)!!.num("balance")!!.toDouble()

    /**
     * The theme is set before setup() drives the lifecycle, so views inflated in onCreate use it.
     * The trailing idle lets posted work run.
     */
    private fun open(type: Class<out Activity>, intent: Intent): Activity =
        Robolectric.buildActivity(type, intent).apply { get().setTheme(R.style.OakAppTheme) }.setup().get().also { idle() }

    /**
     * Waits for the text to appear, then clicks the first shown TextView whose text equals it
     * exactly.
     */
    private fun click(activity: Activity, text: String) {
        await(activity) { text in it }
        views(activity.window.decorView).first { it is TextView && it.text.toString() == text && it.isShown }.performClick()
        idle()
    }

    /**
     * Returns the shown texts once done accepts them. If the deadline passes, throws an
     * AssertionError that lists the last texts seen.
     */
    private fun await(activity: Activity, done: (List<String>) -> Boolean): List<String> {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            idle()
            val texts = texts(activity.window.decorView)
            if (done(texts)) return texts
        }
        throw AssertionError("not shown: " + texts(activity.window.decorView))
    }

    /**
     * Runs every due main-looper task, then sleeps 20 ms so work on other threads can progress
     * before the next poll.
     */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    /**
     * Flattens the view tree depth-first with the view itself first. For example, a group with
     * children a and b gives [group, a's subtree, b's subtree].
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Only shown TextViews count. Buttons and edit texts are TextView subclasses, so their texts
     * are included too.
     */
    private fun texts(view: View): List<String> =
        views(view).filter { it.isShown }.filterIsInstance<TextView>().map { it.text.toString() }
}

/*
 * Drives the older open-savings-account flow from start to end under Robolectric, against an
 * in-process BankServer whose data the test both reads and edits. setUp starts a fresh server,
 * sets the application context, starts a session with startErikSession and sets the product's
 * maxAccounts to 2. tearDown clears the session store and stops the server. The see and tap
 * helpers wait for a text to appear and then click the nearest clickable view that holds it. The
 * test goes from the account overview to CreateAccountActivity, through the name check, the KYC
 * result and the review, and changes maxAccounts on the live product data so the bank first
 * refuses the approval and then accepts it.
 */
package se.belleto.calritix.feature.openaccount

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import bankserver.BankServer
import bankserver.objects
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.core.navigation.PRODUCT_KYC_ACTIVITY
import se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation
import se.belleto.calritix.core.navigation.productKyc.KycSteps
import se.belleto.calritix.core.navigation.productKyc.ProductAreaName
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.accountmanager.AccountManagerActivity
import se.belleto.calritix.feature.accountmanager.await
import se.belleto.calritix.feature.accountmanager.shown
import se.belleto.calritix.feature.accountmanager.shownTexts
import se.belleto.calritix.feature.accountmanager.startErikSession
import se.sparbankerna.calritix.R

/**
 * Erik may hold a second E-sparkonto: the savings overview opens the older open-account flow, which shows the
 * bank's product, asks the bank about the name he gives (one of his accounts' names is refused), asks the
 * product KYC of savings and then shows the review, whose approve wants the mandatory terms opened and which
 * the bank refuses over the product's limit; the account opened is among his accounts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class CreateAccountTest {

    /**
     * A new server is made in each setUp and stopped in tearDown, so no bank state carries over
     * from one test to the next.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        startErikSession(server)
        // The profile already holds one account of this product, as the count check further down
        // shows, so a limit of 2 leaves room for exactly one more.
        product.addProperty("maxAccounts", 2)
    }

    @After
    fun tearDown() {
        // sessionStore is global, so the session is cleared here to keep it out of the next test.
        sessionStore.clear()
        server.stop()
    }

    /**
     * This getter reads the server data again on each access, so addProperty edits the product
     * that the bank checks while the test runs. first throws if no product has this productId.
     */
    private val product get() = server.state.data.objects("savingsProducts").first { it.str("productId") == "ESAVING_ACCOUNT" }

    /**
     * The accounts of profile p-erik, read fresh from server state on each call. The !! and first
     * make the test fail at once if the customer or profile is missing.
     */
    private fun accounts() = server.state.customerByPersonalNumber("19750615-0034")!!.objects("profiles")
        .first { it.str("id") == "p-erik" }.objects("accounts")

    /**
     * Polls with await until shown finds the text and returns its view. On timeout it throws the
     * AssertionError again with every text on screen, so a failed wait shows what was there
     * instead.
     */
    private fun see(root: View, text: String): View = try {
        await { shown(root, text) }
    } catch (e: AssertionError) {
        throw AssertionError("$text not among ${shownTexts(root)}")
    }

    private fun tap(root: View, text: String) {
        // Walks from the matched view up its parents to the first one with a click listener or a
        // CompoundButton, since a checkbox handles clicks without a listener, and clicks it. It
        // throws NoSuchElementException if no view on the way up qualifies.
        generateSequence(see(root, text)) { it.parent as? View }.first { it.hasOnClickListeners() || it is CompoundButton }.performClick()
    }

    @Test
    fun namesTheAccountThenAfterTheSavingsKycOpensItOnceItsTermsAreOpened() {
        // The activity is only built here, not set up, so the theme can be set before onCreate
        // inflates any views.
        val overview = Robolectric.buildActivity(
            AccountManagerActivity::class.java, AccountManagerNavigation.createOpenSavingsAccountsIntent(RuntimeEnvironment.getApplication())
        )
        overview.get().setTheme(R.style.OakAppTheme)
        tap(overview.setup().get().window.decorView, "Öppna E-sparkonto")
        // The tap's answer may come later, and nextStartedActivity gives null until an activity is
        // started, so await keeps polling.
        val intent = await { shadowOf(overview.get()).nextStartedActivity }
        assertEquals(CreateAccountActivity::class.java.name, intent.component!!.className)

        // Robolectric does not launch the started activity by itself, so the test builds it from
        // the intent it caught.
        val controller = Robolectric.buildActivity(CreateAccountActivity::class.java, intent)
        controller.get().setTheme(R.style.OakAppTheme_ActionBar)
        val activity = controller.setup().get()
        val root = activity.window.decorView
        see(root, "Fria uttag")
        // takeIf gives null while the field is hidden, which keeps await polling until the name
        // step shows. The field starts out holding the product's name.
        val name = await { root.findViewById<EditText>(R.id.nameInputEditText)?.takeIf { it.isShown } }
        assertEquals("E-sparkonto", name.text.toString())
        // The bank refuses a name the profile already uses, and the flow stays on the name step
        // with that message.
        name.setText("sparkonto")
        tap(root, "Fortsätt")
        see(root, "Du har redan ett konto med det namnet.")

        name.setText("Buffert")
        tap(root, "Fortsätt")
        // An accepted name leads on to the product KYC activity, whose KycSteps extra under
        // "kycTitle" must name the REGULAR_SAVINGS area.
        val kyc = await { shadowOf(activity).nextStartedActivity }
        assertEquals(PRODUCT_KYC_ACTIVITY, kyc.component!!.className)
        assertEquals(ProductAreaName.REGULAR_SAVINGS, kyc.getParcelableExtra<KycSteps>("kycTitle")!!.areaName)

        // Hands a RESULT_OK back for the KYC intent, as a finished KYC would, and the flow then
        // moves on to the review.
        shadowOf(activity).receiveResult(kyc, Activity.RESULT_OK, null)
        see(root, "Granska och godkänn")
        see(root, "Buffert")
        tap(root, "Godkänn")
        // Approving before both mandatory terms are opened gives only this prompt, and the account
        // count stays unchanged.
        see(root, "Öppna och läs alla villkor innan du godkänner.")
        tap(root, "Allmänna villkor för E-sparkonto")
        tap(root, "Allmänna villkor för inlåning")
        // This is done only after the terms are opened, so the next approve reaches the bank. With
        // a limit of 1 and one account held, the bank refuses.
        product.addProperty("maxAccounts", 1)
        tap(root, "Godkänn")
        val refusal = await { ShadowDialog.getLatestDialog() }
        see(refusal.window!!.decorView, "Du har redan så många E-sparkonto som går att ha.")
        // The refusal opened nothing, so the profile still holds a single account of this product.
        assertEquals(1, accounts().count { it.str("productId") == "ESAVING_ACCOUNT" })
        refusal.dismiss()

        product.addProperty("maxAccounts", 2)
        tap(root, "Godkänn")
        // getLatestDialog keeps returning the dismissed refusal, so takeIf waits for a different
        // dialog.
        val done = await { ShadowDialog.getLatestDialog()?.takeIf { it !== refusal } }
        see(done.window!!.decorView, "Ditt sparkonto är öppnat")
        val opened = accounts().single { it.str("name") == "Buffert" }
        assertEquals("ESAVING_ACCOUNT", opened.str("productId"))
        // The success dialog shows the new account's clearing number and account number, read back
        // from the server and joined by ", ".
        see(done.window!!.decorView, "${opened.str("clearingNumber")}, ${opened.str("number")}")
        // Takes both activities through pause, stop and destroy before tearDown stops the server.
        controller.pause().stop().destroy()
        overview.pause().stop().destroy()
    }
}

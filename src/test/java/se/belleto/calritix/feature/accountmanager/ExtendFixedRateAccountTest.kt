/*
 * Drives the extend-fixed-rate-account flow end to end against the fake bank server. setUp starts
 * the server, signs the customer in and gives the fixed-rate account a binding end date. The test
 * then taps through the screens by their visible text and afterwards reads the server's state. see
 * and tap go through await, so each step acts only once the screen it needs has rendered.
 */
package se.belleto.calritix.feature.accountmanager

import android.view.View
import android.widget.CompoundButton
import bankserver.BankServer
import bankserver.objects
import bankserver.str
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.sparbankerna.calritix.R

/**
 * Erik's fixed-rate account ends its binding in ten days: the extension lists it. The settings
 * step asks for a binding period before going on; approve asks for every approval; the approved
 * extension binds the account anew at the bank from the end of its binding.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class ExtendFixedRateAccountTest {

    private lateinit var server: BankServer
    /**
     * This is taken from today's date once per test instance, and the final check expects exactly
     * twelve months added to this value.
     */
    private val bindingEnd = LocalDate.now().plusDays(10)

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        startErikSession(server)
        // The binding end is written to the server's account before the activity starts, so the
        // flow's first load already sees it.
        account().addProperty("bindingEndDate", bindingEnd.toString())
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /**
     * The account is looked up afresh on every call from the server's live state, so reads after
     * the flow see the server's updates; first throws if the profile or account is missing.
     */
    private fun account() = server.state.customerByPersonalNumber("19750615-0034")!!.objects("profiles")
        .first { it.str("id") == "p-erik" }.objects("accounts").first { it.str("id") == "a-erik-fr" }

    private fun see(root: View, text: String): View = try {
        await { shown(root, text) }
    } catch (e: AssertionError) {
        // The timeout is rewrapped so the failure names the missing text and lists every text that
        // was visible.
        throw AssertionError("$text not among ${shownTexts(root)}")
    }

    private fun tap(root: View, text: String) {
        val view = see(root, text)
        // The search climbs from the matched text view through its parents to the first view with
        // a click listener, or to a compound button, and clicks that; first throws
        // NoSuchElementException if no ancestor qualifies.
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() || it is CompoundButton }.performClick()
    }

    @Test
    fun extendsTheAccountFromTheEndOfItsBindingOnceAPeriodAndTheTermsAreChosen() {
        val extendIntent = AccountManagerNavigation.createExtendFixedRateAccountIntent(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(AccountManagerActivity::class.java, extendIntent)
        controller.get().setTheme(R.style.OakAppTheme)
        val root = controller.setup().get().window.decorView
        tap(root, "Fortsätt")
        see(root, "Kontot i dag")
        tap(root, "Fortsätt")
        // Pressing Fortsätt with no period chosen must show this validation text instead of
        // advancing.
        see(root, "Välj en bindningstid.")
        tap(root, "Välj bindningstid")
        tap(root, "1 år")
        tap(root, "Fortsätt")
        tap(root, "Godkänn")
        // Approving before the three consents are ticked must show this error rather than submit.
        see(root, "Du behöver godkänna alla villkor för att förlänga kontot.")
        tap(root, "Jag har tagit del av informationen om insättningsgarantin.")
        tap(root, "Jag förstår att pengarna är bundna under bindningstiden.")
        tap(root, "Jag godkänner de allmänna villkoren.")
        tap(root, "Godkänn")
        // This waits for the asynchronous submit by polling the server until the binding end lies
        // twelve months past the old end, e.g. ten days from today plus one year.
        await { account().str("bindingEndDate").takeIf { it == bindingEnd.plusMonths(12).toString() } }
        assertEquals("2.75", account().str("interestRate"))
        // Runs the activity through to destroy so it does not outlive the server stopped in
        // tearDown.
        controller.pause().stop().destroy()
    }
}

/*
 * Drives the fixed-rate account opening from the savings overview against the fake bank server,
 * tapping by visible text and typing into fields found by id. Both helpers wait through await on
 * the main looper, so each step runs only once its screen has rendered. Started activities are
 * read from Robolectric's shadow in order: first the product KYC intent, whose result is fed back,
 * then the signing intent. Server state is checked in between to tie the signing link to the
 * registered opening.
 */
package se.belleto.calritix.feature.accountmanager

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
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
import se.belleto.calritix.core.navigation.PRODUCT_KYC_ACTIVITY
import se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.sparbankerna.calritix.R

/**
 * Erik opens a fixed-rate account from the savings overview: binding period, from account and amount,
 * name and yield account. More than the from account holds is refused; with an amount it holds, the
 * opening is registered at the bank, the product KYC is asked, and the approved terms go to signing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class OpenFixedRateAccountTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        startErikSession(server)
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    private fun tap(root: View, text: String) {
        val view = try {
            await { shown(root, text) }
        } catch (e: AssertionError) {
            throw AssertionError("$text not among ${shownTexts(root)}")
        }
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() || it is CompoundButton }.performClick()
    }

    private fun type(root: View, id: Int, value: String) {
        // The field is awaited until it exists and is visible, since the amount and name fields
        // only appear on later steps.
        val field = await { root.findViewById<EditText>(id)?.takeIf { it.isShown } }
        field.setText(value)
    }

    @Test
    fun registersTheOpeningAndSignsItOnceTheAmountIsHeld() {
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(
            AccountManagerActivity::class.java, AccountManagerNavigation.createOpenSavingsAccountsIntent(context)
        )
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val root = activity.window.decorView

        tap(root, "Öppna Fasträntekonto")
        tap(root, "Välj bindningstid")
        tap(root, "1 år")
        tap(root, "Konto")
        tap(root, "Privatkonto")
        // 9000 is more than the chosen from account holds, so the next Fortsätt is expected to be
        // refused with the message awaited below.
        type(root, R.id.amountText, "9000")
        tap(root, "Fortsätt")
        // The check is only the wait itself, because await throws if the message never appears.
        await { shown(root, "Det finns inte tillräckligt med pengar på kontot.") }
        // setText replaces the refused amount with 8000, which the account does hold.
        type(root, R.id.amountText, "8000")
        tap(root, "Fortsätt")
        type(root, R.id.accountNameText, "Buffert")
        // The picker is found by id rather than by text; views lists the picker before its
        // children, so the picker itself is clicked if it has a listener.
        views(await { root.findViewById<View>(R.id.yieldAccountPicker) }).first { it.hasOnClickListeners() }.performClick()
        tap(root, "Sparkonto")
        tap(root, "Fortsätt")
        // nextStartedActivity removes the intent it returns, so the KYC intent is consumed here
        // and the later poll sees only the signing intent.
        val kyc = await { shadowOf(activity).nextStartedActivity }
        assertEquals(PRODUCT_KYC_ACTIVITY, kyc.component!!.className)
        val opening = server.state.customerByPersonalNumber("19750615-0034")!!.objects("profiles")
            .first { it.str("id") == "p-erik" }.objects("fixedRateOpenings").single()
        assertEquals("PENDING", opening.str("status"))
        assertEquals("8000", opening.str("amount"))
        // Reporting the KYC screen as completed lets the activity continue to the terms step.
        shadowOf(activity).receiveResult(kyc, Activity.RESULT_OK, null)

        tap(root, "Godkänn")
        await { shown(root, "Du behöver godkänna alla villkor för att öppna kontot.") }
        tap(root, "Jag har tagit del av informationen om insättningsgarantin.")
        tap(root, "Jag förstår att pengarna är bundna under bindningstiden.")
        tap(root, "Jag godkänner de allmänna villkoren.")
        tap(root, "Godkänn")
        val signing = await { shadowOf(activity).nextStartedActivity }
        assertEquals(SigningNavigation.SIGNING_ACTIVITY, signing.component!!.className)
        val args = signing.getParcelableExtra<SigningInitiationArgs.TdeArgs>(SigningNavigation.EXTRA_INITIATION_ARGS)!!
        // The signing link must point at the opening the server registered, matched through its
        // id.
        assertTrue(args.link.url.endsWith("savings/fixed-rate-accounts/${opening.str("id")}/sign"))
        controller.pause().stop().destroy()
    }
}

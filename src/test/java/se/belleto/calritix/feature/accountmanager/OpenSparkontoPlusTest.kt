/*
 * Drives the Sparkonto Plus opening from the savings overview against the fake bank server, with a
 * feature flag switched on for the test and cleared afterwards. see waits on the main looper for a
 * shown text, and tap climbs from that text to a clickable ancestor. The flow's checks run in
 * order: name validation, the product KYC intent fed back as completed, the rate text, terms
 * validation, and finally the signing intent. The signing intent is compared against the opening
 * the server registered.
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
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.PRODUCT_KYC_ACTIVITY
import se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.sparbankerna.calritix.R

/**
 * Erik opens a Sparkonto Plus from the savings overview: the account needs a name, the product KYC is
 * asked, approve needs the terms approved, and the approved opening is registered at the bank and signed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class OpenSparkontoPlusTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        startErikSession(server)
        // featureFlags is shared beyond this test, so tearDown resets it to an empty map to keep
        // this flag out of later tests.
        featureFlags.update(mapOf("PTR_RPAPP_SparkontoPlus_Change_Name" to true))
    }

    @After
    fun tearDown() {
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    private fun see(root: View, text: String): View = try {
        await { shown(root, text) }
    } catch (e: AssertionError) {
        throw AssertionError("$text not among ${shownTexts(root)}")
    }

    private fun tap(root: View, text: String) {
        // The search goes from the matched text view up through its parents to the first with a
        // click listener or that is a compound button; first throws if none qualifies.
        generateSequence(see(root, text)) { it.parent as? View }.first { it.hasOnClickListeners() || it is CompoundButton }.performClick()
    }

    @Test
    fun namesTheAccountAndSignsItsOpeningOnceTheTermsAreApproved() {
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(
            AccountManagerActivity::class.java, AccountManagerNavigation.createOpenSavingsAccountsIntent(context)
        )
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val root = activity.window.decorView

        tap(root, "Öppna Sparkonto Plus")
        // The name field is kept once found, and the later setText calls reuse the same view.
        val name = await { root.findViewById<EditText>(R.id.account_name_text)?.takeIf { it.isShown } }
        // Emptying any prefilled name makes the first Fortsätt hit the required-name check.
        name.setText("")
        tap(root, "Fortsätt")
        see(root, "Ge kontot ett namn.")
        name.setText("Buffert")
        tap(root, "Fortsätt")
        // nextStartedActivity removes the intent it returns, so the later poll sees only the
        // signing intent.
        val kyc = await { shadowOf(activity).nextStartedActivity }
        assertEquals(PRODUCT_KYC_ACTIVITY, kyc.component!!.className)
        // Reporting the KYC activity as completed lets the flow continue to the terms.
        shadowOf(activity).receiveResult(kyc, Activity.RESULT_OK, null)

        // The rate range uses a comma decimal separator and spaces around the percent sign,
        // matched after no-break spaces are replaced.
        see(root, "Från 1,25 % till 2,50 %")
        tap(root, "Godkänn")
        see(root, "Du behöver godkänna villkoren för att öppna kontot.")
        tap(root, "Jag har läst och godkänner avtalet och villkoren.")
        tap(root, "Godkänn")
        val signing = await { shadowOf(activity).nextStartedActivity }
        assertEquals(SigningNavigation.SIGNING_ACTIVITY, signing.component!!.className)
        val opening = server.state.customerByPersonalNumber("19750615-0034")!!.objects("profiles")
            .first { it.str("id") == "p-erik" }.objects("sparkontoPlusOpenings").single()
        assertEquals("Buffert", opening.str("name"))
        val args = signing.getParcelableExtra<SigningInitiationArgs.TdeArgs>(SigningNavigation.EXTRA_INITIATION_ARGS)!!
        // The signing link must end with the path of this opening's id.
        assertTrue(args.link.url.endsWith("savings/sparkonto-plus-accounts/${opening.str("id")}/sign"))
        controller.pause().stop().destroy()
    }
}

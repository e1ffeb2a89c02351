/*
 * Exercises the cards overview under Robolectric against BankServer, in the sv-SE locale that the
 * formatted amounts and month names depend on. setUp starts the server and a session, then opens
 * the overview, so every test begins on the first card. The class's own helpers poll and search:
 * waitFor repeats a lookup, advancing the main looper, until it gives non-null or AWAIT_MILLIS
 * passes; find and count walk the visible view tree by exact text or content description; click
 * walks up from a found view to the nearest ancestor with a click listener. Tests that build other
 * activities reassign activity, and every helper reads that field.
 */
package se.belleto.calritix.cards.overview

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.bool
import bankserver.byId
import bankserver.objOrNull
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
import se.belleto.calritix.cards.common.session.CardsSession
import se.belleto.calritix.cards.overview.cardfunctions.cardsettings.debit.DebitCardSettingsFragment
import se.belleto.calritix.cards.overview.cardfunctions.cardsettings.debit.DebitCardSettingsViewModel
import se.belleto.calritix.cards.overview.viewmodel.CardOverviewAction
import se.belleto.calritix.cards.overview.viewmodel.OverviewViewModel
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.createCardsIntent
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lib.dataconsentstorage.DataStorage
import se.belleto.calritix.lib.dataconsentstorage.DataStorageItem

/**
 * The cards overview as the drawer opens it, for Erik (a blocked and an open debit card, a credit card with a
 * supplementary card): the carousel and the selected card's details, the temporary block, the card settings,
 * the credit information with the credit limit's web page and a supplementary card, against the bank server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h3000dp")
class CardsOverviewTest {

    private lateinit var server: BankServer
    /**
     * Reassigned by tests that build their own instance; find, click, sheet and fragments all read
     * it.
     */
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber("19750615-0034")!!
        val session = server.state.newSession(customer, "securitytoken")
        sessionStore.start(UserSession(token = session.token, userId = "100456", profileId = "p-erik", customerType = CustomerType.PRIVATE))
        // Built after the session starts, so the overview's first load is made as this customer.
        activity = Robolectric.buildActivity(CardsOverviewActivity::class.java, createCardsIntent(RuntimeEnvironment.getApplication()))
            .setup().get()
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /**
     * Read from the server on each call, so assertions see the state after the screen's requests.
     */
    private fun erikCard(id: String) = server.state.customerByPersonalNumber("19750615-0034")!!
        .byId("profiles", "p-erik")!!.byId("cards", id)!!

    @Test
    fun showsTheCardsInTheCarouselAndTheSelectedCardsDetails() {
        // The first card's number shows once the overview has loaded and the carousel starts on
        // it.
        waitFor { find("**** **** **** 0934") }
        // The text is the next-card button's content description, which find also matches.
        click("Nästa kort, 2 av 3")
        waitFor { find("**** **** **** 5521") }
        // The open debit card offers its information, PIN, settings, wallets and block.
        listOf("Kortuppgifter", "Visa PIN-kod", "Kortinställningar", "Digitala betallösningar", "Spärra kort").forEach {
            assertNotNull(it, find(it))
        }
    }

    @Test
    fun blocksADebitCardForAWhileAndOpensItAgain() {
        selectCard("c-erik-2", "**** **** **** 5521")
        click("Spärra kort")
        click("Spärra kortet tillfälligt")
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        waitFor { find("Kortet är tillfälligt spärrat") }
        // The server marks the card with TEMP_BLOCK.
        assertEquals("TEMP_BLOCK", erikCard("c-erik-2").str("block"))

        click("Öppna kortet")
        // waitFor needs a non-null result, so this returns true once the banner is gone and null
        // to keep polling.
        waitFor { if (find("Kortet är tillfälligt spärrat") == null) true else null }
        assertEquals("NONE", erikCard("c-erik-2").str("block"))
    }

    @Test
    fun theBankRefusesToBlockACardBlockedForGood() {
        waitFor { find("**** **** **** 0934") }
        // The test sends the ViewModel action directly, without the UI, to ask for c-erik-1's
        // access to be turned off.
        ViewModelProvider(activity)[OverviewViewModel::class.java]
            .onAction(CardOverviewAction.SetCardAccess("c-erik-1", accessOn = false))
        waitFor { find("Kortet är spärrat och kan inte öppnas igen.") }
        assertEquals("HARD_BLOCK", erikCard("c-erik-1").str("block"))
    }

    @Test
    fun cardSettingsTurnOffAtmWithdrawalsAndOfferDeniedPurchaseNotificationsOnce() {
        selectCard("c-erik-2", "**** **** **** 5521")
        click("Kortinställningar")
        click("Uttag i automat")
        waitFor { find("Av") }
        // The bank holding the new value alone is not enough; waitForService also waits until both
        // switches stop loading.
        waitForService("atmWithdrawals", false)

        // Internet purchases off, then on again: the offer of notifications about denied purchases shows.
        click("Internetköp")
        waitForService("internetPurchases", false)
        // Two "Av" labels mean both switches show off.
        waitFor { if (count("Av") == 2) true else null }
        click("Internetköp")
        // waitFor returns Any, so the sheet found by its tag is cast back.
        val offer = waitFor { sheet(OFFER) } as DialogFragment
        val offerView = offer.requireDialog().window!!.decorView
        assertNotNull(find("Vill du få en notis när ett köp nekas?", offerView))
        // The matched text view may not be clickable itself, so the nearest ancestor with a click
        // listener is clicked.
        generateSequence(find("Nej", offerView)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        idle()
        // Answering the offer stores that it has been shown, which is what stops it coming back
        // below.
        assertEquals(true, DataStorage.getBoolean(DataStorageItem.CARDS_SEEN_DENIED_TRANSACTIONS_ENROLLMENT_DIALOG_PREF, false))

        // Asked once: off and on again, the offer is not made again.
        click("Internetköp")
        waitForService("internetPurchases", false)
        waitFor { if (count("Av") == 2) true else null }
        click("Internetköp")
        // The offer is decided on the bank's answer: wait for it, so it can't reach the next test.
        waitForService("internetPurchases", true)
        waitFor { if (count("Av") == 1) true else null }
        idle()
        assertNull(sheet(OFFER))
    }

    @Test
    fun aSettingOfATemporarilyBlockedCardIsRefusedAndTheSwitchStaysAsItWas() {
        erikCard("c-erik-2").addProperty("block", "TEMP_BLOCK")
        selectCard("c-erik-2", "**** **** **** 5521")
        click("Kortinställningar")
        click("Uttag i automat")
        // The test waits for something not to change, so it gives a fixed 20 rounds of idling and
        // 20 ms sleeps, instead of a condition.
        repeat(20) { idle(); Thread.sleep(20) }
        assertNotNull(find("På"))
        assertNull(find("Av"))
        // The server still holds the service as enabled.
        assertEquals(true, erikCard("c-erik-2").objOrNull("services")!!.objOrNull("atmWithdrawals")!!.bool("enabled"))
    }

    @Test
    fun creditCardInternetPurchasesTurnedOffStayOffWhenTheScreenIsTurned() {
        // A separate controller is built so it can be recreated; the activity built in setUp stays
        // behind, unused by the helpers.
        val controller = Robolectric.buildActivity(CardsOverviewActivity::class.java, createCardsIntent(RuntimeEnvironment.getApplication())).setup()
        activity = controller.get()
        selectCard("c-erik-3", "**** **** **** 3307")
        click("Kortinställningar")
        click("Internetköp")
        waitFor { find("Av") }
        // For the credit card the flag sits directly on the card, not under services as for the
        // debit card.
        assertEquals(false, erikCard("c-erik-3").objOrNull("internetPurchases")!!.bool("enabled"))

        // Turned (the activity made again), the switch shows the bank's answer, not the card as the settings opened.
        controller.recreate()
        activity = controller.get()
        waitFor { find("Internetköp") }
        idle()
        assertNotNull(find("Av"))
        assertNull(find("På"))
    }

    @Test
    fun creditInformationShowsTheCreditFeesAndPurchasesByMonth() {
        selectCard("c-erik-3", "**** **** **** 3307")
        click("Kreditinformation")
        waitFor { find("december 2026") }
        // With the sv-SE locale the amount uses a non-breaking space between thousands and a comma
        // for decimals.
        waitFor { find("50\u00a0000,00") }
        waitFor { find("495,00 kr") }
        waitFor { find("november 2026") }
        waitFor { find("Ändra kreditgräns") }

        // The information sheets: how to dispute a purchase, and transfers from the credit for the card's product.
        click("Reklamera köp")
        // The first dialog fragment found anywhere in the fragment tree is taken to be the dispute
        // sheet.
        val dispute = waitFor { fragments().filterIsInstance<DialogFragment>().firstOrNull() } as DialogFragment
        assertNotNull(waitFor { find("Reklamera hos kortutgivaren", dispute.requireDialog().window!!.decorView) })
        dispute.dismiss()
        idle()
        click("Överför till konto")
        waitFor { find("Exempel: du för över 10 000 kr. Avgiften är 2 procent, minst 35 kr, alltså 200 kr.") }
    }

    @Test
    fun changingTheCreditLimitOpensTheChangeForTheCard() {
        selectCard("c-erik-3", "**** **** **** 3307")
        click("Kreditinformation")
        click("Ändra kreditgräns")
        // nextStartedActivity removes the intent from the recorded queue as it reads it.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("se.belleto.calritix.cards.creditcardlimit.CreditLimitChangeActivity", started.component!!.className)
        // This is the same extra key that CreditLimitChangeTest puts on its intent, so the two
        // tests agree on it.
        assertEquals("c-erik-3", started.getStringExtra("se.belleto.calritix.cards.CardsNavigation.extraCreditCardId"))
    }

    @Test
    fun aSupplementaryCardIsShownAndBlockedForAWhile() {
        selectCard("c-erik-3", "**** **** **** 3307")
        click("Lisa Berg")
        waitFor { find("**** **** **** 8814") }
        // The main card's number still shows beside the supplementary card's.
        assertNotNull(find("**** **** **** 3307"))
        click("Spärra tillfälligt")
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        waitFor { find("Öppna kortet") }
        // Only the supplementary card is marked; the main card has no tempBlocked value at all.
        assertEquals(true, erikCard("c-erik-4").bool("tempBlocked"))
        assertEquals(null, erikCard("c-erik-3").bool("tempBlocked"))
    }

    @Test
    fun aWalletsAnswerComingBackAsADeepLinkIsConfirmedOrExplained() {
        // The id must equal the key inside results[s1] in the link, written percent-encoded there.
        CardsSession.sessionId = "s1"
        val approved = open("https://app.bank.example/digitalwallet?walletId=CLICK_TO_PAY&results%5Bs1%5D=DECLINED%7CAPPROVED")
        val confirmation = waitFor {
            // This activity is not assigned to the field, so its fragments, and children down two
            // levels, are searched here directly.
            approved.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it.childFragmentManager.fragments.flatMap { c -> c.childFragmentManager.fragments } }
                .filterIsInstance<DialogFragment>().firstOrNull()
        } as DialogFragment
        assertNotNull(find("Kortet är tillagt i Click to Pay", confirmation.requireDialog().window!!.decorView))

        // Assigned to the field so that waitFor and find search this new activity.
        activity = open("https://app.bank.example/digitalwallet?walletId=CLICK_TO_PAY&results%5Bs1%5D=CANCELLED")
        waitFor { find("Du avbröt, så kortet lades inte till.") }
    }

    @Test
    fun aWalletsConfirmationIsNotShownAgainOnComingBackFromTheCardSettings() {
        CardsSession.sessionId = "s1"
        activity = open("https://app.bank.example/digitalwallet?walletId=CLICK_TO_PAY&results%5Bs1%5D=APPROVED")
        val confirmation = waitFor { fragments().filterIsInstance<DialogFragment>().firstOrNull() } as DialogFragment
        // The confirmation is closed with its own button, as a user would.
        find("Klar", confirmation.requireDialog().window!!.decorView)!!.performClick()
        idle()

        selectCard("c-erik-2", "**** **** **** 5521")
        click("Kortinställningar")
        waitFor { find("Uttag i automat") }
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { find("Kortinställningar") }
        // A few extra idles give a dialog that would show again the chance to appear before the
        // check.
        repeat(5) { idle() }
        assertNull(fragments().filterIsInstance<DialogFragment>().firstOrNull())
    }

    /**
     * The link is set as the intent's data, as a deep link delivers it.
     */
    private fun open(link: String): FragmentActivity =
        Robolectric.buildActivity(
            CardsOverviewActivity::class.java,
            createCardsIntent(RuntimeEnvironment.getApplication()).setData(android.net.Uri.parse(link))
        ).setup().get()

    private companion object {
        // The sheet's tag is this fully qualified name, looked up by sheet().
        const val OFFER = "se.belleto.calritix.cards.overview.DeniedTransactionsNotificationsEnrollmentBottomSheetFragment"
    }

    /**
     * Waits for the first card so the overview has loaded, then selects through the ViewModel
     * instead of swiping, and waits for the chosen number to show.
     */
    private fun selectCard(id: String, number: String) {
        waitFor { find("**** **** **** 0934") }
        ViewModelProvider(activity)[OverviewViewModel::class.java].onAction(CardOverviewAction.SelectCard(id))
        waitFor { find(number) }
    }

    /**
     * Advances the main looper's clock by 50 ms, running the tasks that come due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))

    /** Waits until the bank holds the card service [key] of c-erik-2 as [enabled] and the settings have its answer. */
    private fun waitForService(key: String, enabled: Boolean) = waitFor {
        // single() requires exactly one settings fragment in the tree.
        val settings = fragments().filterIsInstance<DebitCardSettingsFragment>().single()
        val states = ViewModelProvider(settings)[DebitCardSettingsViewModel::class.java]
            .let { listOf(it.internetPurchasesUiState.value, it.atmWithdrawalsUiState.value) }
        // Returns true only when the server holds the value and neither switch is still loading;
        // otherwise null keeps waitFor polling.
        if (erikCard("c-erik-2").objOrNull("services")!!.objOrNull(key)!!.bool("enabled") == enabled &&
            states.none { it.loading }
        ) true else null
    }

    private fun waitFor(lookup: () -> Any?): Any {
        // Each round sleeps 20 ms and then idles the looper, so delayed posts and the server's
        // replies can both arrive.
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (lookup() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        // The lookup runs once more here, and if it is still null the !! fails the test; a lookup
        // that clicks also clicks again.
        return lookup()!!
    }

    private fun click(text: String) {
        val view = waitFor { find(text) } as View
        // first() throws when no view up to the root has a click listener.
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        idle()
    }

    private fun answerDialog(button: Int) {
        // Only dialog fragments whose dialog is an AlertDialog count, so bottom sheets are
        // skipped.
        val dialog = waitFor { fragments().filterIsInstance<DialogFragment>().firstOrNull { it.dialog is AlertDialog } } as DialogFragment
        (dialog.requireDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }

    /**
     * Looks only among the activity's top-level fragments, by tag.
     */
    private fun sheet(tag: String): DialogFragment? =
        activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment

    private fun fragments(): List<Fragment> {
        // Depth-first: each fragment comes before its children.
        fun all(fragment: Fragment): List<Fragment> = listOf(fragment) + fragment.childFragmentManager.fragments.flatMap(::all)
        return activity.supportFragmentManager.fragments.flatMap(::all)
    }

    private fun all(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { all(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Counts only TextViews whose whole text equals the text, and skips any subtree whose root is
     * not VISIBLE.
     */
    private fun count(text: String, root: View = activity.window.decorView): Int = when {
        root.visibility != View.VISIBLE -> 0
        root is TextView && root.text.toString() == text -> 1
        root is ViewGroup -> (0 until root.childCount).sumOf { count(text, root.getChildAt(it)) }
        else -> 0
    }

    /**
     * Depth-first, returning the first visible view whose text or content description equals the
     * text exactly; a hidden parent hides its whole subtree.
     */
    private fun find(text: String, root: View = activity.window.decorView): View? = when {
        root.visibility != View.VISIBLE -> null
        root is TextView && root.text.toString() == text -> root
        root.contentDescription?.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(text, root.getChildAt(it)) }
        else -> null
    }
}

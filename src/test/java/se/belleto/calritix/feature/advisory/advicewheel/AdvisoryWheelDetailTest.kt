/*
 * Drives the advice wheel under Robolectric against a local BankServer, as a logged-in private
 * customer. setUp starts the server and the client session, and tearDown undoes both in reverse
 * order. Each UI test opens a fresh AdvisoryActivity, taps an area and then a card by their
 * visible texts, and checks either the page's texts or the intent recorded for the activity its
 * button starts. The helpers work together: views flattens the view tree, tap clicks the clickable
 * view holding a text, and await polls the shown texts until a condition holds.
 */
package se.belleto.calritix.feature.advisory.advicewheel

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.str
import com.google.android.material.slider.Slider
import com.xwray.groupie.Section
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
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.AdvisoryNavigation
import se.belleto.calritix.core.navigation.CREATE_ACCOUNT_ACTIVITY
import se.belleto.calritix.core.navigation.ENGAGEMENT_MANAGER_ACTIVITY
import se.belleto.calritix.core.navigation.EXTRA_ACTIVATE_QUICK_BALANCE
import se.belleto.calritix.core.navigation.InsuranceNavigation
import se.belleto.calritix.core.navigation.LoanNavigation
import se.belleto.calritix.core.navigation.MonthlySavingsNavigation
import se.belleto.calritix.core.navigation.SUBSCRIPTION_MANAGER_ACTIVITY
import se.belleto.calritix.core.navigation.SavingsInvestmentsNavigation
import se.belleto.calritix.core.navigation.SettingsNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.advisory.AdvisoryActivity
import se.belleto.calritix.feature.advisory.advicewheel.contentadapters.PropertyAdapter
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.sparbankerna.calritix.R

/** The advice wheel's detail pages: each card opens its information page or the app's own screen for it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class AdvisoryWheelDetailTest {

    /**
     * Started fresh for each test and stopped after it; its state supplies both the customer and
     * the session token.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // The !! makes setup fail at once if the server state has no customer with this personal
        // number.
        val customer = server.state.customerByPersonalNumber("19750615-0034")!!
        // profileId is set on the server's session before its values are copied into UserSession,
        // so both sides carry the same profile.
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-erik" }
        sessionStore.start(
            UserSession(
                token = session.token, userId = customer.str("userId")!!, profileId = session.profileId,
                customerType = CustomerType.PRIVATE
            )
        )
    }

    @After
    fun tearDown() {
        // The session is cleared before the server stops, so the next test starts from an empty
        // store.
        sessionStore.clear()
        server.stop()
    }

    /** Advice and guidance → the wheel's [area] → its card [card]. */
    private fun openCard(area: String, card: String): Pair<Activity, View> {
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(AdvisoryActivity::class.java, AdvisoryNavigation.generateIntent(context))
        // The theme is set on the activity instance before setup() runs its lifecycle, so the
        // views inflated in onCreate get it.
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val root = activity.window.decorView
        // Each tap waits for its text first, because tap uses first() and throws if the text is
        // not shown yet.
        await(root) { area in it }
        tap(root, area)
        await(root) { card in it }
        tap(root, card)
        // The activity is returned so callers can read its next started intent, and the root so
        // they can keep awaiting texts.
        return activity to root
    }

    @Test
    fun theSpontaneousSavingCardTellsHowAndTurnsOnTheQuickBalance() {
        val (activity, root) = openCard("Få koll på vardagsekonomin", "Spontansparande")
        await(root) { "Så kommer du igång" in it && "Börja spontanspara" in it }
        tap(root, "Börja spontanspara")
        // nextStartedActivity is null if no activity was started, which makes both asserts below
        // fail.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SettingsNavigation.SETTINGS_ACTIVITY, started?.component?.className)
        // The default is false, so a missing extra fails the same way as an extra set to false.
        assertEquals(true, started?.getBooleanExtra(EXTRA_ACTIVATE_QUICK_BALANCE, false))
    }

    @Test
    fun theGatherLoansCardTellsHowAndAppliesForALoan() {
        val (activity, root) = openCard("Få koll på vardagsekonomin", "Samla dina lån")
        await(root) { "Ansök om privatlån" in it }
        tap(root, "Ansök om privatlån")
        // Only the class names are compared: the loan flow's intent is built here only to learn
        // its target class.
        assertEquals(
            LoanNavigation.loanFlowIntent(activity).component?.className,
            shadowOf(activity).nextStartedActivity?.component?.className
        )
    }

    @Test
    fun theIncomeCardTellsHowToSecureTheIncome() {
        val (_, root) = openCard("Skaffa rätt försäkringar", "Skydda din inkomst")
        await(root) { "Det här kan du göra" in it && "Hitta din a-kassa" in it && "Om arbetslöshetsförsäkringen" in it }
    }

    @Test
    fun theDepositCardCalculatesFifteenPercentOfThePriceAndOpensASavingsAccount() {
        val (activity, root) = openCard("Köpa bostad", "Kontantinsats")
        // The deposit shown is 15 % of the price: 0.15 × 3 000 000 = 450 000 kr.
        await(root) { "Bostadens pris" in it && "3 000 000 kr" in it && "450 000 kr" in it }
        // single() fails if the page shows no slider or more than one.
        val slider = views(root).filterIsInstance<Slider>().single()
        // The next await expects two presses to raise the price by 100 000 kr, to 3 100 000 kr.
        repeat(2) { press(slider, KeyEvent.KEYCODE_DPAD_RIGHT) }
        // 3 100 000 kr: 465 000 kr
        await(root) { "3 100 000 kr" in it && "465 000 kr" in it }
        tap(root, "Börja spara")
        assertEquals(CREATE_ACCOUNT_ACTIVITY, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    @Test
    fun theOtherCardsOpenTheAppsScreensForThem() {
        // Insurance cards are told apart only by the start extra, so their expected value is the
        // class name and the destination, joined by a space.
        val insurance = InsuranceNavigation.INSURANCE_ACTIVITY
        listOf(
            Triple("Få koll på vardagsekonomin", "Utgiftskollen", ENGAGEMENT_MANAGER_ACTIVITY),
            Triple("Få koll på vardagsekonomin", "Abonnemangshjälpen", SUBSCRIPTION_MANAGER_ACTIVITY),
            Triple("Skaffa rätt försäkringar", "Sjukvårdsförsäkring", "$insurance OVERVIEW_LIFE_AND_HEALTH"),
            Triple("Skaffa rätt försäkringar", "Hemförsäkring", "$insurance OVERVIEW_HOME"),
            Triple("Skaffa rätt försäkringar", "Bilförsäkring", "$insurance OVERVIEW_VEHICLE"),
            Triple("Förbereda för pensionen", "Se din pension", "se.belleto.calritix.feature.pensionprivate.holdings.activity.PensionHoldingsActivity"),
            Triple("Förbereda för pensionen", "Pensionsrådgivning", "se.belleto.calritix.feature.pensionadvice.PensionAdviceActivity"),
            Triple("Förbereda för pensionen", "Månadsspara", MonthlySavingsNavigation.MONTHLY_SAVINGS_ACTIVITY),
            Triple("Förbereda för pensionen", "Ditt sparande", SavingsInvestmentsNavigation.SAVINGS_INVESTMENTS_ACTIVITY),
            Triple("Spara till en buffert", "Sparkonto", CREATE_ACCOUNT_ACTIVITY),
            Triple("Spara till en buffert", "Månadsspara till bufferten", MonthlySavingsNavigation.MONTHLY_SAVINGS_ACTIVITY),
        ).forEach { (area, card, expected) ->
            val (activity, _) = openCard(area, card)
            // Each card gets its own activity from openCard, so this intent belongs only to the
            // current card.
            val started = shadowOf(activity).nextStartedActivity
            // This is read for every card; listOfNotNull drops it when it is absent, leaving only
            // the class name, as in the non-insurance rows.
            val destination = started?.getStringExtra(InsuranceNavigation.EXTRA_START_NAV_DATA)
            // The card name is the assert message, so a failure names the card that went wrong.
            assertEquals(card, expected, listOfNotNull(started?.component?.className, destination).joinToString(" "))
        }
    }

    @Test
    fun thePropertyPageHasOneSpaceBetweenItsCards() {
        // The adapter is built directly with three empty sections and no-op callbacks, so no
        // activity or server is involved.
        val page = PropertyAdapter(Section(), Section(), Section(), {}, {}, {})
        val cards = (0 until page.itemCount).filter { page.getItem(it) is OakActionCardImageRightItem }
        // Two differences of 2 mean exactly three cards, each two positions after the last, for
        // example at 3, 5 and 7: one item lies between neighbours.
        assertEquals(listOf(2, 2), cards.zipWithNext { a, b -> b - a })
    }

    private fun press(slider: Slider, keyCode: Int) {
        // The slider is focused before the keys are sent; the down and up events together make one
        // key press.
        slider.requestFocus()
        slider.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        slider.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
    }

    private fun tap(root: View, text: String) {
        // The text must match exactly and without the space replacement await does, and first()
        // throws if no shown TextView has it.
        var view: View? = views(root).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }
        // Climbs from the text to its nearest clickable ancestor, because the text often sits
        // inside a clickable row; with none, view ends null and !! throws.
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        // Runs the work the click posted to the main thread before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first pre-order: the view itself, then each child's subtree in child order.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun await(root: View, done: (List<String>) -> Boolean): List<String> {
        val texts = {
            views(root).filterIsInstance<TextView>().filter { it.isShown }
                .map { it.text.toString().replace('\u00a0', ' ').replace('\u202f', ' ') }
        }
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            // Each round first runs pending main-looper work, such as results posted back from
            // server calls, and then reads the texts.
            shadowOf(Looper.getMainLooper()).idle()
            texts().takeIf(done)?.let { return it }
            // The short sleep gives other threads time between polls until the deadline.
            Thread.sleep(20)
        }
        // The message lists the texts shown at timeout, so a failure shows what was on screen
        // instead.
        throw AssertionError("not shown in ${texts()}")
    }
}

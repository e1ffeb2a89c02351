/*
 * Robolectric tests open the mortgage offering guide by its class name and follow its pages
 * against a BankServer, using a session made with the security-token method. The pages open as
 * dialogs, so a test waits on the latest dialog's decor view. It dismisses that dialog and lets
 * the main looper run before clicking on the activity again. click finds a shown text and clicks
 * its nearest clickable ancestor, and await polls the shown texts until a condition holds or
 * AWAIT_MILLIS pass. Navigation out of the guide is checked through the next activity the shadow
 * records.
 */
package se.belleto.calritix.feature.mortgageoffering

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import java.time.Duration
import androidx.appcompat.app.AlertDialog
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
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethod
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.sparbankerna.calritix.R

/** The mortgage offering guide, opened by name as the mortgage offer picker opens it: the bank's figures and the three choices. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class OfferingActivityTest {

    private lateinit var server: BankServer
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        server = BankServer.start()
        // The !! fails setup at once if the server data has no customer with this personal number.
        val session = server.state.newSession(server.state.customerByPersonalNumber("19800101-0012")!!, "securitytoken")
        sessionStore.start(
            UserSession(
                token = session.token, userId = "100123", profileId = session.profileId,
                authenticationMethod = AuthenticationMethod(AuthenticationMethodCode.SECURITY_TOKEN)
            )
        )
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    private fun open() {
        // Built from the class name as a string, the way the offer picker opens the guide.
        val intent = Navigator.createIntent(RuntimeEnvironment.getApplication(), "se.belleto.calritix.feature.mortgageoffering.OfferingActivity")
        activity = Robolectric.buildActivity(OfferingActivity::class.java, intent)
            .apply { get().setTheme(R.style.OakAppTheme) }.setup().get()
    }

    @Test
    fun theLandingPageShowsTheBanksFiguresAndEachChoiceOpensItsPage() {
        open()
        // The 85 % and 3,49 % come from the server's offering data.
        await(activity.window.decorView) { "Låna upp till 85 % av bostadens värde" in it && "Ränta från 3,49 %" in it }

        click(string(R.string.landing_page_section_2_button_mortgage_in_another_bank))
        await(dialogRoot()) { string(R.string.in_another_bank_description) in it }
        // Dismissing and then idling lets the dialog close before the next text is looked for on
        // the activity.
        ShadowDialog.getLatestDialog()!!.dismiss()
        idle()

        click(string(R.string.buying_new_accommodation_title))
        await(dialogRoot()) { string(R.string.buying_new_accommodation_description) in it }
        ShadowDialog.getLatestDialog()!!.dismiss()
        idle()

        click(string(R.string.already_have_mortgage_title))
        await(dialogRoot()) { string(R.string.already_have_mortgage_read_more_and_apply) in it }
    }

    @Test
    fun theAlreadyHaveMortgagePagesLinksOpenTheTemplateNoteAndTheIncreasePageWhichStartsMortgageMore() {
        open()
        await(activity.window.decorView) { "Ränta från 3,49 %" in it }
        click(string(R.string.already_have_mortgage_title))
        // The page's root is kept, so later clicks go to this page even after another dialog opens
        // on top of it.
        val page = dialogRoot()
        await(page) { string(R.string.already_have_mortgage_use_offer_as_template) in it }

        click(string(R.string.already_have_mortgage_use_offer_as_template), page)
        await(dialogRoot()) { string(R.string.use_offer_as_template_description) in it }
        ShadowDialog.getLatestDialog()!!.dismiss()
        idle()

        click(string(R.string.already_have_mortgage_read_more_and_apply), page)
        val increase = dialogRoot()
        await(increase) { string(R.string.new_loan_redesign_section_mortgage_more_increase_description) in it }
        // The same text on the increase page is expected to start MortgageMoreActivity, which the
        // shadow records as the next started activity.
        click(string(R.string.already_have_mortgage_read_more_and_apply), increase)
        assertEquals(
            "se.belleto.calritix.loan.mortgagemore.activity.MortgageMoreActivity",
            shadowOf(activity).nextStartedActivity.component!!.className
        )
    }

    @Test
    fun theOtherBanksLinkOpensTheChosenAccommodationsPage() {
        open()
        await(activity.window.decorView) { "Ränta från 3,49 %" in it }
        click(string(R.string.landing_page_section_2_button_mortgage_in_another_bank))
        val page = dialogRoot()
        await(page) { string(R.string.in_another_bank_transfer_mortgage_link) in it }

        click(string(R.string.in_another_bank_transfer_mortgage_link), page)
        // The cast throws if the latest dialog is not an AlertDialog.
        val choice = ShadowDialog.getLatestDialog() as AlertDialog
        await(choice.window!!.decorView) { string(R.string.in_another_bank_accommodation_tenant_ownership_option) in it }
        // Picks the list item at position 1, then confirms with the positive button.
        choice.listView.performItemClick(null, 1, 1L)
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(
            "https://portal.example/app/ib/lana/nytt-bolan-flytta/0",
            shadowOf(activity).nextStartedActivity.data.toString()
        )
    }

    @Test
    fun withoutTheBanksFiguresTheBulletsStayWithoutThem() {
        // Without the offering data the guide has no figures to put into its texts.
        server.state.data.remove("mortgageOffering")
        open()
        // The two spaces are where the percentage would go; the text is shown with nothing in its
        // place.
        val texts = await(activity.window.decorView) { "Låna upp till  av bostadens värde" in it }
        assertTrue(texts.none { "85 %" in it })
    }

    /**
     * The !! throws if no dialog has been shown yet.
     */
    private fun dialogRoot(): View = ShadowDialog.getLatestDialog()!!.window!!.decorView

    private fun click(text: String, root: View = activity.window.decorView) {
        // Idling before the search lets pending layout and dialogs settle.
        idle()
        val view = views(root).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }
            ?: throw AssertionError("no \"$text\" on the screen; it shows ${texts(root)}")
        // Climbs the parent chain from the text; first throws if no view on it is clickable.
        generateSequence<View>(view) { it.parent as? View }.first { it.isClickable }.performClick()
        idle()
    }

    /**
     * Moves the main looper's clock on by 100 ms, so tasks posted with a delay up to that run too.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Depth-first and root first, so the list follows the screen's view order.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun texts(root: View) = views(root).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    /**
     * Each round runs 100 ms of looper time and sleeps 20 ms of real time for background work. The
     * condition is checked before the deadline, so it returns the matching texts even on the last
     * round. Past the deadline it throws with the screen's texts.
     */
    private fun await(root: View, done: (List<String>) -> Boolean): List<String> {
        val end = System.currentTimeMillis() + AWAIT_MILLIS
        while (true) {
            idle()
            Thread.sleep(20)
            val texts = texts(root)
            if (done(texts)) return texts
            if (System.currentTimeMillis() > end) throw AssertionError("not shown; the screen shows $texts")
        }
    }

    private fun string(res: Int) = RuntimeEnvironment.getApplication().getString(res)
}

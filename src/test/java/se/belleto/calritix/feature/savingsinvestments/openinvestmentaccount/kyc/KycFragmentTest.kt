/*
 * Tests the KYC questions step of opening an equity trader account in Robolectric against an
 * in-process bank server, signed in as a private customer. openKyc starts
 * OpenInvestmentAccountActivity, taps the equity trader button until the navigation host shows the
 * KYC fragment, and waits for the questions to load. The tests answer by tapping option texts and
 * a picker dialog, then press continue. They check the answers the server stored and the next
 * page, or the per-question errors and that nothing was stored. The helpers read visible texts
 * depth-first, and awaitTexts runs the main looper between reads so the app's posted work and the
 * server's responses can arrive.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.kyc

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.objOrNull
import bankserver.objects
import bankserver.startSession
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.EnterDetailsFragment
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.OpenInvestmentAccountActivity
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.touch
import se.belleto.calritix.ui.picker.OakPicker

/** The KYC step of opening an equity trader account: from the start page's button, the bank's questions. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class KycFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun customerAnswersTheBanksQuestionsAndGoesOnToApplyForTheAccount() {
        val (activity, kyc) = openKyc()
        val view = kyc.requireView()
        // The purpose question's title and option texts are shown once the questions have loaded.
        assertTrue(texts(view).containsAll(listOf(activity.getString(R.string.oia_kyc_savingPurposeAnswerOptions), "Pension", "Lön eller pension")))

        // One option each for the purpose, frequency and origin-of-money questions.
        listOf("Pension", "Varje månad", "Sparade pengar").forEach { findText(view, it)!!.performClick() }
        // The amount picker is found by its prompt text inside the questionnaire and touched again
        // until its AlertDialog opens.
        await { touch(view.findViewById<View>(R.id.kycQuestionnaire).let { findText(it, activity.getString(R.string.oia_kyc_select_one_option))!! }); ShadowDialog.getLatestDialog() is AlertDialog }
        // After the interval is picked, the picker shows the chosen interval as its text.
        clickRow((ShadowDialog.getLatestDialog() as AlertDialog).window!!.decorView, "100 001–500 000 kr")
        assertTrue("100 001–500 000 kr" in texts(view))
        view.findViewById<View>(R.id.continueButton).performClick()

        // The bank keeps the answers, and the flow goes on to the details page, where the account is applied for.
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host)!!
        // The flow moving to the details page means the server accepted the answers.
        await { host.childFragmentManager.primaryNavigationFragment is EnterDetailsFragment }
        val kept = server.state.customerByPersonalNumber("19800101-0012")!!.objOrNull("openAccountKyc")!!
        // The server stores option ids, not labels, so the tapped "Pension" is stored as
        // purpose-1, and the interval's id is stored under its own key.
        assertEquals(listOf("purpose-1"), kept.getAsJsonArray("savingPurposeAnswers").map { it.asString })
        assertEquals(listOf("interval-2"), kept.getAsJsonArray("iKycIntervalQuestionAnswerOptionsIds").map { it.asString })
    }

    @Test
    fun unansweredQuestionsAreRefusedByTheBankAndTheWhyLinkExplains() {
        val (activity, kyc) = openKyc()
        val view = kyc.requireView()
        findText(view, "Pension")!!.performClick()
        view.findViewById<View>(R.id.continueButton).performClick()

        // The bank names each question left unanswered; nothing is kept and the page stays.
        awaitTexts(view) { "Svara på frågan." in it }
        // answerViews is keyed by each question's title string resource, which lets every answer
        // view be checked by type.
        val questions = kyc.questionnaire!!.answerViews
        listOf(R.string.oia_kyc_savingFrequencyAnswerOptions, R.string.oia_kyc_savingOriginOfMoneyAnswerOptions).forEach {
            assertEquals("Svara på frågan.", (questions[it] as KycQuestionMultipleOptionsAnswer).errorText)
        }
        // The amount question is a picker, and its error shows as a visible error rather than as
        // error text.
        assertTrue((questions[R.string.oia_kyc_savingAmountIntervalAnswerOptions] as OakPicker).isErrorVisible)
        // The question that was answered shows no error.
        assertTrue((questions[R.string.oia_kyc_savingPurposeAnswerOptions] as KycQuestionMultipleOptionsAnswer).errorText == null)
        // The server stores no KYC when it refuses the answers.
        assertNull(server.state.customerByPersonalNumber("19800101-0012")!!.objOrNull("openAccountKyc"))
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host)!!
        assertTrue(host.childFragmentManager.primaryNavigationFragment is KycFragment)

        // The why link is a list row, so clickRow taps its clickable ancestor.
        clickRow(view, activity.getString(R.string.oia_kyc_why_answer))
        await { host.childFragmentManager.fragments.any { it is WhyMustAnswerKycFragment } }
    }

    /** The KYC page, after the start page's equity trader button. */
    private fun openKyc(): Pair<OpenInvestmentAccountActivity, KycFragment> {
        val activity = Robolectric.buildActivity(OpenInvestmentAccountActivity::class.java, Intent()).setup().get()
        awaitTexts(activity.window.decorView) { activity.getString(R.string.oia_start_page_open_equity_trader) in it }
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host)!!
        // Each try taps the button and then runs the looper, until the navigation host's current
        // destination is the KYC fragment.
        await { activity.findViewById<View>(R.id.openEquityTraderAccountButton).performClick(); shadowOf(Looper.getMainLooper()).idle(); host.childFragmentManager.primaryNavigationFragment is KycFragment }
        val kyc = host.childFragmentManager.primaryNavigationFragment as KycFragment
        // The questions have loaded once an option label is shown.
        awaitTexts(kyc.requireView()) { "Pension" in it }
        return activity to kyc
    }

    /** Taps the row of a list that shows [text]. */
    private fun clickRow(root: View, text: String) {
        var row: View? = findText(root, text)
        // Climbs from the text to the first view, itself included, that has a click listener. If
        // no such view exists, row ends null and the !! below throws.
        while (row != null && !row.hasOnClickListeners()) row = row.parent as? View
        row!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Polls the visible texts every 20 ms, running the main looper, until done accepts them or
     * AWAIT_MILLIS pass, and returns the last texts read.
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
     * Only VISIBLE views count, and a hidden view hides everything under it.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Finds the first exact text match depth-first, hidden views included.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }
}

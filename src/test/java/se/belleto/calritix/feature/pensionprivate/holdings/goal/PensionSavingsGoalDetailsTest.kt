/*
 * Opens the pension holdings screen with the goal feature flag on and taps the overview's goal
 * card. The tests check the goal page against the server's data, step into a connected pension and
 * back, and end the goal at the bank. Dialogs are found by polling Robolectric's newest dialog
 * until a predicate on its visible texts holds, and buttons in them are clicked by their exact
 * text. setUp turns the flag on after the session starts, and tearDown resets the flags to empty
 * so later tests run without it.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.goal

import android.app.Dialog
import android.os.Looper
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.startSession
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
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.pensionprivate.await
import se.belleto.calritix.feature.pensionprivate.holdings.activity.PensionHoldingsActivity
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.PensionDetailsLandingFragment
import se.belleto.calritix.feature.pensionprivate.tap
import se.belleto.calritix.feature.pensionprivate.texts

/** The overview's savings goal card opens the goal: its figures, its pensions, and ending it at the bank. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h3200dp")
class PensionSavingsGoalDetailsTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
        featureFlags.update(mapOf("cap_pension_goal" to true))
    }

    @After
    fun tearDown() {
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun theGoalShowsItsPensionsOpensOneAndIsEndedAtTheBank() {
        val activity = openGoal()
        val texts = await(activity) { "Kopplade konton" in it }
        assertTrue(texts.toString(), texts.containsAll(listOf("Pension vid 65", "Totalt värde", "226 350 kr", "Önskad pension", "25 000 kr/mån", "Pensionsålder", "65 år", "Månadssparande", "2 500 kr", "Utbetalningstid", "20 år", "Pensionssparande", "8105-9 912 345 678-1", "184 250,50 kr", "IPS")))

        // A connected account is the pension: its pages open.
        tap(activity, "Pensionssparande")
        // The pension's pages open inside the nav_host NavHostFragment, and its primary navigation
        // fragment is the one on show. The cast fails if any other destination was reached.
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment
        val landing = navHost.childFragmentManager.primaryNavigationFragment as PensionDetailsLandingFragment
        assertEquals("Pensionssparande", landing.requireView().findViewById<Toolbar>(R.id.toolbar).title.toString())
        // Back returns to the goal page, which is awaited by its connected-accounts heading before
        // the next tap.
        activity.onBackPressedDispatcher.onBackPressed()
        await(activity) { "Kopplade konton" in it }

        tap(activity, "Avsluta sparmål")
        tap(dialog("Vill du avsluta sparmålet?"), "Ta bort")
        // The bank no longer has the goal; the overview, loaded again, shows none.
        val overview = await(activity) { "Pensionssparande" in it && "Pension vid 65" !in it }
        assertTrue(overview.toString(), "Pension vid 65" !in overview && "Dina sparmål" !in overview)
        // The server's own state is read to prove the goal was removed at the bank, not only
        // hidden on screen.
        assertTrue(server.state.customerByPersonalNumber("19800101-0012")!!.getAsJsonArray("pensionSavingsGoals").isEmpty)
    }

    @Test
    fun aGoalTheBankNoLongerHasIsNotEndedAgain() {
        val activity = openGoal()
        await(activity) { "Kopplade konton" in it }
        // The goal is removed at the bank after the page has loaded it, so only the end request
        // finds it missing.
        server.state.customerByPersonalNumber("19800101-0012")!!.getAsJsonArray("pensionSavingsGoals").remove(0)

        tap(activity, "Avsluta sparmål")
        tap(dialog("Vill du avsluta sparmålet?"), "Ta bort")
        // The bank refuses (no such goal): the error dialog shows and the page stays.
        val error = awaitDialog { it.isShowing && "Vill du avsluta sparmålet?" !in texts(it.window!!.decorView) }
        assertTrue(error.isShowing)
        assertTrue("Kopplade konton" in texts(activity.window.decorView))
    }

    private fun openGoal(): PensionHoldingsActivity {
        val activity = Robolectric.buildActivity(PensionHoldingsActivity::class.java).setup().get()
        await(activity) { "Pension vid 65" in it }
        tap(activity, "Pension vid 65")
        return activity
    }

    private fun dialog(title: String): Dialog = awaitDialog { title in texts(it.window!!.decorView) }

    private fun tap(dialog: Dialog, text: String) {
        // Only shown TextViews whose whole text equals text match, so hidden copies are skipped;
        // first throws if nothing matches.
        val button = dialog.window!!.decorView.let { se.belleto.calritix.feature.pensionprivate.views(it) }
            .first { it is android.widget.TextView && it.isShown && it.text.toString() == text }
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * done is tested only on the newest dialog. After AWAIT_MILLIS that dialog is returned even if
     * done never held.
     */
    private fun awaitDialog(done: (Dialog) -> Boolean): Dialog {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && done(it) }?.let { return it }
            Thread.sleep(20)
        }
        return ShadowDialog.getLatestDialog()
    }
}

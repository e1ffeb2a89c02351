/*
 * Each test starts a local bank server, opens a session for one customer's profile and drives the
 * advisory activity through its views, then reads the server's stored goals to check what the bank
 * kept. Setup must run before the activity starts, since the activity talks to the bank through
 * the started session. Teardown resets feature flags and the session, then stops the server, so no
 * state leaks into the next test.
 */
package se.belleto.calritix.feature.advisory.savingsgoal

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.byId
import bankserver.num
import bankserver.objects
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.AdvisoryNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.advisory.AdvisoryActivity
import se.sparbankerna.calritix.R

/**
 * A savings goal created from the advisory's start page and changed from its page, kept by the bank; the buffer
 * category's card and its page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class SavingsGoalEditTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        // The profile id is set on the server session and then copied into the user session, so
        // both sides point to the same profile whose goals keptGoals reads.
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        sessionStore.start(
            UserSession(
                token = session.token, userId = customer.str("userId")!!, profileId = session.profileId,
                customerType = CustomerType.PRIVATE
            )
        )
    }

    @After
    fun tearDown() {
        // Feature flags are shared across tests; the buffer test turns one on, and this clears it
        // for any test that runs later.
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    /**
     * Reads the bank's own stored goals for the profile, not what the screen shows, so the
     * assertions check what was really saved.
     */
    private fun keptGoals() = server.state.customerByPersonalNumber("19800101-0012")!!
        .byId("profiles", "p-anna")!!.objects("savingsGoals")

    private fun startAdvisory(): View {
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(AdvisoryActivity::class.java, AdvisoryNavigation.generateIntent(context))
        // The theme is set on the activity before setup runs onCreate, so the views are inflated
        // with it.
        controller.get().setTheme(R.style.OakAppTheme)
        return controller.setup().get().window.decorView
    }

    @Test
    fun aNewGoalIsKeptByTheBankAndListed() {
        val root = startAdvisory()
        await(root) { "Skapa nytt sparmål" in it }
        tap(root, "Skapa nytt sparmål")
        await(root) { "Nytt sparmål" in it && "Välj konto" in it }
        type(root, R.id.nameEditText, "Ny bil")
        type(root, R.id.amountEditText, "60000")

        // No account picked: the picker says so and the bank is not asked.
        tap(root, "Klar")
        await(root) { "Fältet får inte vara tomt" in it }
        tap(root, "Välj konto")
        (dialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        await(root) { texts -> texts.any { it.startsWith("Sparkonto") } }

        // A day already passed: the bank refuses it on the date field.
        pickDate(root, 2020, 1, 1)
        tap(root, "Klar")
        await(root) { "Välj ett datum efter i dag." in it }
        // The profile still holds its five goals, so the refused request added none.
        assertEquals(5, keptGoals().size)

        pickDate(root, 2030, 3, 15)
        tap(root, "Klar")
        await(root) { "Aktiva sparmål" in it && "Ny bil" in it }
        // single fails if the refused attempt also stored a goal named "Ny bil", so this also
        // checks that the goal was kept only once.
        val kept = keptGoals().single { it.str("name") == "Ny bil" }
        assertEquals(60000, kept.num("amount")!!.toInt())
        assertEquals("2030-03-15", kept.str("targetDate"))
        assertEquals("a-anna-2", kept.str("accountId"))
    }

    @Test
    fun aGoalIsChangedFromItsPage() {
        val root = startAdvisory()
        await(root) { "Resa till Japan" in it }
        tap(root, "Resa till Japan")
        await(root) { "Ändra sparmål" in it }
        tap(root, "Ändra sparmål")
        await(root) { "Spara" in it && "Resa till Japan" in it }
        // An empty name makes Spara show the name error instead of saving.
        type(root, R.id.nameEditText, "")
        tap(root, "Spara")
        await(root) { "Ge sparmålet ett namn." in it }

        type(root, R.id.nameEditText, "Resa till Kyoto")
        type(root, R.id.amountEditText, "45000")
        tap(root, "Spara")
        await(root) { "Resa till Kyoto" in it && "av 45\u00A0000 kr" in it && "Markera som klart" in it }
        val kept = keptGoals().single { it.str("id") == "sg-anna-1" }
        assertEquals("Resa till Kyoto", kept.str("name"))
        assertEquals(45000, kept.num("amount")!!.toInt())
        // The old name is gone and sg-anna-1 holds the new one, so the goal was changed in place,
        // not added as a copy.
        assertNull(keptGoals().firstOrNull { it.str("name") == "Resa till Japan" })
    }

    @Test
    fun theBufferCategoryTellsMoreAboutABuffer() {
        featureFlags.update(mapOf("SAT_FH_savingsGoalCategories" to true))
        val root = startAdvisory()
        await(root) { "Skapa nytt sparmål" in it }
        tap(root, "Skapa nytt sparmål")
        // With the categories flag on, creating a goal starts on the category question; the buffer
        // text shows only after that category is tapped.
        await(root) { "Vad vill du spara till?" in it && "Varför ska jag ha en buffert?" !in it }
        tap(root, "Buffert")
        await(root) { "Varför ska jag ha en buffert?" in it }
        tap(root, "Läs mer om buffert")
        await(root) { "Mer om buffert" in it && "Hur stor ska bufferten vara?" in it }
    }

    private fun type(root: View, id: Int, text: String) {
        root.findViewById<EditText>(id).setText(text)
        // Idling runs the work the new text posts to the main looper before the next step taps or
        // reads.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun pickDate(root: View, year: Int, month: Int, day: Int) {
        root.findViewById<View>(R.id.datePickerEditText).performClick()
        (dialog() as DatePickerDialog).apply {
            // updateDate takes a zero-based month, so pickDate(2030, 3, 15) sets 2030-02-15 in
            // picker terms, which the form shows as 2030-03-15.
            updateDate(year, month - 1, day)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The dialog the tap opened, once the main looper has shown it. */
    private fun dialog(): android.app.Dialog {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        // Runs the main looper in 20 ms steps until a dialog is showing or AWAIT_MILLIS has
        // passed.
        while (ShadowDialog.getLatestDialog()?.isShowing != true && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Returns the latest dialog once the wait ends, whether or not it is showing.
        return ShadowDialog.getLatestDialog()
    }
}

package se.belleto.calritix.feature.advisory.savingsgoal

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import com.google.android.material.bottomsheet.BottomSheetDialog
import bankserver.array
import bankserver.byId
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
import se.belleto.calritix.core.navigation.AdvisoryNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.advisory.AdvisoryActivity
import se.sparbankerna.calritix.R

/**
 * A savings goal from the advisory's start page: its detail page, marking it as reached and removing it at the bank;
 * the sheets of a goal reached (end it, or save more) and of one past its date (a new date).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class SavingsGoalDetailTest {

    private lateinit var server: BankServer
    private lateinit var activity: AdvisoryActivity

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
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
        sessionStore.clear()
        server.stop()
    }

    private fun keptGoal(id: String) = server.state.customerByPersonalNumber("19800101-0012")!!
        .byId("profiles", "p-anna")!!.objects("savingsGoals").firstOrNull { it.str("id") == id }

    private fun startAdvisory(): View {
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(AdvisoryActivity::class.java, AdvisoryNavigation.generateIntent(context))
        controller.get().setTheme(R.style.OakAppTheme)
        activity = controller.setup().get()
        return activity.window.decorView
    }

    @Test
    fun aGoalOpensItsDetailAndIsMarkedAsReached() {
        val root = startAdvisory()
        await(root) { "Aktiva sparmål" in it && "Resa till Japan" in it && "Avklarade sparmål" in it && "Ny cykel" in it }
        tap(root, "Resa till Japan")
        await(root) {
            "Resa till Japan" in it && "24\u00A0000 kr" in it && "av 40\u00A0000 kr" in it &&
                "Konto kopplat till sparmålet" in it && "Sparkonto" in it && "Aktiva sparmål" !in it
        }
        confirm(root, "Markera som klart")
        await(root) { "Aktiva sparmål" in it && it.lastIndexOf("Resa till Japan") > it.indexOf("Avklarade sparmål") }
        assertEquals("DONE", keptGoal("sg-anna-1")!!.str("status"))
    }

    @Test
    fun aGoalIsRemovedAndAGoneGoalIsNotChanged() {
        val root = startAdvisory()
        await(root) { "Buffert" in it }
        tap(root, "Buffert")
        await(root) { "Ta bort sparmål" in it }
        confirm(root, "Ta bort sparmål")
        await(root) { "Aktiva sparmål" in it && "Buffert" !in it }
        assertNull(keptGoal("sg-anna-2"))

        // Removed by the bank while its page is open: the bank refuses to mark it, the page stays.
        tap(root, "Resa till Japan")
        // The page reloads the goal when shown: the bank removes it only once that answer is in.
        await(root) { "Markera som klart" in it && views(root).none { v -> v.id == R.id.loadingIndicator && v.isShown } }
        server.state.customerByPersonalNumber("19800101-0012")!!.byId("profiles", "p-anna")!!
            .array("savingsGoals").remove(keptGoal("sg-anna-1"))
        confirm(root, "Markera som klart")
        await(root) { "Konto kopplat till sparmålet" in it }
        assertNull(keptGoal("sg-anna-1"))
    }

    @Test
    fun aReachedGoalIsCongratulatedAndEndedFromItsSheet() {
        val root = startAdvisory()
        await(root) { "Semesterresa" in it }
        tap(root, "Semesterresa")
        var sheet = sheet("Grattis, du har nått ditt sparmål!")
        await(sheet) { texts -> texts.any { it.startsWith("Du har sparat ihop 20000 kr till Semesterresa.") } }

        // Saving more: the edit page of the goal, its date picker open; back, the page does not ask again.
        tap(sheet, "Fortsätt spara")
        val picker = waitForDialog { it is DatePickerDialog }
        picker.dismiss()
        await(root) { "Ändra sparmål" in it && "Spara" in it }
        pressBack()
        await(root) { "Markera som klart" in it }

        // Opened again: the sheet's "end" has the bank end the goal and lists the goals without it.
        pressBack()
        await(root) { "Aktiva sparmål" in it && "Semesterresa" in it }
        tap(root, "Semesterresa")
        sheet = sheet("Grattis, du har nått ditt sparmål!")
        tap(sheet, "Avsluta sparmålet")
        await(root) { "Aktiva sparmål" in it && "Resa till Japan" in it && "Semesterresa" !in it }
        assertNull(keptGoal("sg-anna-4"))
    }

    @Test
    fun aGoalPastItsDateGetsANewOneFromItsSheet() {
        val root = startAdvisory()
        await(root) { "Ny soffa" in it }
        tap(root, "Ny soffa")
        val sheet = sheet("Datumet för sparmålet har passerat")
        tap(sheet, "Välj nytt datum")
        (waitForDialog { it is DatePickerDialog } as DatePickerDialog).apply {
            updateDate(2031, 2, 31)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        await(root) { "Ändra sparmål" in it && "2031-03-31" in it }
        tap(root, "Spara")
        await(root) { "Markera som klart" in it && "2031-03-31" in it }
        assertEquals("2031-03-31", keptGoal("sg-anna-5")!!.str("targetDate"))
    }

    /** The shown sheet's view, once it shows [title]. */
    private fun sheet(title: String): View {
        val dialog = waitForDialog { d -> d is BottomSheetDialog && views(d.window!!.decorView).any { (it as? TextView)?.text?.toString() == title } }
        return dialog.window!!.decorView
    }

    /** The latest dialog, once it shows and is one that [matches] (at most AWAIT_MILLIS). */
    private fun waitForDialog(matches: (Dialog) -> Boolean): Dialog {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && matches(it) }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no such dialog: ${ShadowDialog.getLatestDialog()}")
    }

    private fun pressBack() {
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Taps [text] and answers yes to the question it asks (its dialog comes once the main looper has run). A tap that
     * asks nothing within a few seconds, as seen on a loaded machine, is made again.
     */
    private fun confirm(root: View, text: String) {
        repeat(3) {
            if (ShadowDialog.getLatestDialog()?.isShowing != true) {
                tap(root, text)
                val deadline = System.currentTimeMillis() + 4_000
                while (ShadowDialog.getLatestDialog()?.isShowing != true && System.currentTimeMillis() < deadline) {
                    shadowOf(Looper.getMainLooper()).idle()
                    Thread.sleep(20)
                }
            }
        }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }
}

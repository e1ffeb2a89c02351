/*
 * Covers a savings notification's agreement dialog on the settings' notification screen in two
 * cases: closed without approval, and approved after the screen is recreated while the dialog is
 * open. Each test starts a session, goes from CustomerProfileActivity into the settings activity
 * with the shared Screens helpers, and waits until the custodies are loaded and the box is
 * enabled. It then taps the box to open the agreement and checks both the box and the customer's
 * data at the server. setUp resets the shared custodies value, so the wait for it reflects this
 * test's loading.
 */
package se.belleto.calritix.savingsinvestments.tobemoved

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import bankserver.BankServer
import bankserver.objects
import bankserver.startSession
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.CustomerProfileNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.customerprofile.CustomerProfileActivity
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.savingsinvestments.session.SavingsInvestmentsLibMobileBankSession
import se.belleto.calritix.settings.Screens.await
import se.belleto.calritix.settings.Screens.next
import se.belleto.calritix.settings.Screens.start
import se.belleto.calritix.settings.Screens.tap
import se.belleto.calritix.settings.sections.wrapper.SettingsActivity
import se.belleto.calritix.uicomponent.CheckBox

/**
 * A savings notification's own agreement, shown by the notification settings (the settings' Notiser):
 * approving it is in `NotificationsSettingsTest`; here it is left without approving.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class AgreementDialogFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Reset to null because the waits below treat a non-null value as a sign that this
        // screen's custodies have loaded.
        SavingsInvestmentsLibMobileBankSession.custodies = null
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun anAgreementLeftWithoutApprovingSwitchesNothingOnAndIsAskedAgain() {
        // Holds the server's own object, so later reads see the changes the app made through the
        // server.
        val anna = server.state.customerByPersonalNumber("19800101-0012")!!
        val settings = openNotifications()

        tap(settings, "Analyser")
        // Waits for the agreement's body text before the dialog is closed.
        await(settings) { it.any { text -> text.startsWith("Du får en notis när banken publicerar en ny analys") } }
        // Back closes the agreement: nothing is approved or switched on.
        ShadowDialog.getLatestDialog().onBackPressed()
        // Waiting for the box to be enabled again means the app has finished handling the
        // dismissal before its state is asserted.
        await(settings) { it.none { text -> text.startsWith("Du får en notis när banken") } && box(settings, "Analyser").isEnabled }

        assertFalse(box(settings, "Analyser").isChecked)
        // At the server the research subscription is still off and its agreement still unaccepted.
        assertEquals(false, anna.getAsJsonObject("monitorSubscriptions").objects("subscriptions")
            .first { it.str("type") == "SECURITIES_RESEARCH" }.get("subscribed").asBoolean)
        assertFalse(anna.getAsJsonObject("securitiesNotificationAgreements")["research"].asBoolean)

        // The bank still has it unaccepted, so the next try asks again.
        tap(settings, "Analyser")
        await(settings) { it.any { text -> text.startsWith("Du får en notis när banken publicerar en ny analys") } }
    }

    @Test
    fun anAgreementApprovedAfterTheScreenIsRecreatedSwitchesTheNotificationOn() {
        val anna = server.state.customerByPersonalNumber("19800101-0012")!!
        // The session is started here because this test does not go through openNotifications.
        server.startSession("p-anna", CustomerType.PRIVATE)
        val hub = start(CustomerProfileActivity::class.java, CustomerProfileNavigation.createIntent(RuntimeEnvironment.getApplication()))
        tap(hub, "Inställningar")
        // Built with a controller from the intent the hub started, rather than with next, so the
        // same activity can be recreated later.
        val controller = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(hub).nextStartedActivity).setup()
        tap(controller.get(), "Notiser")
        await(controller.get()) { SavingsInvestmentsLibMobileBankSession.custodies != null && "Kursbevakning" in it && box(controller.get(), "Kursbevakning").isEnabled }
        tap(controller.get(), "Kursbevakning")
        await(controller.get()) { it.any { text -> text.startsWith("Kursbevakning skickar en notis") } }

        // Turned with the agreement open: the agreement shown again still approves it.
        val settings = controller.recreate().get()
        await(settings) { it.any { text -> text.startsWith("Kursbevakning skickar en notis") } }
        // The dialog restored with the recreated activity is found among all shown dialogs by
        // being showing and holding the approve text.
        val restored = ShadowDialog.getShownDialogs().first { it.isShowing && find(it.window!!.decorView, "Godkänn") != null }
        // The view holding the approve text may not be the clickable one, so the walk goes up its
        // parents to the first with a click listener and clicks that.
        generateSequence(find(restored.window!!.decorView, "Godkänn")) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        await(settings) { box(settings, "Kursbevakning").isChecked }
        assertTrue(box(settings, "Kursbevakning").isChecked)
        assertTrue(anna.getAsJsonObject("securitiesNotificationAgreements")["quoteAlerts"].asBoolean)
    }

    /**
     * Returns only once custodies are loaded and the research box is enabled, so a first tap does
     * not land on a disabled box.
     */
    private fun openNotifications(): SettingsActivity {
        server.startSession("p-anna", CustomerType.PRIVATE)
        val hub = start(CustomerProfileActivity::class.java, CustomerProfileNavigation.createIntent(RuntimeEnvironment.getApplication()))
        tap(hub, "Inställningar")
        val settings = next(hub, SettingsActivity::class.java)
        tap(settings, "Notiser")
        await(settings) {
            SavingsInvestmentsLibMobileBankSession.custodies != null && "Analyser" in it && box(settings, "Analyser").isEnabled
        }
        return settings
    }

    /**
     * Finds the first CheckBox under the decor view whose label equals label; the !! fails the
     * test when none is shown.
     */
    private fun box(activity: Activity, label: String): CheckBox {
        fun find(view: View): CheckBox? = when {
            view is CheckBox && view.label.toString() == label -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return find(activity.window.decorView)!!
    }
}

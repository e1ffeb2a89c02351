/*
 * Drives TransferLimitsAdministrationActivity under Robolectric against a BankServer fixture and
 * checks removing a biometric enrollment from the identification tab. setUp starts the server,
 * points ApplicationContext at the test application, opens a session for the fixture customer and
 * sets two feature flags. tearDown calls the matching update, clear and stop in reverse order,
 * because sessionStore and featureFlags are shared objects rather than per-test ones. Each test
 * opens the third tab, taps a device row and presses the remove button in the dialog that opens.
 * It then reads the customer's biometricIds array from server.state through enrollments() to see
 * what the server kept. The private helpers find views by their shown text, walk up to a clickable
 * parent and wait on the shown texts.
 */
package se.belleto.calritix.feature.transferlimitsadministration

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import bankserver.BankServer
import bankserver.str
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import se.belleto.calritix.feature.accountmanager.await
import se.belleto.calritix.feature.accountmanager.views
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.transferlimitsadministration.TransferLimitsAdministrationNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.transferlimitsadministration.fragment.IdentificationEnrolledFragment
import se.sparbankerna.calritix.R

/**
 * The identification page of the transfer limits (with biometric ID on): the customer's other
 * devices with biometric ID, one of them removed at the bank.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class IdentificationEnrolledTest {

    /**
     * Reassigned in every setUp and stopped in every tearDown; reading it before setUp has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var server: BankServer
    /**
     * setUp and enrollments() both use this key to look up the same customer in server.state;
     * their `!!` calls throw if no customer has it.
     */
    private val personalNumber = "19750615-0034"

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber(personalNumber)!!
        // apply sets the profile id on the server session before its values are copied into
        // UserSession below, so both sides carry the same profile id.
        val session = server.state.newSession(customer, "securitytoken").apply { profileId = "p-erik" }
        sessionStore.start(
            UserSession(
                token = session.token, userId = customer.str("userId")!!, profileId = session.profileId,
                customerType = CustomerType.PRIVATE
            )
        )
        // The flags are set in setUp, and each test builds its activity only after that, so the
        // activity is created with them in place.
        featureFlags.update(mapOf("DSEC_SecuritySettings_SegementedMenu" to true, "sb-1229_Biometric_Authentication" to true))
    }

    @After
    fun tearDown() {
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun anotherDeviceIsRemovedAtTheBank() {
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(
            TransferLimitsAdministrationActivity::class.java,
            TransferLimitsAdministrationNavigation.generateIntent(context)
        )
        // The theme goes onto the not-yet-created activity, before setup() runs create, start and
        // resume, so the views inflated in onCreate use it.
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val root = activity.window.decorView
        // takeIf makes the lambda return null until a TabLayout with exactly three tabs exists.
        // The layout that await hands back is then used without null checks, and index 2 is the
        // third tab.
        val tabs = await { views(root).filterIsInstance<TabLayout>().firstOrNull()?.takeIf { it.tabCount == 3 } }
        tabs.getTabAt(2)!!.select()

        // The device row must be shown before the next line, because first does not wait and
        // throws NoSuchElementException if nothing matches.
        await(root) { "iPad Air" in it }
        click(views(root).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == "iPad Air" })
        val remove = context.getString(R.string.identification_biometric_enrollment_deactivate_alert_deactivate_button)
        // The search covers the whole fragment tree through allFragments, so it finds the dialog
        // at any depth. The await holds until the first DialogFragment found has a created dialog.
        val sheet = await { allFragments(activity.supportFragmentManager).filterIsInstance<DialogFragment>().firstOrNull()?.dialog }
        // The remove button is looked for in the dialog's own window decor view, because a
        // dialog's views are not under the activity's root.
        click(await { views(sheet.window!!.decorView).filterIsInstance<TextView>().firstOrNull { it.text.toString() == remove } })

        val page = await { allFragments(activity.supportFragmentManager).filterIsInstance<IdentificationEnrolledFragment>().firstOrNull() }
        // The server list is read only after the page's confirmation dialog is found under its
        // tag, so the check runs after the page has reacted to the removal.
        await { page.childFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG") }
        assertTrue(enrollments().none { it.str("enrollmentId") == "bio-erik-ipad" })
        // The row has to leave the page as well as the server list, so the page's list is checked
        // after the server's.
        await(root) { "iPad Air" !in it }
    }

    @Test
    fun theDeletionSheetMadeAgainWithTheScreenStillRemovesTheDevice() {
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(
            TransferLimitsAdministrationActivity::class.java,
            TransferLimitsAdministrationNavigation.generateIntent(context)
        )
        controller.get().setTheme(R.style.OakAppTheme)
        val root = controller.setup().get().window.decorView
        await { views(root).filterIsInstance<TabLayout>().firstOrNull()?.takeIf { it.tabCount == 3 } }.getTabAt(2)!!.select()
        await(root) { "iPad Air" in it }
        click(views(root).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == "iPad Air" })
        // The dialog must exist before recreate, so that it is part of the fragment state that
        // recreate saves and restores.
        await { allFragments(controller.get().supportFragmentManager).filterIsInstance<DialogFragment>().firstOrNull()?.dialog }

        // Turned: the sheet is made again by the system, with its device, and its button still removes it.
        val activity = controller.recreate().get()
        val remove = context.getString(R.string.identification_biometric_enrollment_deactivate_alert_deactivate_button)
        // recreate destroys the old activity, so the sheet is looked for in the new instance's
        // fragment manager, not through controller state read earlier.
        val sheet = await { allFragments(activity.supportFragmentManager).filterIsInstance<DialogFragment>().firstOrNull()?.dialog }
        await(sheet.window!!.decorView) { "iPad Air" in it }
        click(await { views(sheet.window!!.decorView).filterIsInstance<TextView>().firstOrNull { it.text.toString() == remove } })
        // takeIf { it } turns false into null, so await keeps waiting until the enrollment is
        // gone. There is no confirmation dialog to wait for first in this test.
        await { enrollments().none { it.str("enrollmentId") == "bio-erik-ipad" }.takeIf { it } }
    }

    @Test
    fun aDeviceAlreadyRemovedIsRefusedByTheBankAndTheErrorShown() {
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(
            TransferLimitsAdministrationActivity::class.java,
            TransferLimitsAdministrationNavigation.generateIntent(context)
        )
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val root = activity.window.decorView
        await { views(root).filterIsInstance<TabLayout>().firstOrNull()?.takeIf { it.tabCount == 3 } }.getTabAt(2)!!.select()
        await(root) { "iPad Air" in it }

        // Removed meanwhile on another device: the list shown is out of date.
        server.state.customerByPersonalNumber(personalNumber)!!.getAsJsonArray("biometricIds").remove(0)
        // The page still lists the device because it loaded its list before the server change, so
        // this taps a row for an entry the server no longer has.
        click(views(root).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == "iPad Air" })
        val remove = context.getString(R.string.identification_biometric_enrollment_deactivate_alert_deactivate_button)
        val sheet = await { allFragments(activity.supportFragmentManager).filterIsInstance<DialogFragment>().firstOrNull()?.dialog }
        click(await { views(sheet.window!!.decorView).filterIsInstance<TextView>().firstOrNull { it.text.toString() == remove } })

        await(root) { context.getString(R.string.identification_biometric_error) in it }
        // A size of 0 holds only if the fixture started with one entry, the one removed above, and
        // the refused request left the array as it was.
        assertEquals(0, enrollments().size)
    }

    /**
     * Reads the array fresh on every call. asJsonObject throws if any element is not a JSON
     * object.
     */
    private fun enrollments() = server.state.customerByPersonalNumber(personalNumber)!!.getAsJsonArray("biometricIds")
        .map { it.asJsonObject }

    /**
     * Depth first, each fragment followed by everything under it. For example, a manager holding
     * [A, B], where A's child manager holds [C], gives [A, C, B].
     */
    private fun allFragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + allFragments(it.childFragmentManager) }

    private fun click(view: View) {
        // The sequence starts at the view itself and climbs through its parents until a parent is
        // not a View. The first one with click listeners gets the click, so a plain label taps its
        // row; first throws NoSuchElementException if none in the chain has a listener.
        generateSequence<View>(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    private fun await(root: View, done: (List<String>) -> Boolean): List<String> {
        // texts is a lambda, so every poll collects the shown TextViews again instead of reusing
        // one snapshot.
        val texts = { views(root).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() } }
        // On success it returns the list that satisfied done. Any failure from the imported await
        // is replaced with an AssertionError naming the texts shown at that moment, and the
        // original exception is dropped.
        return runCatching { await { texts().takeIf(done) } }.getOrElse { throw AssertionError("not shown in ${texts()}") }
    }
}

/*
 * Checks the sheets that the transfer-limits overview opens: the fraud warning signs, the help and
 * AmountLimitHelpBottomSheetFragment. Each test starts the activity for a fixture customer's
 * session against a per-test BankServer, waits for the overview and taps a row by its text. It
 * then finds the resulting bottom sheet with sheet<T>, which idles the main looper and looks among
 * the nav host's child fragments. Closing is checked by waiting until sheet<T> returns null.
 * Contents are read from the views of the sheet's dialog window, which is separate from the
 * activity's root.
 */
package se.belleto.calritix.feature.transferlimitsadministration

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import bankserver.BankServer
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
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.feature.accountmanager.await
import se.belleto.calritix.feature.accountmanager.views
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.transferlimitsadministration.TransferLimitsAdministrationNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.swish.management.AmountLimitHelpBottomSheetFragment
import se.belleto.calritix.feature.transferlimitsadministration.fragment.TransferLimitsFraudWarningSignsBottomSheet
import se.belleto.calritix.feature.transferlimitsadministration.fragment.TransferLimitsHelpBottomSheet
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.sparbankerna.calritix.R

/**
 * The overview's fraud warning signs and help: each opens its sheet, whose link closes it; its Swish
 * row opens the Swish amount limits.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class TransferLimitsOverviewSheetsTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // The `!!` fails setUp at once if the fixture has no customer with this number.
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

    @Test
    fun theFraudWarningSignsAndTheHelpOpenFromTheOverviewAndClose() {
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(
            TransferLimitsAdministrationActivity::class.java,
            TransferLimitsAdministrationNavigation.generateIntent(context)
        )
        // Set before setup() creates the activity, so inflated views use this theme.
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val root = activity.window.decorView
        // The formatted 50000 marks the overview as loaded before any click; click itself does not
        // wait.
        await(root) { formatAmount(50000L) in it }

        click(root, context.getString(R.string.transfer_limits_landing_fraud_warning_signs_title))
        // Holds until the sheet exists and its dialog window has been created.
        val fraud = await { sheet<TransferLimitsFraudWarningSignsBottomSheet>(activity)?.dialog?.window?.decorView }
        // single throws if the sheet holds no OakProminentBulletList or more than one.
        val bullets = views(fraud).filterIsInstance<OakProminentBulletList>().single()
        assertEquals(3, bullets.childCount)
        // Takes every TextView in the sheet, shown or not, unlike await's list.
        val fraudTexts = views(fraud).filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue(context.getString(R.string.transfer_limits_fraud_bottom_sheet_bullet_1_text) in fraudTexts)
        click(fraud, context.getString(R.string.transfer_limits_help_bottom_sheet_close))
        // (== null).takeIf { it } gives true once the sheet is gone and null while it remains,
        // which keeps await waiting.
        await { (sheet<TransferLimitsFraudWarningSignsBottomSheet>(activity) == null).takeIf { it } }

        // The help link is tapped only after the fraud sheet is gone, so click finds it on the
        // overview itself.
        click(root, context.getString(R.string.transfer_limits_landing_help_link))
        val help = await { sheet<TransferLimitsHelpBottomSheet>(activity)?.dialog?.window?.decorView }
        assertTrue(views(help).filterIsInstance<TextView>().any { it.text.toString() == context.getString(R.string.transfer_limits_help_bottom_sheet_title) })
        click(help, context.getString(R.string.transfer_limits_help_bottom_sheet_close))
        await { (sheet<TransferLimitsHelpBottomSheet>(activity) == null).takeIf { it } }
    }

    @Test
    fun theSwishRowOpensTheSwishAmountLimits() {
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(
            TransferLimitsAdministrationActivity::class.java,
            TransferLimitsAdministrationNavigation.generateIntent(context)
        )
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val root = activity.window.decorView
        await(root) { formatAmount(50000L) in it }

        click(root, context.getString(R.string.transfer_limits_landing_swish_item_title))
        // The sheet is looked for among the nav host's children, so this test expects a sheet
        // there rather than a new activity.
        val swish = await { sheet<AmountLimitHelpBottomSheetFragment>(activity)?.dialog?.window?.decorView }
        // await returns the list it matched on, and that same list serves the three checks below.
        val texts = await(swish) { context.getString(R.string.swish_amount_limits_for_swish) in it }
        // The limits the bank keeps for Swish: the weekly one, a temporary one, for all the agreement's numbers.
        listOf(
            R.string.swish_amount_limit_per_rolling_7_days_header, R.string.ptr_swish_temporary_limit_page_title,
            R.string.swish_applies_to_all_connected_numbers_title
        ).forEach { assertTrue(context.getString(it) in texts) }
    }

    /**
     * inline with reified T so filterIsInstance can filter by the sheet type.
     */
    private inline fun <reified T : DialogFragment> sheet(activity: FragmentActivity): T? {
        // Idling first runs pending fragment transactions, so a sheet just shown or dismissed is
        // seen in its new state.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The `!!` throws if the container holds no fragment.
        return activity.supportFragmentManager.findFragmentById(R.id.activity_transfer_limits_administration)!!
            .childFragmentManager.fragments.filterIsInstance<T>().firstOrNull()
    }

    private fun click(root: View, text: String) {
        // No waiting; NoSuchElementException if no shown TextView has exactly this text.
        val view = views(root).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }
        // Climbs from the label to the first ancestor with click listeners and taps that.
        generateSequence<View>(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    private fun await(root: View, done: (List<String>) -> Boolean): List<String> {
        // Re-collected on each poll, so texts that appear later are seen.
        val texts = { views(root).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() } }
        // The error lists the texts shown at the moment of failure.
        return runCatching { await { texts().takeIf(done) } }.getOrElse { throw AssertionError("not shown in ${texts()}") }
    }
}

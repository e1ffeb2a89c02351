/*
 * Checks the drawer menu a private or youth customer gets: which entries show, in what order,
 * which screen each opens, and how feature flags change some targets. Each test starts a session
 * of a given customer type in the shared sessionStore, builds the menu through the factory
 * (directly or through NavigationDrawerFragment.mainMenuFactory) and turns each item into a label
 * and a target class name with entry(). The session store and the feature flags are process-wide,
 * so tearDown clears both after each test; otherwise one test's customer type or flags would shape
 * the next test's menu.
 */
package se.belleto.calritix.general

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.MainMenuItem
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.menu.NavigationDrawerFragment

/** The drawer of a private customer's app: its entries, in order, and the screens they open. */
@RunWith(RobolectricTestRunner::class)
class PrivateMainMenuFactoryTest {

    @After
    fun tearDown() {
        // Clearing the session drops the customer type these menus depend on, so the next test's
        // own start decides it.
        sessionStore.clear()
        // An empty map resets the flags the Artus test turns on; otherwise a later test could get
        // the more-selection targets instead of the area screens.
        featureFlags.update(emptyMap())
    }

    @Test
    fun privateCustomerGetsEveryAreaWithTheScreenItOpens() {
        // The bankId is the same in every test; only the customer type differs between this test
        // and the youth one.
        sessionStore.start(UserSession(customerType = CustomerType.PRIVATE, bankId = "08999"))

        // Goes through the factory the drawer fragment holds, so this checks that the drawer's
        // factory yields the private layout; the !! fails the test if no factory is set.
        val menu = NavigationDrawerFragment.mainMenuFactory!!.createMainMenu()

        // The whole list is compared at once, so a missing, extra or reordered entry fails; each
        // "---" pair is a divider, which has no intent.
        assertEquals(
            listOf(
                "Start" to "se.belleto.calritix.oldstartpage.StartActivity",
                "Konton" to "se.belleto.calritix.feature.accountmanager.AccountOverviewActivity",
                "Betala och överföra" to "se.belleto.calritix.feature.paymenttransfer.overview.PaymentOverviewActivity",
                "Kort" to "se.belleto.calritix.cards.overview.CardsOverviewActivity",
                "---" to null,
                "Utgiftskollen" to "se.belleto.calritix.feature.engagementmanager.EMActivity",
                "Spara och placera" to "se.belleto.calritix.feature.savingsinvestments.general.SavingsInvestmentsActivity",
                "Råd och vägledning" to "se.belleto.calritix.feature.advisory.AdvisoryActivity",
                "Lån" to "se.belleto.calritix.lending.overview.LoanOverviewActivity",
                "Pension" to "se.belleto.calritix.feature.pensionprivate.holdings.activity.PensionHoldingsActivity",
                "Försäkring" to "se.belleto.calritix.feature.insurance.activity.InsuranceActivity",
                "---" to null,
                "Dokument" to "se.belleto.calritix.feature.edocument.EDocumentActivity",
                "Meddelanden" to "se.belleto.calritix.messaging.MessageBoxActivity",
                "Information och kontakt" to "se.belleto.calritix.customerservice.CustomerServiceActivity",
            ),
            menu.map(::entry)
        )
        // Index 5 is "Utgiftskollen": four areas sit at 0 to 3 and the first divider at 4. The
        // default of true makes a missing extra fail too, so the intent must set the intro flag to
        // false.
        val expenseControl = menu[5].intent!!
        assertFalse(expenseControl.getBooleanExtra("se.belleto.calritix.core.navigation.EngagementManagerNavigation.extraShowIntro", true))
        // single fails if the drawer_sni label appears twice or not at all; the one entry with it
        // must ask for the lock when needed.
        assertTrue(menu.single { it.itemName == se.sparbankerna.calritix.R.string.drawer_sni }.showLockIfNeeded)
    }

    @Test
    fun tappingAnEntryOfTheDrawerOpensItsScreen() {
        sessionStore.start(UserSession(customerType = CustomerType.PRIVATE, bankId = "08999"))
        // A bare FragmentActivity hosts the real drawer fragment, so the tap goes through the
        // fragment's own views and listeners.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, NavigationDrawerFragment()).commitNow()

        val entries = mutableListOf<TextView>()
        // Walks the view tree depth first and collects each TextView, so the entry is found by its
        // visible label without knowing the drawer's layout ids.
        fun collect(view: android.view.View) {
            if (view is TextView) entries.add(view)
            if (view is android.view.ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(activity.findViewById(android.R.id.content))
        // single also fails if "Kort" appears in more than one text view.
        entries.single { it.text == "Kort" }.performClick()

        // Robolectric records the started intent instead of launching it; nextStartedActivity
        // reads that intent back.
        assertEquals(
            "se.belleto.calritix.cards.overview.CardsOverviewActivity",
            shadowOf(activity).nextStartedActivity.component!!.className
        )
    }

    @Test
    fun youthCustomerGetsTheYouthWordingAndNoSavingsLoansOrMessages() {
        sessionStore.start(UserSession(customerType = CustomerType.YOUTH, bankId = "08999"))

        // The factory is built directly, and the session's customer type alone yields the youth
        // wording and the shorter list.
        val menu = PrivateMainMenuFactory().createMainMenu()

        // Only labels are compared. The payments entry reads "Betala och föra över" here, against
        // "Betala och överföra" for a private customer, and the middle block holds Utgiftskollen
        // alone.
        assertEquals(
            listOf("Start", "Konton", "Betala och föra över", "Kort", "---", "Utgiftskollen", "---", "Information och kontakt"),
            menu.map { entry(it).first }
        )
    }

    @Test
    fun areasTheProfileLacksOpenTheMoreSelectionUnderArtus() {
        // The flags are set before the session starts and before the menu is built.
        featureFlags.update(mapOf("ACF_Artus" to true, "sb-2253_NewExpenseControl" to true))
        sessionStore.start(UserSession(customerType = CustomerType.PRIVATE, bankId = "08999"))

        // Keyed by label, so with two equal labels the last entry wins; the dividers all collapse
        // into one "---" key with a null intent.
        val menu = PrivateMainMenuFactory().createMainMenu().associate { entry(it).first to it.intent }

        // The intent is compared by equality with the common MORE_SELECTED value: these areas open
        // the more selection instead of their own screens.
        assertEquals(CommonMainMenuItems.MORE_SELECTED, menu["Spara och placera"])
        assertEquals(CommonMainMenuItems.MORE_SELECTED, menu["Lån"])
        assertEquals(CommonMainMenuItems.MORE_SELECTED, menu["Pension"])
        // With the new expense control flag on, Utgiftskollen opens ExpenseControlActivity instead
        // of EMActivity.
        assertEquals("se.belleto.calritix.feature.expensecontrol.ExpenseControlActivity", menu["Utgiftskollen"]!!.component!!.className)
    }

    /** The entry as its label and the class of the screen it opens; a separator line reads "---". */
    private fun entry(item: MainMenuItem): Pair<String, String?> =
        if (item.divider) "---" to null
        else RuntimeEnvironment.getApplication().getString(item.itemName) to item.intent?.component?.className
}

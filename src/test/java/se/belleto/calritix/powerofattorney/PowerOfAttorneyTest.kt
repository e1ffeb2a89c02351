/*
 * Opens power of attorney from the customer profile hub and checks, through texts on screen and
 * the server's state, that acts are listed, opened and revoked. Each test gets its own BankServer
 * and a session from the accountmanager helper. The first test goes through the screens, while the
 * second builds PoaDetailViewModel directly and reads its effects flow. start sets the app theme
 * before setup, tap waits for a shown text and clicks its nearest clickable ancestor, and act
 * reads an act's record from the server.
 */
package se.belleto.calritix.powerofattorney

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import bankserver.BankServer
import bankserver.byId
import bankserver.str
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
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
import se.belleto.calritix.core.navigation.CustomerProfileNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.accountmanager.await
import se.belleto.calritix.feature.accountmanager.shown
import se.belleto.calritix.feature.accountmanager.shownTexts
import se.belleto.calritix.feature.accountmanager.startErikSession
import se.belleto.calritix.feature.customerprofile.CustomerProfileActivity
import se.belleto.calritix.powerofattorney.model.Act
import se.belleto.calritix.powerofattorney.model.PoAStatusEnum
import se.belleto.calritix.powerofattorney.viewmodel.PoaAction
import se.belleto.calritix.powerofattorney.viewmodel.PoaDetailViewModel
import se.belleto.calritix.powerofattorney.viewmodel.PoaEffect
import se.belleto.calritix.powerofattorney.viewmodel.PoaUiErrors
import se.sparbankerna.calritix.R

/**
 * Power of attorney from the profile hub's row: the acts the bank lists, an act's details, and revoking it (the
 * sheet's checkbox must be checked; the bank keeps the revoke and refuses an act no longer active).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class PowerOfAttorneyTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        startErikSession(server)
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun profileRowOpensTheActsAndAnActIsRevokedAtTheBank() {
        val hub = start(CustomerProfileActivity::class.java, CustomerProfileNavigation.createIntent(RuntimeEnvironment.getApplication()))
        tap(hub.window.decorView, "Fullmakter")
        // The hub starts the power of attorney screen for a result; the recorded intent is checked
        // for its target and then used to build that activity by hand.
        val intent = shadowOf(hub).nextStartedActivityForResult.intent
        assertEquals(PowerOfAttorneyActivity::class.java.name, intent.component!!.className)

        val activity = start(PowerOfAttorneyActivity::class.java, intent)
        val root = activity.window.decorView
        // await returns the first non-null value of its block, here the list of shown texts once a
        // known act has appeared.
        val acts = await { shownTexts(root).takeIf { "Giltig till 2026-12-31" in it } }
        assertTrue(acts.containsAll(listOf("Fullmakter du har gett", "Skapad 2024-09-02", "Tills vidare")))

        tap(root, "Giltig till 2026-12-31")
        val details = await { shownTexts(root).takeIf { "Återkalla fullmakten" in it } }
        assertTrue(details.containsAll(listOf("Giltig från", "2024-09-02", "Fullmaktshavare (1)")))

        tap(root, "Återkalla fullmakten")
        // The revoke sheet is a fragment in the nav host's child manager, and await yields its
        // view once it is created.
        val sheet = await { navHost(activity).childFragmentManager.fragments.filterIsInstance<PoaBottomSheetFragment>().firstOrNull()?.view }
        // Revoking with the checkbox unchecked shows the sheet's error text and leaves the act
        // ACTIVE at the server.
        sheet.findViewById<View>(R.id.powerOfAttorneyRevokeButton).performClick()
        assertEquals("Bekräfta att du förstår innan du återkallar fullmakten", sheet.findViewById<TextView>(R.id.powerOfAttorneyCheckBoxError).text.toString())
        assertEquals("ACTIVE", act("poa-erik-2").str("status"))

        sheet.findViewById<CheckBox>(R.id.powerOfAttorneyCheckBox).isChecked = true
        sheet.findViewById<View>(R.id.powerOfAttorneyRevokeButton).performClick()

        // After revoking, the list no longer shows the revoked act while another one still shows,
        // and the server has it as REVOKED.
        await { shownTexts(root).takeIf { "Skapad 2023-03-14" in it && "Skapad 2024-09-02" !in it } }
        assertEquals("REVOKED", act("poa-erik-2").str("status"))
    }

    @Test
    fun theBankRefusesToRevokeAnActNoLongerActive() {
        // Built straight from nav args that hold an act already revoked, so no screen is involved.
        val viewModel = PoaDetailViewModel(
            PoaDetailFragmentArgs(Act(id = "poa-erik-3", status = PoAStatusEnum.REVOKED, revokedDate = "2022-11-03"))
        )

        val effects = mutableListOf<PoaEffect>()
        // Collection starts before the action is dispatched and keeps every effect in order; the
        // collector is cancelled once the first one is in.
        val collector = CoroutineScope(Dispatchers.Main.immediate).launch { viewModel.effects.collect { effects += it } }
        viewModel.dispatch(PoaAction.ActRevoked)
        val effect = await { effects.firstOrNull() }
        collector.cancel()

        // The server's refusal text comes back as a remote UI error, and the act's revoked date is
        // left as it was.
        assertEquals(PoaEffect.UiError(PoaUiErrors.RemoteError("Fullmakten gäller inte längre och kan inte återkallas.")), effect)
        assertEquals("2022-11-03", act("poa-erik-3").str("revokedDate"))
    }

    /**
     * Throws if the customer or an act with that id is missing.
     */
    private fun act(id: String) =
        server.state.customerByPersonalNumber("19750615-0034")!!.byId("powersOfAttorney", id)!!

    private fun navHost(activity: FragmentActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_power_of_attorney) as NavHostFragment

    private fun <A : FragmentActivity> start(type: Class<A>, intent: android.content.Intent): A {
        val controller = Robolectric.buildActivity(type, intent)
        // The theme is set on the activity before setup runs onCreate, so its views are inflated
        // under it.
        controller.get().setTheme(R.style.OakAppTheme)
        return controller.setup().get()
    }

    /**
     * Waits until the text is shown, then clicks the nearest ancestor, or the view itself, that
     * has a click listener; first throws if none has one.
     */
    private fun tap(root: View, text: String) {
        val view = await { shown(root, text) }
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }
}

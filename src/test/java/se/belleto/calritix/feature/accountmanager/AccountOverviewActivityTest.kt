/*
 * Runs AccountOverviewActivity against BankServer with the session from startErikSession, and
 * reaches the quick transfer in two ways. One is the accessibility actions that the RecyclerView's
 * item delegate exposes; the other is synthetic touch and drag events. setUp sets the theme on the
 * activity before setup() creates its views. tearDown walks the controller through pause, stop and
 * destroy before clearing the session and stopping the server. The list and the form load from the
 * server asynchronously, so every check first awaits a shown text or a navigation destination.
 */
package se.belleto.calritix.feature.accountmanager

import android.content.ClipData
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate
import bankserver.BankServer
import bankserver.num
import com.google.android.material.textfield.TextInputLayout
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.sparbankerna.calritix.R
import java.math.BigDecimal
import java.time.Duration

/**
 * The account overview lists Erik's accounts by section; an account dragged onto another (here by the
 * accessibility actions the drag offers) opens the quick transfer between them, which moves the money.
 * A transfer starts only from an own account and is dropped only on an account that carries the drag's
 * account information (not on a savings goal row).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class AccountOverviewActivityTest {

    private lateinit var server: BankServer
    private lateinit var controller: ActivityController<AccountOverviewActivity>

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        startErikSession(server)
        val context = RuntimeEnvironment.getApplication()
        controller = Robolectric.buildActivity(
            AccountOverviewActivity::class.java, AccountManagerNavigation.createAccountManagerIntent(context)
        )
        // get() returns the activity before onCreate has run, so the theme applies to the views
        // that setup() inflates.
        controller.get().setTheme(R.style.OakAppTheme)
        controller.setup()
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun overviewListsTheAccountsBySection() {
        val root = controller.get().window.decorView
        // Waits until the savings account is shown, then takes the shown texts in screen order.
        val texts = await { shownTexts(root).takeIf { "Sparkonto" in it } }

        // Own accounts first, then the accounts Erik may use (with their owner), then savings with their goal.
        val order = listOf("Privatkonto", "Konton du har tillgång till", "Lisas konto", "Lisa Berg", "Sparande", "Sparkonto", "Sparmål")
        // Filtering down to the listed texts keeps their screen order, so equality checks the
        // order and that each text appears exactly once.
        assertEquals(order, texts.filter { it in order })
        assertTrue("8 120,00 kr" in texts && "42 500,00 kr" in texts)
    }

    @Test
    fun quickTransferStartsOnlyFromOwnAccountsAndMovesTheMoney() {
        val activity = controller.get()
        val root = activity.window.decorView
        await { shown(root, "Sparkonto") }
        val list = views(root).filterIsInstance<RecyclerView>().single()
        // Custom actions are set per item by the RecyclerView's item delegate, so the actions are
        // read and performed through it, not on the list.
        val delegate = (list.compatAccessibilityDelegate as RecyclerViewAccessibilityDelegate).itemDelegate
        // Climbs from the shown text to the list's direct child, which is the item view the
        // delegate works on.
        fun row(text: String): View = generateSequence(shown(root, text)) { it.parent as? View }.first { it.parent === list }
        // Fills a fresh node info for the row and keeps only the ids of its actions.
        fun actions(text: String): List<Int> = AccessibilityNodeInfoCompat.obtain().also {
            delegate.onInitializeAccessibilityNodeInfo(row(text), it)
        }.actionList.map { it.id }

        // Lisa's account is one Erik may use, not his own: no transfer starts from it.
        assertFalse(R.id.ptr_account_manager_select_quick_transfer_from_account in actions("Lisas konto"))
        assertTrue(R.id.ptr_account_manager_select_quick_transfer_from_account in actions("Privatkonto"))

        // Choosing a source changes which rows offer the drop action, so the to-account actions
        // are read only after this call.
        delegate.performAccessibilityAction(row("Privatkonto"), R.id.ptr_account_manager_select_quick_transfer_from_account, null)
        // A savings account with a goal is no drop target; Lisa's account is.
        assertFalse(R.id.ptr_account_manager_select_quick_transfer_to_account in actions("Sparkonto"))
        assertTrue(R.id.ptr_account_manager_select_quick_transfer_to_account in actions("Lisas konto"))
        delegate.performAccessibilityAction(row("Lisas konto"), R.id.ptr_account_manager_select_quick_transfer_to_account, null)

        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_account_overview) as NavHostFragment
        // Waits until navigation has reached the quick transfer form.
        await { R.id.quickTransferFormFragment.takeIf { navHost.navController.currentDestination?.id == it } }
        // The nav host's primary navigation fragment is the form that is now shown.
        val form = navHost.childFragmentManager.primaryNavigationFragment!!.requireView()
        await { shown(form, "Privatkonto") }
        val amountField = views(form).first { it.id == R.id.amount_text_field_layout } as TextInputLayout
        // Each call replaces the amount and presses transfer; the bank's answer decides which
        // error, if any, the field shows.
        fun transfer(amount: String) {
            amountField.editText!!.setText(amount)
            views(form).first { it.id == R.id.transfer_button }.performClick()
        }
        // The bank's refusals show on the amount field: no amount, more than the balance (8 120,00 kr).
        transfer("")
        await { amountField.error?.toString()?.takeIf { it == "Ange ett belopp." } }
        // 9000 is more than the 8 120,00 kr balance of the source account.
        transfer("9000")
        await { amountField.error?.toString()?.takeIf { it == "Det finns inte tillräckligt med pengar på kontot." } }
        // The refusal is shown only on the field, and the form's general error view stays hidden.
        assertFalse(views(form).first { it.id == R.id.error_view }.isShown)
        transfer("500")

        // A successful 500 transfer navigates back to the overview, where the source now shows 8
        // 120,00 − 500 = 7 620,00 kr.
        await { R.id.accountOverviewFragment.takeIf { navHost.navController.currentDestination?.id == it } }
        await { shown(root, "7 620,00 kr") }
        val erik = server.state.customerByPersonalNumber("19750615-0034")!!
        // BigDecimal.equals compares scale as well as value, so the stored balance must be exactly
        // 1750.0, not 1750 or 1750.00.
        assertEquals(BigDecimal("1750.0"), server.state.account(erik, "a-erik-3")!!.num("balance"))
    }

    @Test
    fun aDropOnARowThatTakesNoTransferOpensNoTransferToTheAccountLeft() {
        val activity = controller.get()
        val root = activity.window.decorView
        await { shown(root, "Sparkonto") }
        // The centre of the text's visible rectangle in window coordinates, used as the touch and
        // drag point for that row.
        fun at(text: String) = Rect().also { shown(root, text)!!.getGlobalVisibleRect(it) }.let { floatArrayOf(it.exactCenterX(), it.exactCenterY()) }
        val looper = shadowOf(Looper.getMainLooper())
        val from = at("Privatkonto")
        root.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, from[0], from[1], 0))
        // Holding past the long-press timeout lets the long press fire and start the drag before
        // any drag events are sent.
        looper.idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        // DragEvent.obtain is not public API, so the overload with 12 parameters is found by
        // reflection.
        val obtain = DragEvent::class.java.declaredMethods.first { it.name == "obtain" && it.parameterCount == 12 }
        val clip = ClipData.newPlainText("Privatkonto", "Privatkonto")
        fun drag(action: Int, point: FloatArray) {
            // The clip is passed only with the drop, and the final boolean is true only for
            // ACTION_DRAG_ENDED; idling after each event lets its handlers run before the next
            // event.
            root.dispatchDragEvent(obtain.invoke(null, action, point[0], point[1], 0f, 0f, 0, null, clip.description,
                clip.takeIf { action == DragEvent.ACTION_DROP }, null, null, action == DragEvent.ACTION_DRAG_ENDED) as DragEvent)
            looper.idle()
        }

        // Lisa's account takes the transfer; the finger then moves on to the savings goal, which doesn't, and lifts there.
        val lisa = at("Lisas konto")
        val goal = at("Sparkonto")
        drag(DragEvent.ACTION_DRAG_STARTED, from)
        drag(DragEvent.ACTION_DRAG_LOCATION, lisa)
        drag(DragEvent.ACTION_DRAG_LOCATION, goal)
        drag(DragEvent.ACTION_DROP, goal)
        drag(DragEvent.ACTION_DRAG_ENDED, goal)
        // A full second of idling lets any delayed navigation happen, so a late move to the form
        // would still fail the check below.
        looper.idleFor(Duration.ofSeconds(1))

        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_account_overview) as NavHostFragment
        // Still on the overview: no transfer was opened to the row that was hovered earlier.
        assertEquals(R.id.accountOverviewFragment, navHost.navController.currentDestination?.id)
    }
}

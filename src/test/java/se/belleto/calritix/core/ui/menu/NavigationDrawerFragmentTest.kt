/*
 * Checks how NavigationDrawerFragment handles a pick. It builds its rows from the static
 * mainMenuFactory, and on a click it first asks the host activity through onMainMenuItemSelected.
 * A true answer consumes the pick, so nothing starts. Otherwise the item's intent is started. The
 * host activity builds a DrawerLayout in code with a pane that the fragment is added into.
 */
package se.belleto.calritix.core.ui.menu

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import se.belleto.calritix.core.runtime.MainMenuItem
import se.belleto.calritix.core.runtime.config.MainMenuFactory

@RunWith(RobolectricTestRunner::class)
class NavigationDrawerFragmentTest {

    /** A drawer activity that keeps the picks of [guarded] to itself, as an unsaved form does. */
    class DrawerActivity : AppCompatActivity(), NavigationDrawerCallbacks {
        /**
         * onMainMenuItemSelected returns true only for this item, so only its pick is kept from
         * starting anything.
         */
        var guarded: MainMenuItem? = null
        private lateinit var drawer: DrawerLayout

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The drawer is built in code rather than from a layout, with one START-gravity pane
            // filling it.
            drawer = DrawerLayout(this)
            // The drawer pane, as the layouts' navigation_drawer_fragment container.
            drawer.addView(
                FrameLayout(this).apply { id = CONTENT_ID },
                DrawerLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, Gravity.START)
            )
            setContentView(drawer)
        }

        override fun getDrawerLayout(): DrawerLayout = drawer

        override fun onMainMenuItemSelected(menuItem: MainMenuItem): Boolean = menuItem == guarded
    }

    @After
    fun tearDown() {
        // The factory is static, so it is reset to null to keep it from leaking into other tests.
        NavigationDrawerFragment.mainMenuFactory = null
    }

    @Test
    fun pickOpensTheItemsScreenUnlessTheActivityConsumesIt() {
        // Framework strings serve only as label resource ids. The actions "payments" and "cards"
        // are what the test tells apart.
        val payments = MainMenuItem(itemName = android.R.string.ok, intent = Intent("payments"))
        val cards = MainMenuItem(itemName = android.R.string.cancel, intent = Intent("cards"))
        // Set before the fragment is added, because the rows are built while commitNow attaches
        // the fragment.
        NavigationDrawerFragment.mainMenuFactory = object : MainMenuFactory {
            override fun createMainMenu() = listOf(payments, MainMenuItem(divider = true), cards)
        }
        val activity = Robolectric.buildActivity(DrawerActivity::class.java).setup().get()
        activity.guarded = cards
        activity.supportFragmentManager.beginTransaction()
            .add(CONTENT_ID, NavigationDrawerFragment()).commitNow()
        // The pane's first child is the fragment's root, and that root's first child holds the
        // rows in factory order: 0 is payments, 1 the divider, 2 cards.
        val list = activity.findViewById<FrameLayout>(CONTENT_ID).getChildAt(0).let { (it as ViewGroup).getChildAt(0) as ViewGroup }

        (list.getChildAt(2) as TextView).performClick()
        // cards is the guarded item, so its click is consumed and no activity starts.
        assertNull(shadowOf(activity).nextStartedActivity)

        (list.getChildAt(0) as TextView).performClick()
        assertEquals("payments", shadowOf(activity).nextStartedActivity.action)
    }

    private companion object {
        /**
         * The id shared by the pane created in onCreate and the test that adds the fragment and
         * looks the pane up.
         */
        const val CONTENT_ID = 0x7f0f0001
    }
}

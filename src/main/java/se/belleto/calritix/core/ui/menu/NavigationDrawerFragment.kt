/*
 * Builds the drawer menu in code: a vertical list of text entries and thin separator views inside
 * a scroll view, filled from the factory stored on the companion each time a view is created. The
 * hosting activity is reached by casting to NavigationDrawerCallbacks. A tap closes the drawer,
 * gives the activity the first chance to handle the pick, and otherwise starts the item's intent.
 * The close listener is registered in onStart. If the activity does not implement the callbacks,
 * taps only start intents and closing is not reported.
 */
package se.belleto.calritix.core.ui.menu

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import se.belleto.calritix.core.runtime.MainMenuItem
import se.belleto.calritix.core.runtime.config.MainMenuFactory

/**
 * The content of the navigation drawer (the layouts' navigation_drawer_fragment): the entries of
 * [mainMenuFactory], each opening its screen unless the activity's
 * [NavigationDrawerCallbacks.onMainMenuItemSelected] consumes the pick.
 */
class NavigationDrawerFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // With no factory set, orEmpty gives an empty list and the drawer stays blank. An item
        // flagged as divider becomes only a separator, and its name is not shown.
        mainMenuFactory?.createMainMenu().orEmpty().forEach { item ->
            if (item.divider) {
                list.addView(divider())
            } else {
                list.addView(entry(item))
                if (item.showDivider) list.addView(divider())
            }
        }
        // A ScrollView takes a single child, so all rows go into one LinearLayout. Long menus can
        // then scroll.
        return ScrollView(context).apply {
            setBackgroundColor(DRAWER_BACKGROUND)
            addView(list)
        }
    }

    /** The callbacks' drawer closing listener is added once the view is in the drawer layout. */
    override fun onStart() {
        super.onStart()
        val host = activity as? NavigationDrawerCallbacks ?: return
        host.getDrawerLayout()?.let { drawer ->
            drawer.removeDrawerListener(closedListener)
            drawer.addDrawerListener(closedListener)
        }
    }

    /**
     * The same instance is used for both remove and add. The activity is looked up when the drawer
     * closes, not when the listener is registered.
     */
    private val closedListener = object : DrawerLayout.SimpleDrawerListener() {
        override fun onDrawerClosed(drawerView: View) {
            (activity as? NavigationDrawerCallbacks)?.onNavigationDrawerClosed()
        }
    }

    private fun entry(item: MainMenuItem): TextView = TextView(requireContext()).apply {
        setText(item.itemName)
        setTextColor(ENTRY_TEXT)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        gravity = Gravity.CENTER_VERTICAL
        val padding = dp(16)
        setPadding(padding, padding, padding, padding)
        compoundDrawablePadding = padding
        // An iconRef of 0 means no icon. The relative start drawable sits on the leading side,
        // which is the right side in right-to-left layouts.
        if (item.iconRef != 0) setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconRef, 0, 0, 0)
        setOnClickListener { onItemSelected(item) }
    }

    private fun divider(): View = View(requireContext()).apply {
        setBackgroundColor(DIVIDER)
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1))
    }

    private fun onItemSelected(item: MainMenuItem) {
        val host = activity as? NavigationDrawerCallbacks
        // The drawer closes before the pick is offered to the activity, whether or not the
        // activity consumes it.
        host?.getDrawerLayout()?.closeDrawer(GravityCompat.START)
        // With no callbacks host, the safe call yields null, which is not true, so the intent
        // starts. An item without an intent does nothing further.
        if (host?.onMainMenuItemSelected(item) != true) {
            item.intent?.let { startActivity(it) }
        }
    }

    /**
     * Converts dp to pixels with the display density, and toInt truncates the result. For example,
     * 16 at density 2.0 gives 32, and 1 at density 2.75 gives 2.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    companion object {
        /** The entries of the drawer, set by the app for its variant (private or corporate). */
        @JvmStatic
        var mainMenuFactory: MainMenuFactory? = null

        // ARGB colour values. The literals are Long because they exceed Int's range, so toInt is
        // needed to get the Int a colour setter takes.
        private const val DRAWER_BACKGROUND = 0xFFFFFFFF.toInt()
        private const val ENTRY_TEXT = 0xFF1F1F1F.toInt()
        private const val DIVIDER = 0xFFD6D6D6.toInt()
    }
}

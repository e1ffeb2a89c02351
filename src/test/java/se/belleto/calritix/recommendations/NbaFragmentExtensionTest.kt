/*
 * Hosts recommendation placements in test fragments, set up the way a page sets them up, and
 * checks them against the BankServer's recommendation records. Page feeds the placements into two
 * Groupie sections of a recycler view, and XmlPage feeds a single view container. start hosts a
 * new Page in a bare AppCompatActivity and replaces the page field. Tests then drive the page with
 * click, read it with texts, and wait with await, whose every poll drains the main looper through
 * idle. Started activities are only recorded, so the disclaimer activity is built from its intent
 * by hand.
 */
package se.belleto.calritix.recommendations

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.IntentCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.byId
import bankserver.int
import bankserver.startSession
import bankserver.str
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.recommendations.extensions.registerNbaLauncher
import se.belleto.calritix.recommendations.model.NbaActionData
import se.belleto.calritix.recommendations.extensions.setUpNbaObservers
import se.belleto.calritix.recommendations.ui.extensions.setUpNbaXmlObservers
import se.belleto.calritix.recommendations.viewmodel.NbaViewModel
import se.sparbankerna.calritix.R

/** The recommendations of a page, as a page sets them up: shown by placement, answered, their disclaimer read. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class NbaFragmentExtensionTest {

    /** A page with a top and a bottom place for recommendations, set up as the pension overview sets up its own. */
    class Page : Fragment(R.layout.fragment_recycler_view_with_toolbar) {
        /**
         * viewModels scopes the view model to this fragment, so each Page gets its own.
         */
        val nbaViewModel by viewModels<NbaViewModel>()
        /**
         * The sections are keyed by placement in setUpNbaObservers, and tests read their itemCount
         * to count the cards of each placement.
         */
        val top = Section()
        val bottom = Section()
        /**
         * The launcher is given a block that fetches the page's recommendations again.
         */
        private val nbaLauncher = registerNbaLauncher { nbaViewModel.fetchRecommendations("PENSION_OVERVIEW") }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
            // The top section is added first, so its cards come above the bottom ones in the list.
            recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply { add(top); add(bottom) }
            // Only the TOP and BOTTOM placements are mapped, so a recommendation placed anywhere
            // else has no section here.
            setUpNbaObservers(mapOf("TOP" to top, "BOTTOM" to bottom), nbaViewModel, nbaLauncher, "pension/overview", recyclerView)
            nbaViewModel.fetchRecommendations("PENSION_OVERVIEW")
        }
    }

    /** A page laid out in XML: its top place for recommendations is a view of its own. */
    class XmlPage : Fragment() {
        private val nbaViewModel by viewModels<NbaViewModel>()
        private val nbaLauncher = registerNbaLauncher { }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // Only TOP is mapped, so a recommendation placed at the bottom has nowhere to show.
            setUpNbaXmlObservers(mapOf("TOP" to view as ViewGroup), nbaViewModel, nbaLauncher, "pension/overview", view)
            nbaViewModel.fetchRecommendations("PENSION_OVERVIEW")
        }
    }

    private lateinit var server: BankServer
    /**
     * Replaced by every call of start, so it always names the page built last.
     */
    private lateinit var page: Page

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Every test runs with a private-customer session on a profile whose recommendations the
        // tests read back from the server.
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun thePagesRecommendationsShowInTheirPlacesAndADeclinedOneIsGone() {
        val root = start()
        await { "Se över ditt pensionssparande" in texts(root) && "Månadsspara i fonder" in texts(root) }
        // One card in each placement.
        assertEquals(1, page.top.itemCount)
        assertEquals(1, page.bottom.itemCount)
        // Cards on screen are told to the bank once.
        await { recommendation("nba-anna-1").int("viewed") == 1 }

        // Declining removes the card from the top section, and the server marks it DECLINED.
        click(root, "Inte nu")
        await { page.top.itemCount == 0 }
        assertEquals("DECLINED", recommendation("nba-anna-1").str("status"))
        assertFalse("Se över ditt pensionssparande" in texts(root))
    }

    @Test
    fun aShortenedDisclaimerIsReadBeforeTheRecommendationIsAccepted() {
        var root = start()
        await { "Månadsspara i fonder" in texts(root) }
        // Longer than 200 characters: cut at a word with a read-more, and the full text opens before accepting.
        assertTrue(texts(root).any { it.startsWith("Historisk avkastning") && it.endsWith("…") })
        click(root, "Kom igång")
        // Accepting a recommendation that has a disclaimer starts NbaDisclaimerActivity first, and
        // the server status stays unset.
        val started = shadowOf(page.requireActivity()).nextStartedActivity
        assertEquals(NbaDisclaimerActivity::class.java.name, started.component?.className)
        assertNull(recommendation("nba-anna-2").str("status"))
        // The full text, and going on hands back what the recommendation opens.
        val disclaimer = Robolectric.buildActivity(NbaDisclaimerActivity::class.java, started).apply { get().setTheme(R.style.OakAppTheme) }.setup().get()
        assertTrue(texts(disclaimer.window.decorView).any { it.startsWith("Historisk avkastning") && it.endsWith("faktabladet innan du bestämmer dig.") })
        click(disclaimer.window.decorView, "Kom igång")
        // Going on sets RESULT_OK with the recommendation's action data, here a fund market action
        // carrying its fund code.
        assertEquals(Activity.RESULT_OK, shadowOf(disclaimer).resultCode)
        assertEquals("SPB-GLOBAL", IntentCompat.getParcelableExtra(shadowOf(disclaimer).resultIntent, NbaDisclaimerActivity.extraNbaDisclaimerActionData, NbaActionData::class.java)?.action?.fundMarket?.fundCode)

        // With NBA_UpdateDisclaimer on, a new page opens the disclaimer in a dialog from its
        // read-more link instead, and that dialog's positive button accepts the recommendation at
        // the server.
        featureFlags.update(mapOf("NBA_UpdateDisclaimer" to true))
        root = start()
        await { "Månadsspara i fonder" in texts(root) }
        click(root, "Läs mer")
        // single() throws unless exactly one DialogFragment is in the page's child manager.
        val dialog = page.childFragmentManager.fragments.filterIsInstance<DialogFragment>().single().requireDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        await { recommendation("nba-anna-2").str("status") == "ACCEPTED" }
    }

    @Test
    fun theDisclaimerLeftByItsBackArrowIsNotAccepted() {
        val root = start()
        await { "Månadsspara i fonder" in texts(root) }
        click(root, "Kom igång")
        val started = shadowOf(page.requireActivity()).nextStartedActivity
        val disclaimer = Robolectric.buildActivity(NbaDisclaimerActivity::class.java, started).apply { get().setTheme(R.style.OakAppTheme) }.setup().get()
        val toolbar = disclaimer.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        // The navigation arrow has no text, so it is found by the toolbar's navigation content
        // description; single() throws unless exactly one view matches.
        val arrow = ArrayList<View>().also { toolbar.findViewsWithText(it, toolbar.navigationContentDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.single()
        arrow.performClick()
        // idle runs the work queued by the click before the activity's state is checked.
        idle()

        // Left without going on: the page is closed and hands back nothing to open.
        assertTrue(disclaimer.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(disclaimer).resultCode)
    }

    @Test
    fun aPageLaidOutInXmlShowsTheRecommendationOfItsPlaceInItsContainer() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).apply { get().setTheme(R.style.OakAppTheme) }.setup().get()
        // commitNow creates the fragment's view, and so starts its fetch, before returning.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, XmlPage()).commitNow()
        val root = activity.window.decorView
        await { "Se över ditt pensionssparande" in texts(root) }
        // The page has no place at the bottom: that recommendation is not shown.
        assertFalse("Månadsspara i fonder" in texts(root))
    }

    /**
     * Throws if the customer or a recommendation with that id is missing.
     */
    private fun recommendation(id: String) =
        server.state.customerByPersonalNumber("19800101-0012")!!.byId("recommendations", id)!!

    private fun start(): View {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // A new host activity for each call, with the theme set before setup so onCreate inflates
        // under it.
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        page = Page()
        // commitNow runs onViewCreated, and with it the first fetch, before start returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        return activity.window.decorView
    }

    private fun idle() {
        // Runs every task queued on the main looper; the sleep then spaces out the polls of await.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    /**
     * isShown checks the view and all its ancestors, so a hidden subtree yields nothing; texts
     * come depth first, and buttons count because they are TextViews.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Matches only shown TextViews with exactly the text and clicks that view itself, not a
     * clickable parent; the first match in depth-first order wins, and !! throws when nothing
     * matches.
     */
    private fun click(root: View, text: String) {
        fun find(view: View): View? = when {
            view is TextView && view.isShown && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        find(root)!!.performClick()
        idle()
    }

    /**
     * Polls until done() holds or AWAIT_MILLIS pass; each poll drains the looper and sleeps
     * through idle, and a miss ends in an AssertionError.
     */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            idle()
            if (done()) return
        }
        throw AssertionError("not reached")
    }
}

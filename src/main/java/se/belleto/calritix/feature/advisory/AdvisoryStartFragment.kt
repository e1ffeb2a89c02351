/*
 * Builds the advisory start page as one RecyclerView whose Groupie adapter holds four groups in a
 * fixed order: an onboarding text row, the savings goals, the advice wheel's navigation cards and
 * the info cards. The first two are empty Sections that LiveData observers fill later, from the
 * activity's AdvisoryViewModel and from the shared SavingsGoalsLogic state, so rows appear as the
 * bank answers. onViewCreated looks up the activity-scoped singleton before it attaches those
 * observers, because the goals observer and the delete flow reach SavingsGoalsLogic through the
 * fields it sets.
 */
package se.belleto.calritix.feature.advisory

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks
import se.belleto.calritix.feature.advisory.advicewheel.AdviceType
import se.belleto.calritix.feature.advisory.analytics.Analytics
import se.belleto.calritix.feature.advisory.customitems.ActiveSavingsGoalItem
import se.belleto.calritix.feature.advisory.customitems.AdvisoryInfoCards
import se.belleto.calritix.feature.advisory.customitems.AdvisoryNavigationCards
import se.belleto.calritix.feature.advisory.customitems.GroupieStaticListItem
import se.belleto.calritix.feature.advisory.model.AdvisoryDataCache
import se.belleto.calritix.feature.advisory.model.AdvisoryViewModel
import se.belleto.calritix.feature.advisory.model.SavingsGoalsLogic
import se.belleto.calritix.feature.advisory.model.getActivityScopedSingleton
import se.belleto.calritix.feature.advisory.model.getAdvisoryViewModel
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoal
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoalsResponse
import se.belleto.calritix.feature.advisory.model.tde.Status
import se.belleto.calritix.feature.advisory.savingsgoal.GoalCompletedActionType
import se.belleto.calritix.feature.advisory.savingsgoal.SavingsGoalClickHandler
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The advisory's start page (start of nav_graph_advisory): the advice wheel's areas, each opening its
 * detail page through [AdvisoryStartCallback], whether the bank has the customer onboarded to savings, and the
 * customer's savings goals (active and done), each opening the goal's detail page.
 */
class AdvisoryStartFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Filled in onViewCreated from the activity-scoped singleton, and null when there is none;
     * public so that DelayedFragmentRefresh can reach viewModel.
     */
    var dataCache: AdvisoryDataCache? = null
    var savingsGoalsLogic: SavingsGoalsLogic? = null
    var analytics: Analytics? = null
    var viewModel: AdvisoryViewModel? = null

    /**
     * Kept as fields so the observers can replace these rows in place, while the cards after them
     * stay where they are.
     */
    private val onboardedSection = Section()
    private val goalsSection = Section()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the singleton is missing, all three fields stay null, and the goals observer and goal
        // deletion then do nothing.
        val singleton = context.getActivityScopedSingleton()
        dataCache = singleton?.dataCache
        savingsGoalsLogic = singleton?.savingsGoalsLogic
        analytics = singleton?.analytics

        view.findViewById<Toolbar>(R.id.toolbar).apply {
            setTitle(R.string.sni_advice_start_page_title)
            setNavigationIcon(R.drawable.ic_menu_24dp)
            setNavigationContentDescription(R.string.start_page_open_menu)
            setNavigationOnClickListener {
                (activity as? NavigationDrawerCallbacks)?.getDrawerLayout()?.openDrawer(GravityCompat.START)
            }
        }
        val list = view.findViewById<RecyclerView>(R.id.recycler_view)
        list.adapter = GroupAdapter<ViewHolder>().apply {
            add(onboardedSection)
            add(goalsSection)
            // The card's value is cast to AdviceType, so any other value throws; the second
            // argument is handed to AdvisoryStartCallback unchanged.
            add(AdvisoryNavigationCards { AdvisoryStartCallback(this@AdvisoryStartFragment, 4).invoke(it as AdviceType) })
            add(AdvisoryInfoCards { AdvisoryStartCallback(this@AdvisoryStartFragment, 0).invoke(it) })
            // The bank's answers put rows above the first one shown, where the list keeps them out of sight: a list at
            // its top shows them.
            registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                // Only inserted rows are handled; rows that are changed in place do not move the
                // list.
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    // canScrollVertically(-1) is false only at the top, so a customer who has
                    // scrolled down keeps her place.
                    if (!list.canScrollVertically(-1)) list.scrollToPosition(0)
                }
            })
        }

        // The cast throws if the host activity is not a BaseActivity; with no view model, no
        // observer is attached and nothing loads, so only the cards are shown.
        viewModel = (requireActivity() as BaseActivity).getAdvisoryViewModel()?.also { model ->
            model.onboardedStatus.observe(viewLifecycleOwner) { result ->
                val onboarded = (result as? RepoResult.Success)?.data?.isOnboarded ?: return@observe
                val text = if (onboarded) R.string.sni_advice_start_page_onboarded else R.string.sni_advice_start_page_not_onboarded
                // Each answer replaces the section's single row, so it never holds more than one.
                onboardedSection.update(listOf(OakCopyTextItem(OakText(text))))
            }
            // Only successful answers rebuild the goals; a failed answer leaves the earlier list
            // shown.
            savingsGoalsLogic?.state?.goalCompleted?.observe(viewLifecycleOwner) { result ->
                (result as? RepoResult.Success)?.data?.let(::showGoals)
            }
            // A goal handed back by the reached goal's sheet: the bank ends it first, then the page is loaded (a list
            // asked for alongside could answer last, with the goal still in it).
            if (arguments?.getSerializable("actionType") == GoalCompletedActionType.DELETE) {
                // Removed because the arguments outlive the view, so a view created again on
                // return does not send the delete a second time.
                arguments?.remove("actionType")
                savingsGoalsLogic?.goalToDelete = SavingsGoal(id = arguments?.getString("goalId").orEmpty())
                savingsGoalsLogic?.state?.goalError?.reset()
                // goalError is reset before it is observed, and the refresh runs only when a
                // non-null value comes in after the update.
                savingsGoalsLogic?.state?.goalError?.observe(viewLifecycleOwner) { if (it != null) model.refresh() }
                model.updateSavingsGoal()
            } else {
                // Without a goal to end, the page loads at once.
                model.refresh()
            }
        }
    }

    /**
     * Rebuilds every goal row on each answer. Example: one ACTIVE goal and none DONE gives the
     * active header, one goal row, the new goal row, the completed header and the finished goals
     * body text.
     */
    private fun showGoals(response: SavingsGoalsResponse) {
        // A null goal list is read as empty, which gives the create first goal row, the new goal
        // row, and nothing after it.
        val goals = response.goals.orEmpty()
        val openGoal = AdvisoryStartCallback(this, 5)
        val active = goals.filter { it.status == Status.ACTIVE }
        // A goal with any other status is in neither list, but it still makes goals non-empty, so
        // the completed header is shown.
        val done = goals.filter { it.status == Status.DONE }
        goalsSection.update(
            buildList {
                if (goals.isEmpty()) add(GroupieStaticListItem(R.layout.list_item_savings_goal_create_first_goal))
                if (active.isNotEmpty()) {
                    add(OakHeaderItem(OakText(R.string.sni_savings_goal_active_goals_list_title)))
                    // Every row shares the same openGoal callback; active rows pass 1 to the click
                    // handler and done rows pass 0.
                    active.forEach { add(ActiveSavingsGoalItem(it, true, SavingsGoalClickHandler(openGoal, it, 1))) }
                }
                add(
                    OakListItem(
                        leftDrawable = R.drawable.oak_ic_add_circle,
                        firstLineConfig = TextConfig(OakText(R.string.sni_savings_goal_new_goal)),
                        onItemClick = ::createGoal
                    )
                )
                // With no goals at all, the completed section is left out completely.
                if (goals.isEmpty()) return@buildList
                add(OakHeaderItem(OakText(R.string.sni_savings_goal_completed_goals_list_title)))
                // A placeholder is shown under the header when no goal is done yet.
                if (done.isEmpty()) add(OakCopyTextItem(OakText(R.string.sni_savings_goal_finished_goals_body)))
                done.forEach { goal ->
                    add(
                        OakListItem(
                            firstLineConfig = TextConfig(OakText(goal.name.orEmpty())),
                            secondLineConfig = TextConfig(
                                OakText(getString(R.string.sni_savings_goal_completed_goals_date_text, goal.completedDate.orEmpty()))
                            ),
                            rightValueConfig = ValueConfig(
                                OakText(getString(R.string.generic_amount_format, goal.finalAmount?.formattedAmount.orEmpty()))
                            ),
                            onItemClick = SavingsGoalClickHandler(openGoal, goal, 0)
                        )
                    )
                }
            }
        )
    }

    /** Opens the edit page on a new goal. */
    private fun createGoal() {
        // Keeps a second quick tap, or a tap after the page has been left, from navigating twice.
        if (!canNavigate()) return
        // The logic is put into its create state before the edit page opens.
        savingsGoalsLogic?.startCreating()
        findNavController().navigate(R.id.toSavingsGoalEditCreateNewFragment)
    }

    /** Whether this page is the one shown, so a tap navigates from it only once. */
    fun canNavigate(): Boolean = isResumed && findNavController().currentDestination?.id == R.id.advisoryStartFragment
}

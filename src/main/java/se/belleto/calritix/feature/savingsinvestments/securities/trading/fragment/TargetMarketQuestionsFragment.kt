/*
 * Shows the target market questions carried in the navigation arguments as a scrolling list,
 * ending with cancel and continue buttons. On each view creation the layout is bound and the
 * toolbar gets its title and a TradingFragmentAction of kind 8. A fresh Groupie adapter is then
 * filled with spacing, the objective text, one section per question and the shared button item.
 * Each question section is also collected in sections. Anything holding the fragment can reach
 * them there, including the two button actions, which receive this fragment.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setUpToolbar
import se.belleto.calritix.feature.savingsinvestments.securities.trading.sections.TargetMarketQuestionSection
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class TargetMarketQuestionsFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Read only in onViewCreated; if questionData.questions() returns null, the list gets no
     * question sections.
     */
    val navArgs: TargetMarketQuestionsFragmentArgs by navArgs()
    /**
     * Refilled on every onViewCreated. The clear before filling keeps a recreated view from
     * leaving stale or duplicate sections.
     */
    val sections: MutableList<TargetMarketQuestionSection> = mutableListOf()

    // First button cancels, second continues.
    val actionButtons = OakButtonsItem(
        Combination.TEXT_PRIMARY,
        ButtonConfig(
            text = OakText(R.string.generic_cancel),
            onClickHandler = TargetMarketQuestionsButtonAction(this, 0)
        ),
        ButtonConfig(
            text = OakText(R.string.generic_continue),
            onClickHandler = TargetMarketQuestionsButtonAction(this, 1)
        )
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        binding.toolbar.setUpToolbar(
            OakText(R.string.target_market_questions_screen_title),
            TradingFragmentAction(this, 8)
        )

        // A new adapter is built on each view creation, and items appear in the order they are
        // added.
        binding.recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(OakCopyTextItem(OakText(R.string.target_market_questions_objective)))
            sections.clear()
            navArgs.questionData.questions()?.forEach { question ->
                TargetMarketQuestionSection(question).also { section ->
                    add(section)
                    sections.add(section)
                }
            }
            // The same actionButtons item, created once per fragment instance, is added to every
            // new adapter after the last question.
            add(actionButtons)
        }
    }
}

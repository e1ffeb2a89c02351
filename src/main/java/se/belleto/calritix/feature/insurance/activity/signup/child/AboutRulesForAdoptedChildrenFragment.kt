/*
 * Shows a static information page about the rules for adopted children, built only from string
 * resources, with no view model or saved state. When the view is created, it binds the shared
 * recycler-view-with-toolbar layout and sets the toolbar title and back action. It then fills a
 * new Groupie adapter with a title, a body text, a bullet heading and two orange bullet points.
 */
package se.belleto.calritix.feature.insurance.activity.signup.child

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeRecyclerView
import se.belleto.calritix.feature.insurance.extensions.bulletItems
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.utils.OakText

class AboutRulesForAdoptedChildrenFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar_no_recycling) {

    /**
     * The accessibility focus handler is created in the constructor, with this fragment passed in,
     * before any lifecycle callback runs.
     */
    init {
        InitialAccessibilityFocusHandler(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        val toolbar = binding.toolbar
        val recyclerView = binding.recyclerView
        // Edge-to-edge handling is applied to the toolbar and list before any content is added.
        applyEdgeToEdgeRecyclerView(toolbar, recyclerView)

        toolbar.setupToolbar(
            OakText(R.string.spim_insurance_sign_up_child_need_about_adoption_page_title)
        ) {
            // Back only pops this page off the navigation stack; nothing is returned to the
            // previous screen.
            findNavController().navigateUp()
        }

        // A new adapter is made on each view creation, so items are not added twice when the view
        // is recreated.
        val groupAdapter = GroupAdapter<GroupieViewHolder>()
        groupAdapter.add(
            OakPageTitleItem(R.string.spim_insurance_sign_up_child_need_about_adoption_title)
        )
        groupAdapter.add(
            OakCopyTextItem(OakText(R.string.spim_insurance_sign_up_child_need_about_adoption_text))
        )
        groupAdapter.add(
            OakCopyTextItem(OakText(R.string.spim_insurance_sign_up_child_need_about_adoption_bullet_title))
        )
        // bulletItems turns the two texts into items with the given color, and addAll keeps them
        // in listed order after the bullet heading.
        groupAdapter.addAll(
            bulletItems(
                color = R.color.oak_base_orange_50_swedbankorange,
                texts = listOf(
                    OakText(R.string.spim_insurance_sign_up_child_need_about_adoption_bullet_1),
                    OakText(R.string.spim_insurance_sign_up_child_need_about_adoption_bullet_2)
                )
            )
        )
        recyclerView.adapter = groupAdapter
    }
}

/*
 * Shows a fixed help text about small boats under a toolbar titled for them, whose back arrow
 * navigates up one step. The list is filled once in onViewCreated: a triple spacing item, then the
 * single copy text.
 */
package se.belleto.calritix.feature.insurance.activity.signup.home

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
import se.belleto.calritix.feature.insurance.extensions.setupDefaultBackNavigation
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

internal class InsurancesSignUpAboutSmallBoatsFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar_no_recycling) {

    /**
     * Created together with the fragment and never read; the suppression only silences the
     * unused-field warning.
     */
    @Suppress("unused")
    private val _initialFocusHandler = InitialAccessibilityFocusHandler(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Called first, on every view creation, before the binding and the toolbar are set up.
        setupDefaultBackNavigation()

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        applyEdgeToEdgeRecyclerView(toolbar = binding.toolbar, recyclerView = binding.recyclerView)

        binding.toolbar.setupToolbar(
            title = OakText(R.string.spim_insurance_home_insured_small_boats_about),
            onNavigationClick = { findNavController().navigateUp() }
        )

        binding.recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
            clear()
            // The spacing goes in first so the text sits below a gap; items show in the order they
            // are added.
            add(OakSpaceItem(OakSpacingSize.TRIPLE))

            add(
                OakCopyTextItem(
                    text = OakText(R.string.spim_insurance_home_small_boat_terms_new)
                )
            )
        }
    }
}

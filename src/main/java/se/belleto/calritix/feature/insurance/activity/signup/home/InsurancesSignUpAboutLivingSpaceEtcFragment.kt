/*
 * Shows fixed help texts about a residence's living space and related facts, on a toolbar screen
 * whose back arrow goes up one step. The optional insurance type in the navigation arguments
 * chooses both the toolbar title and which header-and-text sections appear. Every section is built
 * once in onViewCreated and handed to a new Groupie adapter, so the list stays the same while the
 * screen is shown.
 */
package se.belleto.calritix.feature.insurance.activity.signup.home

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurance.databinding.FragmentRecyclerViewWithToolbarNoRecyclingBinding
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeRecyclerView
import se.belleto.calritix.feature.insurance.model.InsuranceType
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.ui.listitems.OakHeaderCopyItem
import se.belleto.calritix.ui.utils.OakText

internal class InsurancesSignUpAboutLivingSpaceEtcFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar_no_recycling) {

    /**
     * Created together with the fragment and never read here; the suppression only silences the
     * unused-field warning.
     */
    @Suppress("unused")
    private val _initialFocusHandler = InitialAccessibilityFocusHandler(this)

    /**
     * Its insuranceType may be null, meaning no type was given, and the title and sections below
     * branch on that.
     */
    private val navArgs by navArgs<InsurancesSignUpAboutLivingSpaceEtcFragmentArgs>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentRecyclerViewWithToolbarNoRecyclingBinding.bind(view)
        applyEdgeToEdgeRecyclerView(toolbar = binding.toolbar, recyclerView = binding.recyclerView)

        binding.toolbar.setupToolbar(
            title = if (navArgs.insuranceType == null) {
                OakText(R.string.sni_insurance_sign_up_home_about_living_space_etc)
            } else {
                OakText(R.string.spim_insurance_home_quote_residential_information_help_link)
            },
            onNavigationClick = { findNavController().navigateUp() }
        )

        val items = buildList {
            val insuranceType = navArgs.insuranceType

            add(
                OakHeaderCopyItem(
                    headerText = OakText(R.string.sni_insurance_detail_home_living_space),
                    copyText = OakText(R.string.sni_insurance_sign_up_home_about_living_space)
                )
            )

            // Null is not in this list, so a missing type also shows these two sections: null
            // yields living space, non-living space and building year, while TENANT_OWNERSHIP
            // yields living space, then bathrooms.
            if (insuranceType !in listOf(InsuranceType.HOME, InsuranceType.TENANT_OWNERSHIP_HOME, InsuranceType.TENANT_OWNERSHIP)) {
                add(
                    OakHeaderCopyItem(
                        headerText = OakText(R.string.sni_insurance_detail_home_non_living_space),
                        copyText = OakText(R.string.sni_insurance_sign_up_home_about_non_living_space)
                    )
                )
                add(
                    OakHeaderCopyItem(
                        headerText = OakText(R.string.sni_insurance_detail_home_building_year),
                        copyText = OakText(R.string.sni_insurance_sign_up_home_about_building_year)
                    )
                )
            }

            // The bath and shower section needs a type, so it never appears under the living-space
            // title.
            if (insuranceType != null) {
                add(
                    OakHeaderCopyItem(
                        headerText = OakText(R.string.spim_insurance_home_quote_residential_information_page_bathroom_and_shower_label),
                        copyText = OakText(R.string.sni_insurance_sign_up_number_of_bath_and_shower_rooms_description)
                    )
                )
            }
        }

        binding.recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
            update(items)
        }
    }
}

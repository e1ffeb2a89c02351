/*
 * Shows an explanatory screen with a toolbar that navigates back, a link to the documents screen
 * and a list holding one call-us row. It follows the same setup steps as the life amount screen
 * but adds no bullets, and its document data also comes from its own navigation arguments.
 */
package se.belleto.calritix.feature.insurance.activity.common

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.databinding.FragmentInsuranceSignUpTpdAboutAmountBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.feature.insurance.view.DetailCallUsListItem
import se.belleto.calritix.lib.accessibility.extensions.setAccessibilityHeading
import se.belleto.calritix.ui.utils.OakText

class InsuranceHealthLifeAboutAmountTpdFragment : Fragment(R.layout.fragment_insurance_sign_up_tpd_about_amount) {
    val navArgs by navArgs<InsuranceHealthLifeAboutAmountTpdFragmentArgs>()

    /**
     * The section is kept for the fragment's lifetime; the update at the end replaces its contents
     * each time the view is created.
     */
    val section = Section()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(FragmentInsuranceSignUpTpdAboutAmountBinding.bind(view)) {
            setupToolbar(
                toolbar = toolbar,
                titleOakResource = OakText(R.string.healthlife_insurance_sign_up_life_income_about_amount),
                onClickListener = { requireActivity().onBackPressed() }
            )

            toolbar.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            toolbar.setAccessibilityHeading()

            // The adapter holds only the section, so the list shows whatever the section is given
            // below.
            recyclerView.adapter = GroupAdapter<GroupieViewHolder>()
                .also { it.add(section) }

            // This reuses the life amount screen's direction class, so this fragment navigates
            // with the same action id and the same documentsData key; the action must be reachable
            // from this destination for navigate to succeed.
            readMoreLink.setOakLinkClickListener {
                findNavController().navigate(
                    InsuranceHealthLifeAboutAmountLifeFragmentDirections.ToHealthLifeDocumentsFragment(navArgs.documentsData)
                )
            }

            applyEdgeToEdgeScrollView(toolbar, scrollView)

            val sectionItems = buildList<DetailCallUsListItem> {
                add(
                    DetailCallUsListItem(
                        text = OakText(R.string.healthlife_insurance_sign_up_life_about_amount_talk_to_advisor),
                        onClick = {
                        }
                    )
                )
            }
            section.update(sectionItems, true)
        }
    }
}

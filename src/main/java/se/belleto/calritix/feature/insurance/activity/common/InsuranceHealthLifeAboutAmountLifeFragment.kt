/*
 * Shows an explanatory screen about the life insurance amount: a toolbar with back navigation,
 * three checkmark bullets, a link to the documents screen and a list holding one call-us row.
 * onViewCreated binds the layout and wires every view. Its last step fills the section field,
 * which the RecyclerView's adapter displays. The documents data needed by the link comes from this
 * fragment's navigation arguments and is passed on unchanged.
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
import se.sparbankerna.calritix.databinding.FragmentInsuranceSignUpLifeAboutAmountBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.feature.insurance.view.DetailCallUsListItem
import se.belleto.calritix.lib.accessibility.extensions.setAccessibilityHeading
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.utils.OakText

class InsuranceHealthLifeAboutAmountLifeFragment : Fragment(R.layout.fragment_insurance_sign_up_life_about_amount) {
    val navArgs by navArgs<InsuranceHealthLifeAboutAmountLifeFragmentArgs>()

    /**
     * The section lives as long as the fragment, while the adapter is recreated with each view;
     * update replaces its children instead of appending, so a recreated view doesn't show the row
     * twice.
     */
    val section = Section()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(FragmentInsuranceSignUpLifeAboutAmountBinding.bind(view)) {
            // The back button hands off to the activity's back handling rather than popping the
            // nav controller directly.
            setupToolbar(
                toolbar = toolbar,
                titleOakResource = OakText(R.string.healthlife_insurance_sign_up_life_income_about_amount),
                onClickListener = { requireActivity().onBackPressed() }
            )

            // The toolbar is made focusable for accessibility services and marked as a heading, so
            // its title is treated as the screen's heading.
            toolbar.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            toolbar.setAccessibilityHeading()

            recyclerView.adapter = GroupAdapter<GroupieViewHolder>()
                .also { it.add(section) }

            // One shared config gives all three bullets the same checkmark icon, colors and text
            // style; each bullet pairs a header string with its supporting text.
            var bulletConfig = OakProminentBulletList.Config(
                bulletType = OakProminentBulletList.Config.BulletType.Icon.Checkmark,
                bulletColors = OakProminentBulletList.Config.BulletColors.BrandOnNegativeCircle,
                textStyle = OakProminentBulletList.Config.TextStyle.T4
            )
            bulletList.addBullet(
                OakProminentBulletList.BulletText(
                    text = OakText(getString(R.string.healthlife_insurance_sign_up_life_about_amount_bullet_1_header)),
                    supportingText = OakText(getString(R.string.healthlife_insurance_sign_up_life_about_amount_bullet_1_text))
                ),
                bulletConfig
            )
            bulletList.addBullet(
                OakProminentBulletList.BulletText(
                    text = OakText(getString(R.string.healthlife_insurance_sign_up_life_about_amount_bullet_2_header)),
                    supportingText = OakText(getString(R.string.healthlife_insurance_sign_up_life_about_amount_bullet_2_text))
                ),
                bulletConfig
            )

            bulletList.addBullet(
                OakProminentBulletList.BulletText(
                    text = OakText(getString(R.string.healthlife_insurance_sign_up_life_about_amount_bullet_3_header)),
                    supportingText = OakText(getString(R.string.healthlife_insurance_sign_up_life_about_amount_bullet_3_text))
                ),
                bulletConfig
            )

            // The click navigates through this screen's documents action, carrying documentsData
            // in the argument bundle.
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
            // The second argument turns on move detection in Groupie's diffing when the new list
            // is compared with the current one.
            section.update(sectionItems, true)
        }
    }
}

/*
 * Shows an information screen about the TPD insurance product, driven by the navigation arguments.
 * The view binding fills several bullet lists from fixed string resources. A two-tab TabLayout
 * switches which text and which tab-specific lists are visible. A Groupie Section turns the
 * product's documents into clickable PDF rows in the RecyclerView. The continue button goes to the
 * sign-up screen with the same product, unless forwarding is disabled. Every time the view is
 * created, a step 0 analytics event is sent.
 */
package se.belleto.calritix.feature.insurance.activity.overview.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.tabs.TabLayout
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.Product
import se.belleto.calritix.analytics.adobe.container.putProducts
import se.belleto.calritix.analytics.adobe.container.startCountKey
import se.belleto.calritix.analytics.adobe.container.stepCountKey
import se.belleto.calritix.analytics.adobe.container.stepNameKey
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurance.analytics.tpd.InsuranceTPDAnalytics
import se.belleto.calritix.feature.insurance.databinding.FragmentInsuranceSignUpTpdAboutBinding
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.lib.accessibility.extensions.setAccessibilityHeading
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class AboutTpdInsuranceFragment : Fragment(R.layout.fragment_insurance_sign_up_tpd_about)  {
    companion object {
        /**
         * Builds a new config on each call for a checkmark-icon bullet with T4 text and a 16 dp
         * top margin.
         */
        private fun checkmarkBulletConfig() = OakProminentBulletList.Config(
             bulletType = OakProminentBulletList.Config.BulletType.Icon.Checkmark,
            bulletColors = OakProminentBulletList.Config.BulletColors.BrandOnNegativeCircle,
            textStyle = OakProminentBulletList.Config.TextStyle.T4,
            contentTopMarginDp = 16
        )

        /**
         * Same styling as the checkmark config, but the bullet shows the given text as its label,
         * used here for the numbers "1" to "3".
         */
        private fun textBulletConfig(text: String) = OakProminentBulletList.Config(
            bulletType = OakProminentBulletList.Config.BulletType.Text(text = OakText(text)),
            bulletColors = OakProminentBulletList.Config.BulletColors.BrandOnNegativeCircle,
            textStyle = OakProminentBulletList.Config.TextStyle.T4,
            contentTopMarginDp = 16
        )
    }

    /**
     * Non-null only from the end of onViewCreated until onDestroyView, so callbacks that outlive
     * the view must read it with a safe call.
     */
    private var binding: FragmentInsuranceSignUpTpdAboutBinding? = null
    private val navArgs by navArgs<AboutTpdInsuranceFragmentArgs>()

    /**
     * Outlives the view: each onViewCreated adds this same Section to a fresh adapter and then
     * replaces its contents with the current document rows.
     */
    private val section = Section()

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the binding releases the destroyed view hierarchy and makes a late tab callback
        // a no-op.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FragmentInsuranceSignUpTpdAboutBinding.bind(view).apply {
            toolbar.apply {
                setupToolbar(
                    title = OakText(R.string.healthlife_insurance_sign_up_tpd_about_page_title),
                    onNavigationClick = { activity?.onBackPressedDispatcher?.onBackPressed() }
                )
                // Together with setAccessibilityHeading, this lets accessibility services treat
                // the toolbar as the page heading.
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                setAccessibilityHeading()
            }

            // Tab position 0 selects the first set of text and lists; any other position selects
            // the second set. A third tab would therefore also show the second set.
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // This reads the fragment field rather than the receiver of the enclosing
                    // apply. The field is only assigned after setup and is cleared on view
                    // destruction, so a callback outside that span changes nothing.
                    binding?.apply {
                        tabText.text =
                            if (tab.position == 0) {
                                getString(R.string.healthlife_insurance_sign_up_tpd_about_tab_text)
                            } else {
                                getString(R.string.healthlife_insurance_sign_up_tpd_about_tab_text_2)
                            }
                        // Each upper and lower list pair is kept mutually exclusive, so exactly
                        // one list of each pair is visible for any tab.
                        bulletListTab1.isVisible = tab.position == 0
                        bulletListTab2.isVisible = tab.position != 0
                        bulletListTabLower1.isVisible = tab.position == 0
                        bulletListTabLower2.isVisible = tab.position != 0
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}

                override fun onTabReselected(tab: TabLayout.Tab) {}

            })

            // A new adapter is created per view. Because the long-lived section is added to it,
            // the later section.update shows up in this RecyclerView.
            val adapter = GroupAdapter<GroupieViewHolder>()
            adapter.add(section)
            recyclerView.adapter = adapter

            // Only visibility depends on disableForwarding; the click listener is attached either
            // way.
            continueButton.isVisible = !navArgs.disableForwarding
            continueButton.setOnClickListener {
                // Forwards the unchanged product received in the navigation arguments to the
                // sign-up screen.
                val action = AboutTpdInsuranceFragmentDirections.ToSignUpTpdInsuranceFragment(
                    product = navArgs.product
                )
                findNavController().navigate(action)
            }

            bulletListBenefits.apply {
                addBullet(
                    description = OakProminentBulletList.BulletText(
                        text = OakText(R.string.healthlife_insurance_sign_up_tpd_about_benefits_bullet_1_title),
                        supportingText = OakText(R.string.healthlife_insurance_sign_up_tpd_about_benefits_bullet_1_text)
                    ),
                    config = checkmarkBulletConfig()
                )

                addBullet(
                    description = OakProminentBulletList.BulletText(
                        text = OakText(R.string.healthlife_insurance_sign_up_tpd_about_benefits_bullet_2_title),
                        supportingText = OakText(R.string.healthlife_insurance_sign_up_tpd_about_benefits_bullet_2_text)
                    ),
                    config = checkmarkBulletConfig()
                )

                addBullet(
                    description = OakProminentBulletList.BulletText(
                        text = OakText(R.string.healthlife_insurance_sign_up_tpd_about_benefits_bullet_3_title),
                        supportingText = OakText(R.string.healthlife_insurance_sign_up_tpd_about_benefits_bullet_3_text)
                    ),
                    config = checkmarkBulletConfig()
                )
            }

            // The bullet labels "1" to "3" are literal strings passed to textBulletConfig, not
            // resources, so they are not translated.
            bulletListTab1.apply {
                addBullet(
                    description = OakProminentBulletList.BulletText(
                        text = OakText(R.string.healthlife_insurance_sign_up_tpd_about_benefits_tab_bullet_1_title),
                        supportingText = OakText(R.string.healthlife_insurance_sign_up_tpd_about_benefits_tab_bullet_1_text)
                    ),
                    config = textBulletConfig(text = "1")
                )

                addBullet(
                    description = OakProminentBulletList.BulletText(
                        text = OakText(R.string.healthlife_insurance_sign_up_tpd_about_benefits_tab_bullet_2_title),
                        supportingText = OakText(R.string.healthlife_insurance_sign_up_tpd_about_benefits_tab_bullet_2_text)
                    ),
                    config = textBulletConfig(text = "2")
                )

                addBullet(
                    description = OakProminentBulletList.BulletText(
                        text = OakText(R.string.healthlife_insurance_sign_up_tpd_about_benefits_tab_bullet_3_title),
                        supportingText = OakText(R.string.healthlife_insurance_sign_up_tpd_about_benefits_tab_bullet_3_text)
                    ),
                    config = textBulletConfig(text = "3")
                )
            }

            bulletListTabLower1.apply {
                addBullet(
                    description = OakProminentBulletList.BulletText(
                        text = OakText(R.string.healthlife_insurance_sign_up_tpd_about_benefits_tab_lower_bullet_title),
                        supportingText = OakText(R.string.healthlife_insurance_sign_up_tpd_about_benefits_tab_lower_bullet_text)
                    ),
                    config = checkmarkBulletConfig()
                )
            }

            // Reuses the first tab's bullet 1 title, but with the alternate supporting text ending
            // in _2.
            bulletListTab2.apply {
                addBullet(
                    description = OakProminentBulletList.BulletText(
                        text = OakText(R.string.healthlife_insurance_sign_up_tpd_about_benefits_tab_bullet_1_title),
                        supportingText = OakText(R.string.healthlife_insurance_sign_up_tpd_about_benefits_tab_bullet_1_text_2)
                    ),
                    config = textBulletConfig(text = "1")
                )
            }

            // With supportingText set to null, this bullet shows its title only.
            bulletListTabLower2.apply {
                addBullet(
                    description = OakProminentBulletList.BulletText(
                        text = OakText(R.string.healthlife_insurance_sign_up_tpd_about_benefits_tab_lower_bullet_title_2),
                        supportingText = null
                    ),
                    config = checkmarkBulletConfig()
                )
            }

            // Assigned last, after all views are configured, so the tab listener never sees a
            // half-set-up binding.
            this@AboutTpdInsuranceFragment.binding = this

            // Passes the toolbar and scroll view to the shared helper that handles edge-to-edge
            // layout for this screen.
            applyEdgeToEdgeScrollView(toolbar, scrollView)
        }

        // Replaces the section's rows in one update, and the true flag asks Groupie to detect
        // moved items. A null document list gives no rows.
        section.update(
            buildList {
                // Documents with no link or no URL are dropped. For example, three documents with
                // one null link give two rows, each titled by the document text. Clicking a row
                // opens its URL with ACTION_VIEW.
                navArgs.product.documents.orEmpty().mapNotNull { document ->
                    document.link?.url?.let { document.text to it }
                }.forEach { (title, documentUrl) ->
                    add(
                        OakListItem(
                            firstLineConfig = TextConfig(OakText(title)),
                            leftDrawable = R.drawable.oak_ic_pdf,
                            onItemClick = {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(documentUrl)))
                            }
                        )
                    )
                }
            },
            true
        )

        // Tags the analytics event with the insurance category and the tpd-insurance subcategory.
        val product = Product.Builder()
            .category(AdobeValue("insurance"))
            .subCategory(AdobeValue("tpd-insurance"))
            .build()

        // Marks this as the "information" step, with step count 1 and start count 1.
        val data = AdobeData()
        data[AdobeKey(stepNameKey())] = AdobeValue("information")
        data[AdobeKey(stepCountKey())] = AdobeValue(1)
        data[AdobeKey(startCountKey())] = AdobeValue(1)
        data.putProducts(listOf(product))

        // Runs on every onViewCreated, so returning to this screen from the back stack sends the
        // event again.
        InsuranceTPDAnalytics.track(
            "insurance/person/tpd-insurance-signup/step0-information",
            data,
            AdobeStep.Step(0)
        )
    }
}

/*
 * Shows an information screen about the life insurance product passed in the navigation arguments,
 * and lets the user continue to sign-up. onViewCreated builds everything in one pass: the toolbar,
 * the example texts driven by the tabs, the benefit and important bullets, the product's document
 * list and an analytics step event. The binding field holds the view binding only between the end
 * of onViewCreated and onDestroyView. The tab listener reads that field, so it acts only while a
 * view exists. The document Section outlives views and is added to a new adapter each time a view
 * is created.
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
import se.belleto.calritix.analytics.adobe.container.addProducts
import se.belleto.calritix.analytics.adobe.container.pageNameKey
import se.belleto.calritix.analytics.adobe.container.stepNameKey
import se.belleto.calritix.analytics.adobe.container.putAndGetNextKey
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurance.analytics.life.InsuranceSignUpLifeAnalytics
import se.belleto.calritix.feature.insurance.databinding.FragmentInsuranceSignUpLifeAboutBinding
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.lib.accessibility.extensions.setAccessibilityHeading
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

internal class AboutLifeInsuranceFragment : Fragment(R.layout.fragment_insurance_sign_up_life_about) {

    private val navArgs by navArgs<AboutLifeInsuranceFragmentArgs>()
    /**
     * Set only at the end of onViewCreated and cleared in onDestroyView; outside that window the
     * tab listener finds null and does nothing.
     */
    private var binding: FragmentInsuranceSignUpLifeAboutBinding? = null

    /**
     * Created once for each fragment instance, so it survives view recreation and is added to each
     * new adapter in onViewCreated.
     */
    private val section = Section()

    override fun onDestroyView() {
        super.onDestroyView()
        (binding?.recyclerView?.adapter as? GroupAdapter<*>)?.clear()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentInsuranceSignUpLifeAboutBinding.bind(view)

        binding.toolbar.setupToolbar(
            title = OakText(R.string.healthlife_insurance_sign_up_life_about_page_title),
            onNavigationClick = { findNavController().navigateUp() }
        )
        binding.toolbar.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        binding.toolbar.setAccessibilityHeading()

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Reads the field rather than the local binding, so selections that arrive before
                // the field is assigned, or after onDestroyView, are ignored.
                this@AboutLifeInsuranceFragment.binding?.let {
                    val bodyText1 = it.exampleBody1
                    val bodyText2 = it.exampleBody2
                    // Position 0 shows the mortgage texts; every other position shows the no-loan
                    // texts.
                    if (tab.position == 0) {
                        bodyText1.text =
                            getString(R.string.healthlife_insurance_sign_up_life_about_tab_mortgage_body_1)
                        bodyText2.text =
                            getString(R.string.healthlife_insurance_sign_up_life_about_tab_mortgage_body_2)
                    } else {
                        bodyText1.text =
                            getString(R.string.healthlife_insurance_sign_up_life_about_tab_no_loan_body_1)
                        bodyText2.text =
                            getString(R.string.healthlife_insurance_sign_up_life_about_tab_no_loan_body_2)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        val recyclerView = binding.recyclerView
        val adapter = GroupAdapter<GroupieViewHolder>()
        adapter.add(section)
        recyclerView.adapter = adapter

        // When hideContinueButton is true, isVisible hides the button as gone, so the screen is
        // read-only and the click listener cannot fire.
        binding.continueButton.isVisible = !navArgs.hideContinueButton
        binding.continueButton.setOnClickListener {
            // Passes the same product on to sign-up; the Directions class puts it into the
            // argument Bundle.
            findNavController().navigate(
                AboutLifeInsuranceFragmentDirections.toSignUpLifeInsuranceFragment(navArgs.product)
            )
        }

        binding.bulletListBenefits.apply {
            addBullet(
                description = OakProminentBulletList.BulletText(
                    text = OakText(R.string.healthlife_insurance_sign_up_life_about_benefits_bullet_1_title),
                    supportingText = OakText(R.string.healthlife_insurance_sign_up_life_about_benefits_bullet_1_text),
                ),
                config = OakProminentBulletList.Config(
                    bulletType = OakProminentBulletList.Config.BulletType.Icon.Checkmark,
                    bulletColors = OakProminentBulletList.Config.BulletColors.BrandOnNegativeCircle,
                    textStyle = OakProminentBulletList.Config.TextStyle.T4,
                ),
            )
            addBullet(
                description = OakProminentBulletList.BulletText(
                    text = OakText(R.string.healthlife_insurance_sign_up_life_about_benefits_bullet_2_title),
                    supportingText = OakText(R.string.healthlife_insurance_sign_up_life_about_benefits_bullet_2_text),
                ),
                config = OakProminentBulletList.Config(
                    bulletType = OakProminentBulletList.Config.BulletType.Icon.Checkmark,
                    bulletColors = OakProminentBulletList.Config.BulletColors.BrandOnNegativeCircle,
                    textStyle = OakProminentBulletList.Config.TextStyle.T4,
                ),
            )
        }

        binding.importantBulletList.apply {
            // Requires product.insuranceRules to be non-null, or the !! throws and onViewCreated
            // fails; the minimum and maximum amounts are converted to Long, formatted, and passed
            // as the first and second format arguments.
            val addButtonBullet1 = getString(
                R.string.healthlife_insurance_sign_up_life_about_important_bullet_1,
                formatAmount(navArgs.product.insuranceRules!!.insuranceAmount.min.toLong()),
                formatAmount(navArgs.product.insuranceRules!!.insuranceAmount.max.toLong()),
            )
            addBullet(
                R.color.oak_base_orange_50_swedbankorange,
                OakText(addButtonBullet1),
                null,
            )
            addBullet(
                R.color.oak_base_orange_50_swedbankorange,
                OakText(R.string.healthlife_insurance_sign_up_life_about_important_bullet_2),
                null,
            )
            addBullet(
                R.color.oak_base_orange_50_swedbankorange,
                OakText(R.string.healthlife_insurance_sign_up_life_about_important_bullet_3),
                null,
            )
        }

        // Assigned only after every view is configured, which is what lets the tab listener start
        // acting from here on.
        this.binding = binding
        applyEdgeToEdgeScrollView(binding.toolbar, binding.scrollView)

        // Only documents that have a URL are listed
        val documentItems = buildList {
            // Each document is paired as title to URL; for example, three documents where one has
            // a null link give two list items, each opening its own URL.
            navArgs.product.documents.orEmpty()
                .mapNotNull { document -> document.link?.url?.let { url -> document.text to url } }
                .forEach { (title, url) ->
                    add(
                        OakListItem(
                            R.drawable.oak_ic_pdf,
                            firstLineConfig = TextConfig(OakText(title)),
                            onItemClick = { onDocumentClick(url) },
                        )
                    )
                }
        }
        // Replaces the section's contents with the new list; true turns on move detection in the
        // diff.
        section.update(documentItems, true)

        val productDetail = Product.Builder()
            .category(AdobeValue("insurance"))
            .subCategory(AdobeValue("life-insurance"))
            .build()

        // Reports this screen as step 0 of the sign-up flow, with the insurance category and
        // subcategory attached as the product.
        InsuranceSignUpLifeAnalytics.trackSignUpStep(
            currentScreenPath = "insurance/person/life-insurance/step0-information",
            data = AdobeData().apply {
                // Stores the value under the page name key and returns the key of the next entry
                val nextKey = putAndGetNextKey(
                    AdobeValue("information"),
                    this,
                    AdobeKey(pageNameKey()),
                )
                // Sets 1 under the key that putAndGetNextKey returned, so these two calls must
                // stay in this order.
                put(AdobeKey(nextKey), AdobeValue(1))
                put(AdobeKey(stepNameKey()), AdobeValue(1))
                addProducts(listOf(productDetail))
            },
            step = AdobeStep.Step(0)
        )
    }

    private fun onDocumentClick(url: String) {
        // Hands the URL to whichever app handles ACTION_VIEW for it; Uri.parse does not validate
        // the string.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

}

/*
 * Builds step 1 of the flow as one Groupie Section, which onCreate adds to scrollViewAdapter once
 * and then fills through buildSectionItems. Each build clears the section and adds items in a
 * fixed order. First comes a step title and an internet bank block whose last bullet shows a
 * transactional price. A telephone block follows only when viewModel reports no telephone service,
 * and a card block only when it reports no card service. The page ends with a button to the
 * toAddAccount destination. The resultLauncher callback builds the section again, and onCreate
 * also reports an analytics step that depends on whether card service exists.
 */
package se.belleto.calritix.feature.youthtoadultconcept

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import androidx.navigation.ActionOnlyNavDirections
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.youthtoadultconcept.analytics.YouthToAdultConceptStep
import se.belleto.calritix.feature.youthtoadultconcept.analytics.YouthToAdultConceptTracker
import se.belleto.calritix.feature.youthtoadultconcept.model.ProductEnum
import se.belleto.calritix.feature.youthtoadultconcept.model.ProductPartEnum
import se.belleto.calritix.lib.youthtoadultlib.analytics.YouthToAdultAnalytics
import se.belleto.calritix.lib.youthtoadultlib.analytics.YouthToAdultAnalyticsStep
import se.belleto.calritix.lib.youthtoadultlib.model.PriceModelEnum
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * A [Fragment] that shows the product information with explanations on different services and cards. The page
 * is built differently depending on which services are already present.
 */
class YouthToAdultConceptProductInformationFragment : YouthToAdultConceptBaseFragment() {

    /**
     * A single instance lives as long as the fragment. It is added to the adapter once, so each
     * rebuild only replaces its contents.
     */
    private val section: Section = Section()

    override fun getTitleRes(): Int = R.string.youth_to_adult_concept_flow_title

    /**
     * The launcher is registered as a property initializer, which runs before the fragment is
     * created. registerForActivityResult must be called before the fragment reaches STARTED.
     * Back from it, the page is built again for the services the customer has then.
     */
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { buildSectionItems() }


    /**
     * This item is created once with the fragment and reused on every rebuild in which viewModel
     * has an issued card.
     */
    private val serviceFeedbackCardItem = OakAttentionLargeItem(
        variant = OakAttention.Variant.PROMINENT,
        messageTextConfig = OakTextConfig(OakText(R.string.youth_to_adult_concept_product_information_screen_debit_card_service_feedback_header_text), null),
        supportingTextConfig = OakTextConfig(OakText(R.string.youth_to_adult_concept_product_information_screen_debit_card_service_feedback_body_text), null)
    )

    /**
     * The section is cleared first, so the update at the end compares the new list against an
     * empty section and inserts every item again.
     */
    private fun buildSectionItems() {
        section.clear()

        val items: MutableList<Item<*>> = mutableListOf()
        // The step number comes from an integer resource and is passed along with the step title
        // text.
        items.add(
            createStepTitleItem(
                step = resources.getInteger(R.integer.youth_to_adult_concept_step1),
                title = resources.getString(R.string.youth_to_adult_concept_product_information_screen_step_title_text)
            )
        )

        // The last bullet formats the amount of the first HEM/OVFAB price whose model is
        // TRANSACTIONAL_PRICE, truncated to a whole number, so 1.75 becomes "1". If getPrices
        // returns null or no price matches, null is passed to getString.
        val productInformationInternetBankListItems = listOf(
            OakHeaderItem(title = OakText(R.string.youth_to_adult_concept_product_information_screen_internet_bank_header_text)),
            OakCopyTextItem(OakText(R.string.youth_to_adult_concept_product_information_screen_internet_bank_details_text)),
            OakSubHeaderItem(OakText(R.string.youth_to_adult_concept_product_information_screen_internet_bank_example_text)),
            createBulletItem(bulletTextRes = R.string.youth_to_adult_concept_product_information_screen_internet_bank_bullet1_text),
            createBulletItem(bulletTextRes = R.string.youth_to_adult_concept_product_information_screen_internet_bank_bullet2_text),
            createBulletItem(bulletTextRes = R.string.youth_to_adult_concept_product_information_screen_internet_bank_bullet3_text),
            createBulletItem(bulletTextRes = R.string.youth_to_adult_concept_product_information_screen_internet_bank_bullet4_text),
            createBulletItem(bulletTextRes = R.string.youth_to_adult_concept_product_information_screen_internet_bank_bullet5_text),
            createBulletItem(bulletTextRes = R.string.youth_to_adult_concept_product_information_screen_internet_bank_bullet6_text),
            createBulletItem(
                bulletText = getString(
                    R.string.youth_to_adult_concept_product_information_screen_internet_bank_bullet7_text,
                    viewModel.getPrices(ProductEnum.HEM, ProductPartEnum.OVFAB)?.find { it.priceModel == PriceModelEnum.TRANSACTIONAL_PRICE }?.amount?.toDouble()?.toInt()?.toString()
                )
            )
        )
        items.addAll(productInformationInternetBankListItems)

        // Telephone bullets are shown only to customers who do not already have that service.
        if (!viewModel.hasTelephoneService()) {
            // add the telephone service list items when that service is not present
            val productInformationTelephoneServiceListItems = listOf(
                OakHeaderItem(title = OakText(R.string.youth_to_adult_concept_product_information_screen_telephone_service_header_text)),
                createBulletItem(bulletTextRes = R.string.youth_to_adult_concept_product_information_screen_telephone_service_bullet1_text),
                createBulletItem(bulletTextRes = R.string.youth_to_adult_concept_product_information_screen_telephone_service_bullet2_text)
            )
            items.addAll(productInformationTelephoneServiceListItems)
        }

        // The card block is shown only without card service. It uses a mutable list because its
        // closing attention item depends on whether a card has been issued.
        if (!viewModel.hasCardService()) {
            // display the card section when no card service is present
            val productInformationDebitCardListItems: MutableList<Item<*>> = mutableListOf()
            productInformationDebitCardListItems.add(OakHeaderItem(title = OakText(R.string.youth_to_adult_concept_product_information_screen_debit_card_service_header_text)))
            productInformationDebitCardListItems.add(OakCopyTextItem(OakText(R.string.youth_to_adult_concept_product_information_screen_debit_card_service_read_text)))
            productInformationDebitCardListItems.add(OakBulletItem(OakBulletConfig(bulletText = OakText(R.string.youth_to_adult_concept_product_information_screen_debit_card_service_bullet_1_text), bulletColor = R.color.youth_to_adult_bullet_color)))
            productInformationDebitCardListItems.add(OakBulletItem(OakBulletConfig(bulletText = OakText(R.string.youth_to_adult_concept_product_information_screen_debit_card_service_bullet_2_text), bulletColor = R.color.youth_to_adult_bullet_color)))
            productInformationDebitCardListItems.add(OakBulletItem(OakBulletConfig(bulletText = OakText(R.string.youth_to_adult_concept_product_information_screen_debit_card_service_bullet_3_text), bulletColor = R.color.youth_to_adult_bullet_color)))

            // add space item
            productInformationDebitCardListItems.add(OakSpaceItem(OakSpacingSize.DOUBLE))

            // With an issued card, the shared feedback item is shown. Without one, a new attention
            // item with different text is built on each rebuild.
            if (viewModel.issuedCard != null) {
                productInformationDebitCardListItems.add(serviceFeedbackCardItem)
            } else {
                productInformationDebitCardListItems.add(
                    OakAttentionLargeItem(
                        variant = OakAttention.Variant.PROMINENT,
                        messageTextConfig = OakTextConfig(OakText(R.string.youth_to_adult_concept_product_information_screen_debit_card_service_attention_header_text), null),
                        supportingTextConfig = OakTextConfig(OakText(R.string.youth_to_adult_concept_product_information_screen_debit_card_service_attention_body_text), null)
                    )
                )
            }
            items.addAll(productInformationDebitCardListItems.toList())
        }

        // add space item
        val spaceItem = OakSpaceItem(OakSpacingSize.DOUBLE)
        items.add(spaceItem)

        // The label is the generic continue text when there is card service or an issued card, and
        // the card widget text otherwise. In every case a click navigates to toAddAccount.
        val nextButtonItem = OakButtonItem(
            Button.PRIMARY,
            text = OakText(
                if (viewModel.hasCardService() || viewModel.issuedCard != null) {
                    R.string.generic_continue
                } else {
                    R.string.youth_to_adult_concept_product_information_screen_debit_card_service_card_widget_button_text
                }
            ),
            onClick = { navigate(ActionOnlyNavDirections(R.id.toAddAccount)) }
        )
        items.add(nextButtonItem)
        items.add(OakSpaceItem(OakSpacingSize.DOUBLE))

        // The true argument asks the diff to detect moved items.
        section.update(items.toList(), true)
    }

    /**
     * The section is added to the adapter before the first build, so the items appear in the list
     * as soon as they are added.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        hasBackNavigation = true

        scrollViewAdapter.add(section)
        buildSectionItems()

        // With card service, it tracks StartBankServicesWithCard and StepStartB. Otherwise, it
        // tracks StartBankServices and StepStart(true). savedInstanceState is not checked, so this
        // tracking runs on every onCreate, including when the fragment is recreated.
        val youthToAdultAnalyticsStep: YouthToAdultAnalyticsStep
        if (viewModel.hasCardService()) {
            YouthToAdultConceptTracker.track(YouthToAdultConceptStep.StartBankServicesWithCard())
            youthToAdultAnalyticsStep = YouthToAdultAnalyticsStep.StepStartB()
        } else {
            YouthToAdultConceptTracker.track(YouthToAdultConceptStep.StartBankServices())
            youthToAdultAnalyticsStep = YouthToAdultAnalyticsStep.StepStart(true)
        }
        YouthToAdultAnalytics.trackStep(youthToAdultAnalyticsStep)
    }

    /**
     * A given bulletText takes priority over bulletTextRes, and the resource is looked up only
     * when no text is given. When both are null, null is passed to OakText. Every bullet uses the
     * same bullet color.
     */
    internal fun createBulletItem(bulletTextRes: Int? = null, bulletText: String? = null): OakBulletItem {
        val bulletTextValue = bulletText ?: (bulletTextRes?.let { getString(it) })
        val bulletConfig = OakBulletConfig(
            bulletText = OakText(bulletTextValue),
            bulletColor = R.color.youth_to_adult_bullet_color
        )
        return OakBulletItem(bulletConfig)
    }
}

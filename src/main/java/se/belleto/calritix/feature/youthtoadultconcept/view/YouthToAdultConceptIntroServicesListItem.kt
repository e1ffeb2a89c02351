/*
 * Fills one Groupie row with a nested list of bank services, in two bulleted blocks. The first
 * block holds the core services, and the second, under a "more services" header and copy text,
 * holds extra services picked from view model checks, the questionnaire's included products and
 * the app config newsletter flag. Telephone service and debit card are tested with the same view
 * model calls in both blocks with opposite conditions. Each of them therefore appears in exactly
 * one block, as long as the view model answers the same both times. Every bind builds a new
 * adapter and replaces the recycler view's adapter.
 */
package se.belleto.calritix.feature.youthtoadultconcept.view

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.feature.youthtoadultconcept.model.QuestionnaireResponse
import se.belleto.calritix.feature.youthtoadultconcept.viewmodel.YouthToAdultConceptViewModel
import se.belleto.calritix.lib.youthtoadultlib.databinding.YouthToAdultRecyclerViewBinding
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakProminentBulletListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

@LocalUiComponent
class YouthToAdultConceptIntroServicesListItem(
    val viewModel: YouthToAdultConceptViewModel
) : Item<ViewHolder>() {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val binding = YouthToAdultRecyclerViewBinding.bind(viewHolder.itemView)
        val recyclerView = binding.recyclerView
        val adapter = GroupAdapter<ViewHolder>()
        adapter.N(
            OakHeaderItem(
                text = OakText(resId = R.string.youth_to_adult_concept_intro_screen_bank_service_header_text)
            )
        )

        // Mutable so the optional core services can be added after the fixed internet bank entry.
        val coreBullets = mutableListOf<OakProminentBulletList.BulletText>()

        // Local helper that pairs a header and a details string resource id into one bullet. It
        // passes the ids to OakText by position.
        fun bulletText(header: Int, details: Int): OakProminentBulletList.BulletText {
            return OakProminentBulletList.BulletText(
                text = OakText(header),
                details = OakText(details)
            )
        }

        // Internet bank is always the first core bullet, with no condition.
        coreBullets.add(
            bulletText(
                R.string.youth_to_adult_concept_intro_screen_bank_service_internet_bank_header_text,
                R.string.youth_to_adult_concept_intro_screen_bank_service_internet_bank_details_text
            )
        )

        // Listed as a core service only when it is not additional. Otherwise the matching check in
        // the second block lists it there.
        if (!viewModel.isTelephoneServiceAdditional()) {
            coreBullets.add(
                bulletText(
                    R.string.youth_to_adult_concept_intro_screen_bank_service_telephone_service_header_text,
                    R.string.youth_to_adult_concept_intro_screen_bank_service_telephone_service_details_text
                )
            )
        }

        // Same split as the telephone service: a non-additional debit card is a core bullet, and
        // an additional one moves to the more-services block.
        if (!viewModel.isDebitCardAdditional()) {
            coreBullets.add(
                bulletText(
                    R.string.youth_to_adult_concept_intro_screen_bank_service_debit_card_header_text,
                    R.string.youth_to_adult_concept_intro_screen_bank_service_debit_card_details_text
                )
            )
        }

        // Core bullets use a checkmark icon on BrandOnPositiveCircle, the same config as the
        // more-services list below, so both blocks look alike.
        adapter.O(
            listOf(
                OakProminentBulletListItem(
                    bulletTexts = coreBullets,
                    config = OakProminentBulletList.Config(
                        bulletType = OakProminentBulletList.Config.BulletType.Icon.Checkmark,
                        bulletColors = OakProminentBulletList.Config.BulletColors.BrandOnPositiveCircle
                    )
                )
            )
        )

        // Default spacing separates the core block from the more-services header.
        adapter.N(
            OakSpaceItem(
                spacingSize = OakSpacingSize.DEFAULT
            )
        )

        adapter.N(
            OakHeaderItem(
                text = OakText(resId = R.string.youth_to_adult_concept_intro_screen_more_services_header_text)
            )
        )

        val detailItem = OakCopyTextItem(
            copy = OakText(resId = R.string.youth_to_adult_concept_intro_screen_more_services_details_text)
        )

        // Filled in a fixed order: telephone, debit card, private account, e-saving account,
        // Swish, newsletter, credit card. It can stay empty, and the bullet list item is still
        // created.
        val detailItemBullets = mutableListOf<OakProminentBulletList.BulletText>()

        if (viewModel.isTelephoneServiceAdditional()) {
            detailItemBullets.add(
                bulletText(
                    R.string.youth_to_adult_concept_intro_screen_bank_service_telephone_service_header_text,
                    R.string.youth_to_adult_concept_intro_screen_bank_service_telephone_service_details_text
                )
            )
        }


        // Counterpart of the check at the core block: only an additional debit card is listed
        // here.
        if (this.viewModel.isDebitCardAdditional()) {
            detailItemBullets.add(
                bulletText(
                    R.string.youth_to_adult_concept_intro_screen_bank_service_debit_card_header_text,
                    R.string.youth_to_adult_concept_intro_screen_bank_service_debit_card_details_text
                )
            )
        }


        if (this.viewModel.isPrivateAccountAvailable()) {
            detailItemBullets.add(
                bulletText(
                    R.string.youth_to_adult_concept_intro_screen_more_services_private_account_header_text,
                    R.string.youth_to_adult_concept_intro_screen_more_services_private_account_details_text
                )
            )
        }


        if (this.viewModel.isESavingAccountAvailable()) {
            detailItemBullets.add(
                bulletText(
                    R.string.youth_to_adult_concept_intro_screen_more_services_e_saving_account_header_text,
                    R.string.youth_to_adult_concept_intro_screen_more_services_e_saving_account_details_text
                )
            )
        }

        // The cast allows a null questionnaire, but a value of another type throws. A null
        // questionnaire, concept or product list skips the Swish bullet. Otherwise the bullet is
        // added when any included product has the exact product code checked below.
        val questionnaireResponse = viewModel.questionnaire.value as QuestionnaireResponse?

        if (questionnaireResponse?.concept?.includedProducts?.find { it.productCode == "PAYMOBPP" } != null) {
            detailItemBullets.add(
                bulletText(
                    R.string.youth_to_adult_concept_intro_screen_more_services_swish_header_text,
                    R.string.youth_to_adult_concept_intro_screen_more_services_swish_details_text
                )
            )
        }

        // Unlike the other bullets, this one depends on the global app config rather than the view
        // model.
        if (AppConfigStore.getConfig().isNewsletterEnabled()) {
            detailItemBullets.add(
                bulletText(
                    R.string.youth_to_adult_concept_intro_screen_more_services_news_letter_header_text,
                    R.string.youth_to_adult_concept_intro_screen_more_services_news_letter_details_text
                )
            )
        }

        if (this.viewModel.isCreditCardAvailable()) {
            detailItemBullets.add(
                bulletText(
                    R.string.youth_to_adult_concept_intro_screen_more_services_credit_card_header_text,
                    R.string.youth_to_adult_concept_intro_screen_more_services_credit_card_details_text
                )
            )
        }

        // Built after all checks have run, so it holds only the bullets that passed.
        val prominentBulletList = OakProminentBulletListItem(
            bulletTexts = detailItemBullets,
            config = OakProminentBulletList.Config(
                bulletType = OakProminentBulletList.Config.BulletType.Icon.Checkmark,
                bulletColors = OakProminentBulletList.Config.BulletColors.BrandOnPositiveCircle
            )
        )

        // The copy text is placed before the bullet list, so the explanation reads above the extra
        // services.
        adapter.O(listOf(detailItem, prominentBulletList))

        recyclerView.adapter = adapter
    }

    /**
     * Uses the same recycler layout as the prices row.
     */
    override fun getLayout() = R.layout.youth_to_adult_recycler_view
}

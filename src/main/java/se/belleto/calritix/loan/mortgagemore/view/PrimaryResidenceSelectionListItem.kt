/*
 * Draws a list row that asks which accommodation is the primary residence and offers the answers
 * as radio buttons. bind chooses the question from the applicant, single and co-applicant flags,
 * empties the radio group and then adds options in a fixed order: the borrow-more option when
 * offered, one option per existing collateral, and the dedicated option last. addRadioButton
 * writes the checked option's type and id back into the shared accommodationItem, so binding
 * changes the model. Each button reports later check changes through a ChipCheckedListener that is
 * given this item.
 */
package se.belleto.calritix.loan.mortgagemore.view

import android.view.View

import androidx.compose.runtime.internal.StabilityInferred

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.advisory.customerInventory.udf.item.ChipCheckedListener
import se.belleto.calritix.loan.mortgagemore.model.AccommodationItem
import se.belleto.calritix.loan.mortgagemore.model.ApplicationCollateral
import se.belleto.calritix.loan.mortgagemore.model.PrimaryResidenceType
import se.belleto.calritix.loan.mortgagemore.model.PrimaryResidenceType.ACCOMMODATION_TO_BORROW_MORE_ON
import se.belleto.calritix.loan.mortgagemore.model.PrimaryResidenceType.DEDICATED_PRIMARY_RESIDENCE_ACCOMMODATION
import se.belleto.calritix.loan.mortgagemore.model.PrimaryResidenceType.PREVIOUSLY_KNOWN_ACCOMMODATION
import se.belleto.calritix.ui.selection.OakRadioButton
import se.belleto.calritix.ui.selection.OakRadioGroup
import se.belleto.calritix.ui.text.OakDetailHeader

@StabilityInferred(parameters = 0)
class PrimaryResidenceSelectionListItem(
    val accommodationItem: AccommodationItem,
    private val isApplicant: Boolean,
    private val isSingle: Boolean,
    private val offersBorrowMoreOption: Boolean,
    private val hasCoApplicant: Boolean,
    private val existingCollaterals: List<ApplicationCollateral>?
) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.list_item_primary_residence_selection

    override fun getId(): Long = hashCode().toLong()

    override fun bind(holder: ViewHolder, position: Int) {
        val itemView = holder.itemView
        val question = itemView.findViewById<OakDetailHeader>(R.id.list_item_primary_residence_selection_question)

        // The branch order decides the phrasing. The first two branches need both isApplicant and
        // isSingle. After that, hasCoApplicant alone picks the co-applicant wording. For example,
        // isApplicant=false with hasCoApplicant=true gives the which-is-primary co-applicant
        // question.
        question.setText(
            when {
                isApplicant && isSingle && !hasCoApplicant -> {
                    R.string.mortgage_more_accommodation_primary_residence_question_is_this_primary_single
                }
                (isApplicant && isSingle && hasCoApplicant) -> {
                    R.string.mortgage_more_accommodation_primary_residence_question_is_this_primary_co_applicant
                }
                (hasCoApplicant) -> {
                    R.string.mortgage_more_accommodation_primary_residence_question_which_is_primary_co_applicant
                }
                else -> {
                    R.string.mortgage_more_accommodation_primary_residence_question_which_is_primary_single
                }
            }
        )

        val radioGroup = itemView.findViewById<OakRadioGroup>(R.id.list_item_primary_residence_selection_radio_group)

        with (radioGroup) {
            // Bound views are reused, so the old buttons must be cleared first. Otherwise a rebind
            // would append a second set of options.
            internalRadioGroup.removeAllViews()

            if (offersBorrowMoreOption) {
                addRadioButton(
                    primaryResidenceType = ACCOMMODATION_TO_BORROW_MORE_ON,
                    selected = accommodationItem.primaryResidenceType == ACCOMMODATION_TO_BORROW_MORE_ON,
                    holder = holder,
                    radioGroup = this
                )
            }

            // A null or empty list adds no collateral options. Each collateral button is selected
            // only when both the type and the id match, so at most one of them starts checked.
            existingCollaterals?.forEach { existingCollateral ->
                addRadioButton(
                    primaryResidenceType = PREVIOUSLY_KNOWN_ACCOMMODATION,
                    selected = accommodationItem.primaryResidenceType == PREVIOUSLY_KNOWN_ACCOMMODATION &&
                        accommodationItem.primaryResidenceId == existingCollateral.existingCollateralId,
                    holder = holder,
                    radioGroup = this,
                    existingCollateral = existingCollateral
                )
            }

            // This option is added on every bind, so the group always has at least one choice.
            addRadioButton(
                primaryResidenceType = DEDICATED_PRIMARY_RESIDENCE_ACCOMMODATION,
                selected = accommodationItem.primaryResidenceType == DEDICATED_PRIMARY_RESIDENCE_ACCOMMODATION,
                holder = holder,
                radioGroup = this
            )
        }
    }

    fun addRadioButton(
        primaryResidenceType: PrimaryResidenceType,
        selected: Boolean,
        holder: ViewHolder,
        radioGroup: OakRadioGroup,
        existingCollateral: ApplicationCollateral? = null
    ) {
        // With no stored choice and nothing checked yet, the first option added becomes the default
        val checked = (accommodationItem.primaryResidenceType == null &&
            radioGroup.checkedRadioButtonId == View.NO_ID) || selected

        // Example: the item has no stored type and the group is empty. The first button is then
        // checked, and its type and id are stored. From then on primaryResidenceType is non-null,
        // so later buttons are checked only through selected.
        if (checked) {
            accommodationItem.primaryResidenceType = primaryResidenceType
            // Types other than a previously known collateral store a null id. This clears any id
            // left from an earlier collateral choice.
            accommodationItem.primaryResidenceId = existingCollateral?.existingCollateralId
        }

        // Each button gets a fresh generated id so the radio group can tell its buttons apart when
        // it tracks the checked one.
        val button = (View.inflate(radioGroup.context, R.layout.list_item_oak_radio_button, null) as? OakRadioButton)?.apply {
            id = View.generateViewId()

            // When isApplicant and isSingle both hold, the question asks about this accommodation,
            // so the two fixed options read as yes or no. Otherwise they name the accommodations.
            text = when(primaryResidenceType) {
                DEDICATED_PRIMARY_RESIDENCE_ACCOMMODATION -> {
                    if (isApplicant && isSingle) {
                        holder.itemView.resources.getString(R.string.generic_no)
                    } else {
                        holder.itemView.resources.getString(R.string.mortgage_more_accommodation_primary_residence_other_accommodation)
                    }
                }
                ACCOMMODATION_TO_BORROW_MORE_ON -> {
                    if (isApplicant && isSingle) {
                        holder.itemView.resources.getString(R.string.generic_yes)
                    } else {
                        holder.itemView.resources.getString(R.string.mortgage_more_accommodation_primary_residence_this_accommodation)
                    }
                }
                PREVIOUSLY_KNOWN_ACCOMMODATION -> {
                    // The button's text is empty when there is no collateral or the collateral has
                    // no name.
                    existingCollateral?.name ?: ""
                }
            }

            isChecked = checked
        }
        radioGroup.internalRadioGroup.addView(button)
        // The listener is attached only after isChecked has been set. This means the initial
        // checked state does not reach the listener.
        button?.setOnCheckedChangeListener(
            ChipCheckedListener(
                3,
                this@PrimaryResidenceSelectionListItem,
                primaryResidenceType,
                existingCollateral
            )
        )
    }

}

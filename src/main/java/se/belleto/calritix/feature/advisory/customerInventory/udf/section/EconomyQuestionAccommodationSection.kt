/*
 * Builds the accommodation step of the economy questionnaire as one Groupie section whose rows are
 * fixed once, in init, from the question's list of places. Init reads the places, a count limit
 * from the shared session and the selected home. It then assembles a header, a list of the other
 * homes and a bottom area, and pushes them in a single update. A selected home of known type
 * appears as a fixed row; otherwise type chips let the user set it. The chosen type is kept in
 * selectedType, which the continue button checks before handing control to continueHandler. Taps
 * on rows and chips are forwarded to the callbacks rather than changing this section.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.section

import com.xwray.groupie.Group
import com.xwray.groupie.Item
import com.xwray.groupie.Section

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.asOakText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyQuestion
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyType
import se.belleto.calritix.feature.advisory.customerInventory.domian.session.CustomerInventorySession
import se.belleto.calritix.feature.advisory.customerInventory.udf.ActionCallback
import se.belleto.calritix.feature.advisory.customerInventory.udf.ChipEventListener
import se.belleto.calritix.feature.advisory.customerInventory.udf.ClickHandler
import se.belleto.calritix.feature.advisory.customerInventory.udf.extensions.formatAmount
import se.belleto.calritix.feature.advisory.customerInventory.udf.extensions.formatMonthlyFee
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.AccommodationQuestion
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.AccommodationTypeUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PlaceUiModel
import se.belleto.calritix.feature.pensionprivate.common.extension.unboxOrZero
import se.belleto.calritix.feature.savingsinvestments.favorites.list.listitem.ChipGroupItem
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.savingsinvestments.extensions.formatDouble
import se.belleto.calritix.savingsinvestments.extensions.toOakText
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

/**
 * question.data must be an AccommodationQuestion: every read casts it, so any other type throws
 * ClassCastException during construction.
 */
@Suppress("MagicNumber")
internal class EconomyQuestionAccommodationSection(
    chipListener: ChipEventListener,
    question: EconomyQuestion,
    private val continueHandler: ClickHandler,
    cancelHandler: ClickHandler,
    actionCallback: ActionCallback
) : Section() {

    /**
     * Limits from the shared session, null when the session holds none; only maxCount is read, to
     * choose between the add chip and the limit message.
     */
    private val accommodations = CustomerInventorySession.validations?.accommodations

    /**
     * The type the continue check relies on. It starts as the selected place's type, or null when
     * no place is selected, and changes only through chip taps; nothing here rebuilds the rows
     * when it changes.
     */
    private var selectedType: AccommodationTypeUiModel? = null
    private val chipSection: EconomyChipSection<AccommodationTypeUiModel>
    private val chipGroup: Group
    /**
     * Rows for each place that is not selected, in the question's list order, each preceded by a
     * divider.
     */
    private val placeItems: List<Item<*>>
    private val bottomItems: List<Group>

    companion object {
        // Maps a place to its row by type. HOUSE and HOLIDAY_HOME show name and value, while
        // TENANT_OWNERSHIP and OTHER add the monthly fee as a second line. TENANCY shows the
        // monthly rent, with cost formatted to zero decimals, and no right value. Any other type,
        // such as UNIDENTIFIED, yields a blank spacer with no click handler, so such a place
        // cannot be opened from the list of other homes.
        private fun createPlaceItem(
            model: PlaceUiModel,
            function: () -> Unit
        ): Item<*> = when (model.type) {
            AccommodationTypeUiModel.HOUSE -> {
                OakListItem(
                    firstLineConfig = MaxTextConfig.create(model.type.text.toOakText()),
                    rightValueConfig = MaxValueConfig.create(model.value.formatAmount().asOakText()),
                    onItemClick = { function() }
                )
            }

            AccommodationTypeUiModel.TENANT_OWNERSHIP -> {
                OakListItem(
                    firstLineConfig = MaxTextConfig.create(model.type.text.toOakText()),
                    secondLineConfig = MaxTextConfig.create(model.cost.formatMonthlyFee().asOakText()),
                    rightValueConfig = MaxValueConfig.create(model.value.formatAmount().asOakText()),
                    onItemClick = { function() }
                )
            }

            AccommodationTypeUiModel.TENANCY -> {
                OakListItem(
                    firstLineConfig = MaxTextConfig.create(model.type.text.toOakText()),
                    secondLineConfig = MaxTextConfig.create(
                        ResourcesUtil.getFormattedString(
                            R.string.sni_advisory_data_economy_summary_monthly_rent,
                            formatDouble(model.cost, 0)
                        ).asOakText()
                    ),
                    onItemClick = { function() }
                )
            }

            AccommodationTypeUiModel.HOLIDAY_HOME -> {
                OakListItem(
                    firstLineConfig = MaxTextConfig.create(model.type.text.toOakText()),
                    rightValueConfig = MaxValueConfig.create(model.value.formatAmount().asOakText()),
                    onItemClick = { function() }
                )
            }

            AccommodationTypeUiModel.OTHER -> {
                OakListItem(
                    firstLineConfig = MaxTextConfig.create(model.type.text.toOakText()),
                    secondLineConfig = MaxTextConfig.create(model.cost.formatMonthlyFee().asOakText()),
                    rightValueConfig = MaxValueConfig.create(model.value.formatAmount().asOakText()),
                    onItemClick = { function() }
                )
            }

            else -> {
                OakSpaceItem(OakSpacingSize.DEFAULT)
            }
        }
    }

    init {
        // firstOrNull takes the first flagged place if several are selected; the header below uses
        // find, which returns the same element.
        selectedType =
            (question.data as AccommodationQuestion).places.firstOrNull { it.selected }?.type

        // Unidentified and holiday home are not offered as chips
        val chipTypes =
            AccommodationTypeUiModel.values().filter {
                it != AccommodationTypeUiModel.UNIDENTIFIED &&
                    it != AccommodationTypeUiModel.HOLIDAY_HOME
            }

        // The starting highlight is selectedType; an UNIDENTIFIED selected place matches none of
        // the chip types, since that type is filtered out above.
        chipSection = EconomyChipSection(
            chipTypes,
            { type ->
                selectedType = type
                // Store the choice locally before notifying the listener, so a continue tap right
                // after reads the new type. A chosen home of an unknown type is opened with the
                // type picked, so that home gets it rather than a second chosen home being added.
                val chosen = (question.data as AccommodationQuestion).places.firstOrNull { it.selected }
                // The second argument is true only for the already selected place, matching the
                // tap on the selected row further down; with no selected place, the type goes to
                // chipListener instead.
                if (chosen != null) actionCallback.onAction(chosen.copy(type = type), true) else chipListener.onChipSelected(type)
            },
            selectedType
        )

        // Selected and unselected places both count toward the limit. Example: with maxCount 3,
        // three places show the attention message instead of the add chip, while two places show
        // the chip. If the limit reads as zero, any list size meets it, so the message always
        // appears.
        chipGroup = if ((question.data as AccommodationQuestion).places.size >= accommodations?.maxCount.unboxOrZero()) {
            attentionMessageSection(
                title = ResourcesUtil.getString(R.string.sni_advisory_data_economy_question_household_attention_title).asOakText(),
                infoText = ResourcesUtil.getFormattedString(
                    R.string.sni_advisory_data_economy_question_accommodation_attention,
                    accommodations?.maxCount.unboxOrZero()
                ).asOakText()
            )
        } else {
            ChipGroupItem(
                listOf(
                    " + ${ResourcesUtil.getString(R.string.sni_advisory_data_economy_question_accommodation_edit)}"
                ),
                Objects.hash("addAccommodationChipGroup").toLong()
            ) { actionCallback.onAction(null, false) }
        }

        placeItems = mutableListOf<Item<*>>().apply {
            (question.data as AccommodationQuestion).places.filter { !it.selected }.forEach { item ->
                add(OakFullBleedDividerItem())
                add(
                    createPlaceItem(item) {
                        // Unselected places report false and the selected row reports true, so the
                        // callback can tell them apart.
                        actionCallback.onAction(item, false)
                    }
                )
            }
        }.toList()

        val headerItems = buildList<Group> {
            add(OakSpaceItem(OakSpacingSize.TRIPLE))

            // maxStep is the number of EconomyType values, so adding a value changes the total
            // step count shown.
            add(
                OakPageTitleStepsItem(
                    step = EconomyType.titleOf(question.type),
                    maxStep = EconomyType.values().size,
                    titleText = question.type.title.toOakText(),
                )
            )

            add(OakSpaceItem(OakSpacingSize.DEFAULT))

            add(
                OakDetailHeaderItem(
                    text = R.string.sni_advisory_data_economy_question_accommodation_select_home
                        .toOakTextOrEmpty()
                )
            )

            add(OakSpaceItem(OakSpacingSize.DEFAULT))

            val selectedItem = (question.data as AccommodationQuestion).places.find { it.selected }

            // A chosen home with a known type is shown as a fixed row. Otherwise the type chips
            // are offered.
            if (selectedItem != null && selectedItem.type != AccommodationTypeUiModel.UNIDENTIFIED) {
                add(OakSpaceItem(OakSpacingSize.HALF))

                add(
                    OakCopyTextItem(
                        text = R.string.sni_advisory_data_economy_question_accommodation_select_home_description
                            .toOakTextOrEmpty()
                    )
                )

                add(OakFullBleedDividerItem())

                add(
                    createPlaceItem(selectedItem) {
                        actionCallback.onAction(selectedItem, true)
                    }
                )

                add(OakFullBleedDividerItem())
            } else {
                // Chip with available accommodation types
                add(chipSection)
            }

            add(OakSpaceItem(OakSpacingSize.QUAD))
        }

        val otherItems = listOf(
            OakHeaderItem(
                title = R.string.sni_advisory_data_economy_question_accommodation_other_accommodation
                    .toOakTextOrEmpty()
            ),
            OakSpaceItem(OakSpacingSize.DOUBLE),
            OakDetailHeaderItem(
                text = R.string.sni_advisory_data_economy_question_accommodation_additional_accommodations
                    .toOakTextOrEmpty()
            ),
            OakSpaceItem(OakSpacingSize.DEFAULT)
        ) + placeItems

        // The bottom area follows the list of other homes: the add chip or limit message, a
        // spacer, then Continue and Cancel.
        bottomItems = listOf(
            OakFullBleedDividerItem(),
            chipGroup,
            OakSpaceItem(OakSpacingSize.DOUBLE),
            OakButtonsItem(
                combination = Combination.TEXT_PRIMARY,
                primaryButton = ButtonConfig(
                    text = R.string.generic_continue.toOakTextOrEmpty(),
                    onClick = ::onContinue
                ),
                secondaryButton = ButtonConfig(
                    text = R.string.generic_cancel.toOakTextOrEmpty(),
                    onClick = { cancelHandler.onClick() }
                )
            )
        )

        // Everything is pushed in one update, and true asks Groupie's diff to detect moved items.
        // No later call changes the content, so a changed selection needs a new section to be
        // shown.
        update(headerItems + otherItems + bottomItems, true)
    }

    /**
     * Blocks continue until a real type is known. With no selected place and no chip tapped, or
     * with an UNIDENTIFIED type, the error goes on the chip section, which is the part on screen
     * in exactly those cases; otherwise continueHandler runs.
     */
    private fun onContinue() {
        if (selectedType == null || selectedType == AccommodationTypeUiModel.UNIDENTIFIED) {
            chipSection.setError(
                R.string.sni_advisory_data_economy_question_household_accommodation_type_error,
                selectedType == null || selectedType == AccommodationTypeUiModel.UNIDENTIFIED
            )
        } else {
            continueHandler.onClick()
        }
    }
}

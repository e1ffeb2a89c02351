/*
 * Edits one home in a form whose fields follow the chosen type, and hands the result back as a
 * fragment result. onViewCreated builds a fixed list of header, type chips, one form section and
 * the buttons, and updateType refills only that form section whenever a chip is chosen. The
 * callbacks of the two input sections copy each parsed amount into the mutable place. validate
 * checks place, and returnWithResult zeroes the amounts the type does not use before sending it
 * back. place must be set in onViewCreated before any chip, input or button callback runs.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf

import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.advisory.customerInventory.domian.session.CustomerInventorySession
import se.belleto.calritix.feature.advisory.customerInventory.udf.item.TextInputItem
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.AccommodationTypeUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PlaceUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.EconomyChipSection
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.TextInputWithAttentionSection
import se.belleto.calritix.feature.pensionprivate.common.extension.unboxOrZero
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.savingsinvestments.extensions.formatDouble
import se.belleto.calritix.savingsinvestments.extensions.parseLocalizedDouble
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

/**
 * A home of the accommodation step (`toEditAccommodationFragment`, argument `place`; an empty id for a new one): its
 * type, its value and its monthly cost, as its type asks (a tenancy has a rent and no value, a house or a holiday home a value, a tenant
 * ownership or other home a value and a fee). The home the customer lives in ([PlaceUiModel.selected]) is no holiday home. The answer goes back to the
 * step (`returnToHouseholdFromEditAccommodation`: "ADD", "SAVE" or "REMOVE" and the home), which the bank keeps on the
 * step's Continue.
 */
internal class EconomyQuestionAccommodationEditFragment :
    Fragment(R.layout.fragment_recycler_view_with_toolbar), FieldErrorFocusHandler {

    private val navArgs by navArgs<EconomyQuestionAccommodationEditFragmentArgs>()
    /**
     * Read once, when the fragment is constructed, from the session; a null anywhere in the chain
     * gives null here.
     */
    private val houseLimits = CustomerInventorySession.validations?.assets?.limits?.houseLimits
    /**
     * Set in onViewCreated and replaced by a copy on each type change or typed amount; reading it
     * earlier throws.
     */
    private lateinit var place: PlaceUiModel
    /**
     * Kept so that validate can flag a missing type; null until onViewCreated.
     */
    private var typeSection: EconomyChipSection<AccommodationTypeUiModel>? = null
    /**
     * Holds only the fields that depend on the type; updateType replaces its contents.
     */
    private val formSection = Section()

    /**
     * A null parse result becomes 0.0, which validate then reports as missing.
     */
    private val valueSection = TextInputWithAttentionSection(
        { value -> place = place.copy(value = value.parseLocalizedDouble() ?: 0.0) },
        TextInputItem.StyledFilterMinMax(houseLimits?.min.unboxOrZero(), houseLimits?.max.unboxOrZero()),
        InputType.TYPE_CLASS_NUMBER
    )

    private val costSection = TextInputWithAttentionSection(
        { cost -> place = place.copy(cost = cost.parseLocalizedDouble() ?: 0.0) },
        TextInputItem.StyledFilterMinMax(0, MAX_MONTHLY_COST),
        InputType.TYPE_CLASS_NUMBER
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null argument starts a new home with an empty id, and that empty id selects the Add
        // button and the add title below.
        place = navArgs.place ?: PlaceUiModel("")
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        // UNIDENTIFIED is never offered as a chip, since it stands for "no type chosen yet".
        val types = AccommodationTypeUiModel.entries.filter {
            it != AccommodationTypeUiModel.UNIDENTIFIED && !(place.selected && it == AccommodationTypeUiModel.HOLIDAY_HOME)
        }
        // The chip section opens with the home's current type marked.
        val chips = EconomyChipSection(types, { type -> updateType(type) }, place.type).also { typeSection = it }
        // A new home gets only Add. An existing one gets Save and Remove, and Remove skips
        // validate, so a home with invalid fields can still be removed.
        val buttons = if (place.id.isEmpty()) {
            listOf(OakButtonItem(Button.PRIMARY, R.string.generic_add.toOakTextOrEmpty(), { validate("ADD") }))
        } else {
            listOf(
                OakButtonItem(Button.PRIMARY, R.string.generic_save.toOakTextOrEmpty(), { validate("SAVE") }),
                OakButtonItem(Button.TEXT, R.string.generic_remove.toOakTextOrEmpty(), { returnWithResult("REMOVE") })
            )
        }
        val adapter = GroupAdapter<GroupieViewHolder>()
        // formSection is a single group in this list, so updateType can change the fields without
        // rebuilding the whole list.
        adapter.update(
            listOf<Group>(
                OakSpaceItem(OakSpacingSize.DOUBLE),
                OakDetailHeaderItem(R.string.p22_accommodation_choose.toOakTextOrEmpty()),
                OakSpaceItem(OakSpacingSize.DEFAULT),
                chips,
                OakSpaceItem(OakSpacingSize.DOUBLE),
                formSection
            ) + buttons
        )
        binding.recyclerView.adapter = adapter

        val title = if (place.id.isEmpty()) R.string.sni_advisory_data_economy_question_accommodation_edit else R.string.p22_accommodation_update
        binding.toolbar.setupToolbar(title.toOakTextOrEmpty()) { findNavController().navigateUp() }
        // Both back and the toolbar's up arrow leave without setting a result, so the edits are
        // dropped.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { findNavController().navigateUp() }
        // Fills the form for the starting type; while the type is UNIDENTIFIED the form stays
        // empty until a chip is chosen.
        updateType(place.type)
    }

    /** The fields the home's [type] asks for. */
    private fun updateType(type: AccommodationTypeUiModel) {
        // The type is stored first, so validate and returnWithResult see the latest choice.
        place = place.copy(type = type)
        formSection.update(
            buildList {
                if (type == AccommodationTypeUiModel.UNIDENTIFIED) return@buildList
                add(OakDetailHeaderItem(R.string.sni_advisory_data_economy_question_all_fields_obligatory.toOakTextOrEmpty()))
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                if (hasValue(type)) {
                    // Fields are refilled from place, which keeps both amounts even while they are
                    // hidden. A house worth 2000000 switched to TENANCY still holds value 2000000,
                    // so switching back shows it again.
                    valueSection.setInputWithDetails(
                        place.value.shown(), ResourcesUtil.getString(R.string.generic_kr), valueRange(), null,
                        ResourcesUtil.getString(R.string.p22_accommodation_value)
                    )
                    add(valueSection)
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                }
                if (hasCost(type)) {
                    // Only a tenancy calls its cost rent; tenant ownership and other homes call it
                    // a fee.
                    val label = if (type == AccommodationTypeUiModel.TENANCY) R.string.p22_accommodation_rent else R.string.p22_accommodation_fee
                    costSection.setInputWithDetails(
                        place.cost.shown(), ResourcesUtil.getString(R.string.generic_kr), null, null, ResourcesUtil.getString(label)
                    )
                    add(costSection)
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                }
            },
            true
        )
    }

    /** Returns the home with [action] when its type is chosen and each of its amounts is over 0 kr; else shows why not. */
    private fun validate(action: String) {
        val type = place.type
        // Passes whether the type is still UNIDENTIFIED.
        typeSection?.setError(R.string.sni_advisory_data_economy_question_household_accommodation_type_error, type == AccommodationTypeUiModel.UNIDENTIFIED)
        // A tenancy with cost 0 gives valueMissing false, because it has no value, and costMissing
        // true.
        val valueMissing = hasValue(type) && place.value <= 0.0
        val costMissing = hasCost(type) && place.cost <= 0.0
        // Both sections get told on every attempt, even one that is not in the form for this type.
        valueSection.showError(valueRange(), valueMissing)
        costSection.showError(ResourcesUtil.getString(R.string.p22_accommodation_cost_error), costMissing)
        if (type != AccommodationTypeUiModel.UNIDENTIFIED && !valueMissing && !costMissing) {
            returnWithResult(action)
        } else {
            // Otherwise focus moves to the first field with an error.
            scrollToFirstError(this, null)
        }
    }

    private fun returnWithResult(action: String) {
        // Unused amounts are zeroed. A house with value 2000000 that was switched to TENANCY goes
        // back with value 0.
        val kept = place.copy(
            value = if (hasValue(place.type)) place.value else 0.0,
            cost = if (hasCost(place.type)) place.cost else 0.0
        )
        // The request key and the bundle keys are the names the household step reads the answer
        // by.
        parentFragmentManager.setFragmentResult(
            "returnToHouseholdFromEditAccommodation",
            bundleOf("economyEditItemAction" to action, "economyEditItem" to kept)
        )
        findNavController().navigateUp()
    }

    /**
     * Shown both as the value field's hint and as its error. The minimum is inserted as plain
     * integer text and the maximum is formatted with 0 decimals.
     */
    private fun valueRange(): String = getString(
        R.string.sni_advisory_data_economy_summary_accommodation_house_range,
        "${houseLimits?.min.unboxOrZero()}",
        formatDouble(houseLimits?.max.unboxOrZero().toDouble(), 0)
    )

    /** Zero (none given) shows as an empty field. */
    private fun Double.shown(): String = takeIf { it != 0.0 }?.let { formatDouble(it, 0) }.orEmpty()

    private companion object {
        /** The most a month's rent or fee may be. */
        const val MAX_MONTHLY_COST = 100_000

        // True for every type except TENANCY, UNIDENTIFIED included, although validate never
        // accepts UNIDENTIFIED.
        fun hasValue(type: AccommodationTypeUiModel) = type != AccommodationTypeUiModel.TENANCY

        // A house or a holiday home has no monthly cost here.
        fun hasCost(type: AccommodationTypeUiModel) = type == AccommodationTypeUiModel.TENANCY ||
            type == AccommodationTypeUiModel.TENANT_OWNERSHIP || type == AccommodationTypeUiModel.OTHER
    }
}

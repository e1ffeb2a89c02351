/*
 * Renders one accommodation as a Groupie list item: a type dropdown, a market value field, a
 * running cost field, and a leasehold fee yes/no choice with an amount field. bind reads an
 * AccommodationItem snapshot and the AccommodationMode, and from them decides which fields show
 * and what text, hints and errors they carry. User edits leave only through the constructor
 * callbacks. Text watchers and the leasehold listener are attached once in createViewHolder and
 * resolve the target item through boundTo at event time, so a recycled view reports to whichever
 * item is bound now. OakErrorView state comes from the item's validity flags, not from the views.
 */
package se.belleto.calritix.loan.mortgagemore.view

import android.content.res.Resources
import android.text.Editable
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CompoundButton

import androidx.annotation.LayoutRes
import androidx.core.widget.addTextChangedListener

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.general.util.AbstractTextWatcher
import se.belleto.calritix.lending.ucl.presentation.util.AmountSeparationEditText
import se.belleto.calritix.lending.util.extensions.setAccessibilityDescription
import se.belleto.calritix.feature.paymenttransfer.accessibility.setupAccessibility
import se.belleto.calritix.lib.accessibility.contentDescription.textinput.setDropdownContentDescription
import se.belleto.calritix.loan.mortgage.model.Accommodation
import se.belleto.calritix.loan.mortgage.model.AccommodationType
import se.belleto.calritix.loan.mortgagemore.model.AccommodationItem
import se.belleto.calritix.loan.mortgagemore.model.AccommodationMode
import se.belleto.calritix.loan.mortgagemore.model.AccommodationMode.ACCOMMODATION_TO_BORROW_MORE_ON
import se.belleto.calritix.loan.mortgagemore.model.AccommodationMode.PREVIOUSLY_KNOWN_ACCOMMODATION
import se.belleto.calritix.ui.error.OakErrorView
import se.belleto.calritix.ui.selection.OakRadioButton
import se.belleto.calritix.ui.selection.OakRadioGroup
import se.belleto.calritix.ui.text.OakDetailHeader

/**
 * Each instance draws a fixed snapshot. realEstateName and holidayHouseName are only ever tested
 * for null, and isSelectedForLoan matters only for REAL_ESTATE in the borrow-more mode.
 */
class AccommodationListItem(
    private val accommodationTypes: List<AccommodationType>,
    private val accommodationItem: AccommodationItem,
    private val accommodationMode: AccommodationMode,
    private val realEstateName: String?,
    private val holidayHouseName: String?,
    private val isSelectedForLoan: Boolean,
    private val marketValueChanged: (String) -> Unit,
    private val runningCostChanged: (String) -> Unit,
    private val hasLeaseholdFeeChanged: (Boolean) -> Unit,
    private val leaseholdFeeChanged: (String) -> Unit,
    private val onAccommodationTypeChanged: (AccommodationType?) -> Unit
) : Item<ViewHolder>(), OakErrorView {
    override fun setErrorState(isError: Boolean) {

    }

    override fun setErrorText(text: CharSequence?) {

    }

    override fun setErrorText(resId: Int) {

    }

    /**
     * Returns the first non-null of the market value, running cost and leasehold fee error texts,
     * in that order. For example, with no market value error and a running cost error, the running
     * cost text is returned.
     */
    override val errorText: CharSequence? get() =
        accommodationItem.marketValueErrorText
            ?: accommodationItem.runningCostErrorText
            ?: accommodationItem.leaseholdFeeErrorText

    /**
     * Also counts the type flag, which has no text in errorText, so this can be true while
     * errorText is null when only the type is invalid.
     */
    override val isErrorVisible: Boolean get() = accommodationItem.isInvalidMarketValue
            || accommodationItem.isInvalidRunningCost
            || accommodationItem.isInvalidAccommodationType
            || accommodationItem.isInvalidLeaseholdFee

    /**
     * The type is read once and handed to all three field binders; a null type hides every
     * type-dependent field.
     */
    override fun bind(viewHolder: ViewHolder, position: Int) {

        val type = accommodationItem.accommodationType

        viewHolder.itemView.apply {
            val resources = resources

            bindAccommodationType(
                this,
                accommodationItem,
                resources,
                viewHolder
            )

            bindMarketValue(
                accommodationItem,
                this,
                resources,
                type
            )

            bindRunningCost(
                resources, this, accommodationItem, type
            )

            bindLeaseholdFee(
                this,
                accommodationItem,
                type
            )
        }
    }

    /**
     * Replaced with a new adapter on every bind; bindAccommodationType assigns it before using it.
     */
    private lateinit var accommodationAdapter: ArrayAdapter<Accommodation>

    private fun bindAccommodationType(
        viewHolder: View,
        accommodationItem: AccommodationItem,
        resources: Resources,
        holder: ViewHolder
    ) {
        // The !! makes bind throw if the layout lacks these views.
        val inputLayout =
            viewHolder.findViewById<TextInputLayout>(R.id.list_item_accommodation_type_text_input_layout)!!
        val inputView =
            viewHolder.findViewById<AutoCompleteTextView>(R.id.list_item_accommodation_type_text_view)!!

        val type = accommodationItem.accommodationType
        // Passing false to setText stops the AutoCompleteTextView from filtering and opening its
        // dropdown. A null type clears the text so a recycled view does not keep an earlier item's
        // choice.
        if (type != null) {
            inputView.setText(resources.getString(type.label), false)
        } else {
            inputView.setText("", false)
        }

        if (accommodationItem.isInvalidAccommodationType)
            inputLayout.error = viewHolder.context.getString(R.string.mortgage_more_other_accommodations_type_picker_error)
        else
            inputLayout.error = null

        // Built fresh from accommodationTypes, pairing each type with its localized label, so the
        // list always matches this item's allowed types.
        accommodationAdapter =
            ArrayAdapter(
                viewHolder.context,
                R.layout.ucl_list_item,
                R.id.item,
                arrayListOf()
            )

        accommodationAdapter.addAll(
            accommodationTypes.map {
                Accommodation(
                    it,
                    viewHolder.context.getString(it.label)
                )
            }
        )

        // Filtering with a null constraint keeps every entry, so the dropdown lists all types
        // rather than only matches for the text just set.
        accommodationAdapter.filter.filter(null)
        inputView.setAdapter(accommodationAdapter)

        // Captures this item's callback directly instead of going through boundTo; that stays
        // current because each bind sets the listener again. The clicked entry is always an
        // Accommodation built above.
        inputView.setOnItemClickListener { adapterView, _, position, _ ->
            val choice = adapterView.getItemAtPosition(position)
            val accommodationType = choice as Accommodation
            onAccommodationTypeChanged(accommodationType.type)
            inputView.clearFocus()
        }

        // Sets the hint from the text just written; the text listener below keeps it in step as
        // the text changes.
        updateHint(inputView.text.toString(), inputLayout, holder)

        inputLayout.setDropdownContentDescription(null)

        inputView.addTextChangedListener(afterTextChanged = {
            updateHint(inputView.text.toString(), inputLayout, holder)
        })

        inputLayout.visibility = if (accommodationItem.isAccommodationTypeSelectable) View.VISIBLE else View.GONE

        inputLayout.setupAccessibility()
    }

    private fun bindMarketValue(
        accommodationItem: AccommodationItem,
        viewHolder: View,
        resources: Resources,
        type: AccommodationType?
    ) {
        val marketValueInput =
            viewHolder.findViewById<TextInputEditText>(R.id.list_item_accommodation_market_value_input)

        val marketValueInputLayout =
            viewHolder.findViewById<TextInputLayout>(R.id.list_item_accommodation_market_value_input_layout)!!

        // Visible only for REAL_ESTATE, CONDOMINIUM or HOLIDAY_HOUSE, and only in
        // ACCOMMODATION_TO_BORROW_MORE_ON mode. For example, CONDOMINIUM in
        // PREVIOUSLY_KNOWN_ACCOMMODATION stays hidden, as does a null type.
        val marketValueVisible = when (type) {
            AccommodationType.REAL_ESTATE,
            AccommodationType.CONDOMINIUM,
            AccommodationType.HOLIDAY_HOUSE -> {
                accommodationMode == AccommodationMode.ACCOMMODATION_TO_BORROW_MORE_ON
            }
            else -> false
        }

        marketValueInputLayout.visibility =
            if (marketValueVisible) View.VISIBLE else View.GONE

        // A hidden field's text is left untouched.
        if (marketValueVisible) {
            marketValueInput.setText(accommodationItem.estimatedMarketValue)
        }

        // This runs after setText because that call fires the MarketValueTextWatcher from
        // createViewHolder, which clears the layout error; setting the error earlier would lose
        // it.
        marketValueInputLayout.error = if (accommodationItem.isInvalidMarketValue)
            accommodationItem.marketValueErrorText
        else
            null


    }

    private fun bindRunningCost(
        resources: Resources,
        viewHolder: View,
        accommodationItem: AccommodationItem,
        type: AccommodationType?
    ) {
        // Becomes the field's hint: REAL_ESTATE and HOLIDAY_HOUSE share the running cost label,
        // CONDOMINIUM gets the monthly fee label, RENTAL and OTHER get the accommodation cost
        // label, and a null type gives no hint.
        val runningCostHeader = when (type) {
            AccommodationType.REAL_ESTATE -> resources.getString(R.string.mortgage_more_accommodation_running_cost_label)
            AccommodationType.CONDOMINIUM -> resources.getString(R.string.mortgage_more_accommodation_monthly_fee_label)
            AccommodationType.HOLIDAY_HOUSE -> resources.getString(R.string.mortgage_more_accommodation_running_cost_label)
            AccommodationType.RENTAL -> resources.getString(R.string.mortgage_more_accommodation_accommodation_cost_label)
            AccommodationType.OTHER -> resources.getString(R.string.mortgage_more_accommodation_accommodation_cost_label)
            else -> null
        }

        // Branches for REAL_ESTATE are tried in order. Take PREVIOUSLY_KNOWN_ACCOMMODATION with
        // isPrimaryResidence null: the second branch does not match, because only an explicit
        // false does. The choice then falls to the real estate description if realEstateName is
        // non-null, otherwise to the fallback.
        val runningCostDescription = when (type) {
            AccommodationType.REAL_ESTATE -> {
                if (accommodationMode == ACCOMMODATION_TO_BORROW_MORE_ON
                    && isSelectedForLoan
                ) {
                    getRunningCostDescription(resources)
                } else if (accommodationMode == PREVIOUSLY_KNOWN_ACCOMMODATION
                    && accommodationItem.isPrimaryResidence == false
                ) {
                    getRunningCostDescription(resources)
                } else if (realEstateName != null) {
                    resources.getString(R.string.mortgage_more_accommodation_running_cost_real_estate_description)
                } else {
                    resources.getString(R.string.mortgage_more_accommodation_running_cost_fallback_description)
                }
            }
            AccommodationType.CONDOMINIUM ->
                resources.getString(R.string.mortgage_more_accommodation_monthly_fee_description)
            AccommodationType.HOLIDAY_HOUSE ->
                getRunningCostDescription(resources)
            AccommodationType.RENTAL -> resources.getString(R.string.mortgage_more_accommodation_accommodation_cost_description)
            AccommodationType.OTHER -> resources.getString(R.string.mortgage_more_accommodation_accommodation_cost_description)
            else -> null
        }

        val runningCostInputLayout =
            viewHolder.findViewById<TextInputLayout>(R.id.list_item_accommodation_running_cost_input_layout)!!

        // Shown for any chosen type, unlike market value and leasehold fee.
        runningCostInputLayout.visibility = if (type != null) View.VISIBLE else View.GONE

        runningCostInputLayout.hint = runningCostHeader
        // Written on every bind. It fires the RunningCostTextWatcher, so the error assignment
        // below must come after this line.
        viewHolder.findViewById<TextInputEditText>(R.id.list_item_accommodation_running_cost_input)
            .setText(accommodationItem.runningCost)

        // A null type yields an empty description rather than null.
        runningCostInputLayout.setAccessibilityDescription(runningCostDescription ?: "")

        runningCostInputLayout.error = if (accommodationItem.isInvalidRunningCost)
            accommodationItem.runningCostErrorText
        else
            null
    }

    /**
     * Chooses the holiday house description when holidayHouseName is non-null, otherwise the
     * fallback. It also serves two of the REAL_ESTATE branches.
     */
    private fun getRunningCostDescription(resources: Resources) =
        if (holidayHouseName != null) {
            resources.getString(
                R.string.mortgage_more_accommodation_running_cost_holiday_house_description
            )
        } else {
            resources.getString(
                R.string.mortgage_more_accommodation_running_cost_fallback_description
            )
        }

    private fun bindLeaseholdFee(
        viewHolder: View,
        accommodationItem: AccommodationItem,
        type: AccommodationType?
    ) {
        val leaseholdFeeExplanation =
            viewHolder.findViewById<OakDetailHeader>(R.id.list_item_accommodation_leasehold_fee_explanation)!!
        val leaseholdFeeRadioGroup =
            viewHolder.findViewById<OakRadioGroup>(R.id.list_item_accommodation_leasehold_fee_radio_group)!!
        val leaseholdFeeNumberInput =
            viewHolder.findViewById<TextInputEditText>(R.id.list_item_accommodation_leasehold_fee_amount_input)
        val leaseholdFeeNumberInputLayout =
            viewHolder.findViewById<TextInputLayout>(R.id.list_item_accommodation_leasehold_fee_amount_input_layout)!!

        // For REAL_ESTATE and HOLIDAY_HOUSE this is the inverse of market value visibility:
        // borrow-more mode shows market value and hides the leasehold section, and every other
        // mode does the reverse.
        val leaseholdFeeVisible = when (type) {
            AccommodationType.REAL_ESTATE,
            AccommodationType.HOLIDAY_HOUSE -> {
                accommodationMode != ACCOMMODATION_TO_BORROW_MORE_ON
            }
            else -> false
        }

        leaseholdFeeExplanation.visibility =
            if (leaseholdFeeVisible) View.VISIBLE else View.GONE

        leaseholdFeeRadioGroup.visibility =
            if (leaseholdFeeVisible) View.VISIBLE else View.GONE

        // Nullable: only true checks Yes, so both false and null check No.
        val hasLeaseholdFee = accommodationItem.hasLeaseholdFee

        leaseholdFeeRadioGroup.setCheckedById(
            when (hasLeaseholdFee) {
                true -> R.id.list_item_accommodation_leasehold_fee_radio_button_yes
                else -> R.id.list_item_accommodation_leasehold_fee_radio_button_no
            }
        )

        // The amount field needs both a visible section and an explicit true.
        val leaseholdFeeNumberInputVisible = leaseholdFeeVisible && hasLeaseholdFee == true
        leaseholdFeeNumberInputLayout.visibility =
            if (leaseholdFeeNumberInputVisible) View.VISIBLE else View.GONE

        if (leaseholdFeeNumberInputVisible) {
            leaseholdFeeNumberInput.setText(accommodationItem.leaseholdFee)
        }

        // Set after the setText above, since the LeaseholdFeeTextWatcher clears this error when
        // the text changes.
        leaseholdFeeNumberInputLayout.error = if (accommodationItem.isInvalidLeaseholdFee)
            accommodationItem.leaseholdFeeErrorText
        else
            null
    }

    /**
     * Listeners are attached once here, not in bind, so recycled views do not gather duplicate
     * watchers. The listeners call the callbacks of the item currently bound to the holder.
     */
    override fun createViewHolder(view: View): ViewHolder = ViewHolder(view).apply {
        // The input views are looked up without !! and are used through ?. below, while the
        // layouts are required and get their accessibility setup once here.
        val marketValueNumberInputView =
            view.findViewById<AmountSeparationEditText>(R.id.list_item_accommodation_market_value_input)
        val marketValueNumberInputLayout =
            view.findViewById<TextInputLayout>(R.id.list_item_accommodation_market_value_input_layout)!!
                .also { it.setupAccessibility() }

        val runningCostNumberInputView =
            view.findViewById<AmountSeparationEditText>(R.id.list_item_accommodation_running_cost_input)
        val runningCostNumberInputLayout =
            view.findViewById<TextInputLayout>(R.id.list_item_accommodation_running_cost_input_layout)!!
                .also { it.setupAccessibility() }

        val leaseholdFeeRadioButtonYes =
            view.findViewById<OakRadioButton>(R.id.list_item_accommodation_leasehold_fee_radio_button_yes)
        val leaseholdFeeNumberInputView =
            view.findViewById<AmountSeparationEditText>(R.id.list_item_accommodation_leasehold_fee_amount_input)
        val leaseholdFeeNumberInputLayout =
            view.findViewById<TextInputLayout>(R.id.list_item_accommodation_leasehold_fee_amount_input_layout)!!
                .also { it.setupAccessibility() }

        // Each watcher receives the holder, not an item, so it finds its target item only when the
        // text changes.
        marketValueNumberInputView?.addTextChangedListener(
            MarketValueTextWatcher(marketValueNumberInputLayout, marketValueNumberInputView, this)
        )

        runningCostNumberInputView?.addTextChangedListener(
            RunningCostTextWatcher(runningCostNumberInputLayout, runningCostNumberInputView, this)
        )

        // Only the Yes button is observed: its checked state is reported, so the callback gets
        // false whenever Yes becomes unchecked.
        leaseholdFeeRadioButtonYes?.setOnCheckedChangeListener(
            HasLeaseholdFeeCheckedChangeListener(this)
        )

        leaseholdFeeNumberInputView?.addTextChangedListener(
            LeaseholdFeeTextWatcher(leaseholdFeeNumberInputLayout, leaseholdFeeNumberInputView, this)
        )
    }

    override fun getId(): Long = hashCode().toLong()

    @LayoutRes
    override fun getLayout(): Int = R.layout.list_item_accommodation

    /**
     * Uses the item currently bound to the holder. If the holder holds no AccommodationListItem,
     * it falls back to the item that created the holder.
     */
    private fun boundTo(holder: ViewHolder): AccommodationListItem =
        holder.item as? AccommodationListItem ?: this

    /**
     * Clears the layout's error on any edit and passes the separator-free text to the bound item's
     * running cost callback.
     */
    private inner class RunningCostTextWatcher(
        private val layout: TextInputLayout,
        private val input: AmountSeparationEditText,
        private val holder: ViewHolder
    ) : AbstractTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            layout.error = null
            boundTo(holder).runningCostChanged(
                input.textWithoutSeparators
            )
        }
    }

    /**
     * Same flow as the running cost watcher, but feeds marketValueChanged.
     */
    private inner class MarketValueTextWatcher(
        private val layout: TextInputLayout,
        private val input: AmountSeparationEditText,
        private val holder: ViewHolder
    ) : AbstractTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            layout.error = null
            boundTo(holder).marketValueChanged(input.textWithoutSeparators)
        }
    }

    /**
     * Same flow again, feeding leaseholdFeeChanged with the amount text.
     */
    private inner class LeaseholdFeeTextWatcher(
        private val layout: TextInputLayout,
        private val input: AmountSeparationEditText,
        private val holder: ViewHolder
    ) : AbstractTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            layout.error = null
            boundTo(holder).leaseholdFeeChanged(input.textWithoutSeparators)
        }
    }

    /**
     * Forwards the Yes button's checked state to the bound item's hasLeaseholdFeeChanged.
     */
    private inner class HasLeaseholdFeeCheckedChangeListener(
        private val holder: ViewHolder
    ) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            boundTo(holder).hasLeaseholdFeeChanged(isChecked)
        }
    }

    companion object {
        /**
         * An empty text gives the picker prompt as the hint; any text, such as a chosen type's
         * label, gives the accommodation type label instead.
         */
        fun updateHint(s: String, inputLayout: TextInputLayout, viewHolder: ViewHolder) {
            when {
                s.isEmpty() -> {
                    inputLayout.hint =
                        viewHolder.itemView.context.getString(R.string.mortgage_more_other_accommodations_type_picker_main)
                }
                else -> {
                    inputLayout.hint =
                        viewHolder.itemView.context.getString(R.string.mortgage_more_accommodations_type)
                }
            }
        }
    }
}

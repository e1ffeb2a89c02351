/*
 * Renders step 2 of the unemployment-insurance sign-up as one RecyclerView built from five Groupie
 * sections, in the order error, header, detail, message and action. While the view is at least
 * STARTED, three coroutines collect the same view-model state and each redraws a different part.
 * The first handles the detail, message and action sections. The second handles the income field's
 * error text and the messages. The third handles the header and a price snackbar. A fourth
 * coroutine passes one-off effects to IncomeEffectCollector. The income input item is created once
 * and kept in a field, so repeated state emissions get the same item instance.
 */
package se.belleto.calritix.feature.insurance.activity.signup.unemployment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.Product
import se.belleto.calritix.analytics.adobe.container.addProducts
import se.belleto.calritix.analytics.adobe.container.stepCountKey
import se.belleto.calritix.analytics.adobe.container.stepKey
import se.belleto.calritix.analytics.adobe.container.stepNumberKey
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurance.activity.details.view.ErrorSectionHealthLife
import se.belleto.calritix.feature.insurance.activity.edit.unemployment.TryggaTextInputItem
import se.belleto.calritix.feature.insurance.activity.edit.unemployment.viewmodel.AciDecision
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.InsuranceSignUpUnemploymentIncomeViewModel
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.SignUpUnemploymentFieldError
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.SignUpUnemploymentIncomeState
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.toAmountText
import se.belleto.calritix.feature.insurance.analytics.unemployment.InsuranceSignUpUnemploymentAnalytics
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeRecyclerView
import se.belleto.calritix.feature.insurance.extensions.setupDefaultBackNavigation
import se.belleto.calritix.feature.insurance.extensions.showPriceUpdateSnackbar
import se.belleto.calritix.lib.accessibility.extensions.announceText
import se.belleto.calritix.lib.accessibility.extensions.setAccessibilityHeading
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakErrorMessageItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakRadioGroupItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.RadioButtonConfig
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

class InsuranceSignUpUnemploymentIncomeFragment :
    Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    val navArgs: InsuranceSignUpUnemploymentIncomeFragmentArgs by navArgs()
    /**
     * The factory comes from invoking IncomeFragmentCallback(this, 2), and the result is cast to
     * ViewModelProvider.Factory. If that call returns anything that is not a factory, the cast
     * throws ClassCastException when the view model is first accessed.
     */
    val viewModel: InsuranceSignUpUnemploymentIncomeViewModel by viewModels(
        factoryProducer = { IncomeFragmentCallback(this, 2).invoke() as ViewModelProvider.Factory }
    )

    /**
     * Nullable because it is valid only between onViewCreated and onDestroyView. Code that may run
     * outside that window reaches it through safe calls.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    private val headerSection = Section()
    private val detailSection = Section()
    private val messageSection = Section()
    private val actionSection = Section()

    @JvmField
    var incomeItem: TryggaTextInputItem? = null

    private val errorSection: ErrorSectionHealthLife = ErrorSectionHealthLife()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order of the add calls fixes the on-screen order of the sections. Each section can
        // later be updated on its own without touching the others.
        val adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(errorSection)
            add(headerSection)
            add(detailSection)
            add(messageSection)
            add(actionSection)
        }

        binding = FragmentRecyclerViewWithToolbarBinding.bind(view).apply {
            recyclerView.adapter = adapter
            recyclerView.addItemDecoration(
                OakItemDecoration.Builder(requireContext())
                    .showHeaderDivider(false)
                    .build()
            )
        }

        setupDefaultBackNavigation()
        binding?.toolbar?.setupToolbar(
            title = OakText(R.string.healthlife_insurance_sign_up_unemployment_need_title),
            onNavigationClick = NeedHelpListener(this, 1)
        )

        // Mark the toolbar as an accessibility heading
        binding?.toolbar?.apply {
            // Setting importance to YES keeps the toolbar exposed to accessibility services, so
            // the heading role set next is reported.
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            setAccessibilityHeading()
        }

        binding?.let { applyEdgeToEdgeRecyclerView(it.toolbar, it.recyclerView) }

        // repeatOnLifecycle cancels these collectors when the view drops below STARTED and
        // restarts them when it returns. Each of the three collectors receives every state and
        // redraws a different part of the screen.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.state.collectLatest { handleIncomeState(it) } }
                launch { viewModel.state.collectLatest { handleFieldErrorState(it) } }
                launch { viewModel.state.collectLatest { handleAmountState(it) } }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Effects use a plain collect, so each one is handled in turn, and they are
                // collected only while the view is STARTED.
                viewModel.effects.collect(IncomeEffectCollector(this@InsuranceSignUpUnemploymentIncomeFragment))
            }
        }

        // Step tracking lives in onViewCreated, so it is sent again each time the view is
        // recreated, for example when the user returns to this screen from the back stack.
        val product = Product.Builder()
            .category(AdobeValue("insurance"))
            .subCategory(AdobeValue("unemployment-insurance"))
            .build()
        val data = AdobeData()
        data.put(stepKey, AdobeValue("income"))
        data.put(stepNumberKey, AdobeValue("2"))
        data.put(stepCountKey(), AdobeValue("1"))
        data.addProducts(listOf(product))
        InsuranceSignUpUnemploymentAnalytics.trackStep(
            "insurance/person/unemployment-insurance/step2-income",
            data,
            AdobeStep.Step(2)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the view hierarchy. Afterwards, the safe calls on binding
        // in the state handlers do nothing.
        binding = null
    }

    /**
     * The suffix shows the per-month unit, and listener receives every text change in the field.
     */
    private fun createIncomeItem(
        title: String,
        listener: IncomeInputChangeListener,
    ): TryggaTextInputItem {
        return TryggaTextInputItem(
            text = title,
            suffix = getString(R.string.generic_kr_per_month),
            onTextChanged = listener
        )
    }

    /**
     * Builds the detail, message and action sections from state, and does nothing until the
     * details report loaded or refreshed. If the details hold a yearly amount, the section shows a
     * yes/no question and adds the income field only when NO is selected. If there is no amount,
     * the field is always shown. Example: amount present and decision YES gives a spacer, the
     * header text and the radio group, with no input field.
     */
    private fun handleIncomeState(state: SignUpUnemploymentIncomeState) {
        val details = state.details
        if (details.isLoadedOrRefreshed) {
            val title = state.title
            val showTooHigh = state.showTooHigh
            val fieldError = state.fieldError
            val selectedDecision = details.decision
            val yearlyAmount = details.amount
            val monthlyAmountText = state.monthlyAmount.toAmountText()
            val yearlyAmountText = state.yearlyAmount.toAmountText()

            val headerListener = IncomeInputChangeListener(this, 0)
            val continueCallback = IncomeFragmentCallback(this, 4)

            // The header is first drawn with both amounts null. That picks the generic your-income
            // line with no monthly value on the right, until handleAmountState draws it with the
            // real amounts.
            updateHeader(null, null)

            // The true argument asks Groupie to detect moved items when it diffs the new list
            // against the old one.
            detailSection.update(
                buildList {
                    add(OakSpaceItem(size = OakSpacingSize.DOUBLE))

                    if (yearlyAmount != null) {
                        // An amount exists: ask yes/no, and show the income field when NO is selected
                        val yearlyAmountText = yearlyAmount.toAmountText()
                        val titleText = getString(
                            R.string.healthlife_insurance_edit_unemployment_update_income_text,
                            yearlyAmountText
                        )
                        add(OakDetailHeaderItem(text = OakText(titleText)))

                        // Builds one radio button per AciDecision entry, and the exhaustive when
                        // means the entries are exactly YES and NO. A button is checked only when
                        // it equals the decision in the details, so a null decision leaves both
                        // unchecked.
                        val options = AciDecision.entries.map { decision ->
                            val buttonTitle = when (decision) {
                                AciDecision.YES -> R.string.generic_yes
                                AciDecision.NO -> R.string.generic_no
                            }.let { localizedRes -> OakText(localizedRes) }

                            RadioButtonConfig(
                                text = buttonTitle,
                                isChecked = decision == selectedDecision,
                                onClick = DecisionSelectListener(this@InsuranceSignUpUnemploymentIncomeFragment, decision)
                            )
                        }

                        add(
                            OakRadioGroupItem(
                                radioButtons = options,
                            )
                        )

                        if (selectedDecision == AciDecision.NO) {
                            // An existing item is reused, so the typed text and its error state
                            // survive redraws. The title is read only when the item is first
                            // created.
                            incomeItem = incomeItem ?: createIncomeItem(title, headerListener)
                            add(incomeItem!!)
                        }
                    } else {
                        // No amount exists: always show the income field
                        incomeItem = incomeItem ?: createIncomeItem(title, headerListener)
                        add(incomeItem!!)
                    }
                },
                true
            )

            // Update the message section
            updateMessages(showTooHigh, fieldError, selectedDecision, monthlyAmountText, yearlyAmountText)

            // Update the action section
            val helpListener = IncomeFragmentCallback(this, 0)
            val cancelCallback = IncomeFragmentCallback(this, 3)
            val aboutUnemploymentPolicyCallback = IncomeFragmentCallback(this, 1)

            val continueButtonConfig = ButtonConfig(
                text = OakText(R.string.generic_continue),
                onClick = { continueCallback.invoke() }
            )

            val cancelButtonConfig = ButtonConfig(
                text = OakText(R.string.generic_cancel),
                onClick = { cancelCallback.invoke() }
            )

            actionSection.update(
                buildList {
                    add(OakSpaceItem(size = OakSpacingSize.DEFAULT))
                    add(
                        OakLinkItem(
                            linkType = OakLink.LinkType.HELP,
                            text = OakText(R.string.health_life_about_income_title),
                            onClick = { helpListener.invoke() }
                        )
                    )
                    add(
                        OakLinkItem(
                            linkType = OakLink.LinkType.INTERNAL,
                            text = OakText(R.string.health_life_about_income_link),
                            onClick = { aboutUnemploymentPolicyCallback.invoke() }
                        )
                    )
                    add(OakSpaceItem(size = OakSpacingSize.QUAD))
                    // TEXT_PRIMARY places cancel as the secondary button and continue as the
                    // primary one.
                    add(
                        OakButtonsItem(
                            combination = Combination.TEXT_PRIMARY,
                            secondaryButton = cancelButtonConfig,
                            primaryButton = continueButtonConfig
                        )
                    )
                    add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
                },
                true
            )
        }
    }

    /**
     * Rebuilds the message section from scratch, so a message disappears as soon as its condition
     * stops holding. The too-low error box needs both a TOO_LOW_INCOME field error and a YES
     * decision. The too-high box needs showTooHigh together with no field error at all, so the two
     * boxes never appear at the same time.
     */
    private fun updateMessages(
        showTooHigh: Boolean,
        fieldError: SignUpUnemploymentFieldError?,
        selectedDecision: AciDecision?,
        monthlyAmountText: String?,
        yearlyAmountText: String?
    ) {
        // Update message section
        messageSection.update(
            buildList {
                if (fieldError == SignUpUnemploymentFieldError.TOO_LOW_INCOME
                    && selectedDecision == AciDecision.YES
                ) {
                    val space = OakSpacingSize.DEFAULT
                    add(OakSpaceItem(size = space))
                    // A null monthly text becomes an empty string here.
                    val amount = monthlyAmountText.orEmpty()

                    // The monthly amount text fills both placeholders of the dynamic error string.
                    val errorTextConfig = OakErrorMessageItem.TextConfig(
                        OakText(
                            getString(
                                R.string.healthlife_insurance_edit_unemployment_update_income_too_low_field_error_dynamic,
                                amount, amount
                            )
                        )
                    )

                    val attentionItem = OakErrorMessageItem(
                        textConfig = errorTextConfig,
                        paddingConfig = OakErrorMessageItem.PaddingConfig()
                    )
                    add(attentionItem)
                    add(OakSpaceItem(size = space))
                }

                // Example: showTooHigh true with fieldError null shows the prominent attention
                // box, while any field error, TOO_LOW_INCOME included, hides it. The yearly amount
                // text fills the one placeholder in the title and all three placeholders in the
                // supporting text.
                if (showTooHigh && fieldError == null) {
                    val space = OakSpacingSize.DEFAULT
                    add(OakSpaceItem(size = space))
                    val tooHighAttentionItem = OakAttentionLargeItem(
                        variant = OakAttention.Variant.PROMINENT,
                        messageTextConfig = OakTextConfig(
                            OakText(
                                getString(
                                    R.string.healthlife_insurance_edit_unemployment_update_income_too_high_title_dynamic,
                                    yearlyAmountText
                                ),
                            ),
                        ),
                        supportingTextConfig = OakTextConfig(
                            OakText(
                                getString(
                                    R.string.healthlife_insurance_edit_unemployment_update_income_too_high_text_dynamic,
                                    yearlyAmountText, yearlyAmountText, yearlyAmountText
                                )
                            )
                        )
                    )

                    add(tooHighAttentionItem)
                    add(OakSpaceItem(size = space))
                }
            },
            true
        )
    }

    /**
     * Rebuilds the header: the step 2 of 4 title, the intro text, and a price row between two
     * dividers. The second line of the price row is chosen by case. A null or empty monthly amount
     * gives the generic your-income text. A monthly amount with no yearly amount gives an empty
     * line. Both present gives the yearly amount in the per-year format. Example: monthly 250 and
     * yearly 3000 show 3000 per year on the second line and 250 per month on the right.
     */
    private fun updateHeader(
        monthlyAmount: String?,
        yearlyAmount: String?
    ) {
        headerSection.update(
            buildList {
                add(
                    OakPageTitleStepsItem(
                        step = 2,
                        maxStep = 4,
                        titleText = OakText(R.string.healthlife_insurance_sign_up_unemployment_income_page_title)
                    )
                )

                add(
                    OakCopyTextItem(
                        text = OakText(R.string.healthlife_insurance_edit_unemployment_header_text)
                    )
                )

                // The item ids are hashed from constant values, so the dividers and the price row
                // keep the same ids across updates, and diffing treats them as the same items
                // rather than new ones.
                add(OakFullBleedDividerItem(itemId = Objects.hash("upper-divider").toLong()))

                val titleText = when {
                    monthlyAmount.isNullOrEmpty() -> {
                        getString(R.string.healthlife_insurance_edit_unemployment_your_income)
                    }

                    yearlyAmount.isNullOrEmpty() -> ""

                    else -> getString(R.string.amount_kr_per_year_format, yearlyAmount)
                }

                val listItem = OakListItem(
                    firstLineConfig = TextConfig(
                        text = OakText(R.string.healthlife_insurance_edit_unemployment_your_price),
                        maxLines = MaxLinesConfig(Int.MAX_VALUE)
                    ),
                    secondLineConfig = TextConfig(
                        text = OakText(checkNotNull(titleText)),
                        maxLines = MaxLinesConfig(Int.MAX_VALUE)
                    ),
                    rightValueConfig = monthlyAmount?.let {
                        ValueConfig(
                            text = OakText(
                                getString(R.string.generic_kr_per_month_format, it)
                            )
                        )
                    },
                    itemId = Objects.hash(2).toLong()
                )

                add(listItem)

                add(OakFullBleedDividerItem(itemId = Objects.hash("lower-divider").toLong()))
            },
            true
        )
    }

    /**
     * Keeps the income field's inline error in step with state. TOO_LOW_INCOME sets the error text
     * and announces it to screen readers, and any other value clears it with an empty string. The
     * method then redraws the message section from the same state, so the messages refresh
     * whenever this collector receives a loaded state.
     */
    private fun handleFieldErrorState(state: SignUpUnemploymentIncomeState) {
        val details = state.details

        val monthlyAmount = state.monthlyAmount

        if (details.isLoadedOrRefreshed) {
            val fieldError = state.fieldError
            val amountText = monthlyAmount.toAmountText().orEmpty()

            if (fieldError == SignUpUnemploymentFieldError.TOO_LOW_INCOME) {
                val errorText = getString(
                    R.string.healthlife_insurance_edit_unemployment_update_income_too_low_field_error_dynamic,
                    amountText, amountText
                )

                // The safe call means no inline error is set when the field was never created, as
                // with a YES decision. The error text is still announced in that case.
                incomeItem?.applyErrorText(errorText)

                // Announce the error message to screen readers when shown
                view?.announceText(errorText)
            } else {
                incomeItem?.applyErrorText("")
            }

            // Update messages based on state change.
            val showTooHigh = state.showTooHigh
            val fieldError1 = state.fieldError
            val selectedDecision = state.details.decision
            val monthlyAmountText1 = monthlyAmount.toAmountText()
            val yearlyAmountText = state.yearlyAmount.toAmountText()
            updateMessages(
                showTooHigh = showTooHigh,
                fieldError = fieldError1,
                selectedDecision = selectedDecision,
                monthlyAmountText = monthlyAmountText1,
                yearlyAmountText = yearlyAmountText
            )
        }
    }

    /**
     * Redraws the header from the monthly and yearly income in state. When a monthly income exists
     * and the view is still bound, it also shows a snackbar with that monthly price, which happens
     * on every loaded state this collector receives that has a monthly income.
     */
    private fun handleAmountState(state: SignUpUnemploymentIncomeState) {
        val details = state.details

        // These income values go to updateHeader and to the snackbar format string as they are,
        // with no toAmountText step, unlike monthlyAmount and yearlyAmount in the other handlers.
        val monthlyAmount = state.monthlyIncome
        val yearlyAmount = state.yearlyIncome

        if (details.isLoadedOrRefreshed) {
            updateHeader(
                monthlyAmount = monthlyAmount,
                yearlyAmount = yearlyAmount
            )

            binding?.recyclerView?.let { recyclerView ->
                monthlyAmount?.let { newValue ->
                    showPriceUpdateSnackbar(
                        getString(R.string.amount_kr_per_month_format, newValue),
                        null
                    )
                }
            }
        }
    }

}

/*
 * Collects the insured amount for a life insurance, either for a new sign-up (no editLife
 * argument) or for changing an existing policy (editLife present). The view model is built from
 * the navigation arguments. Text input, radio options and the continue button are forwarded to it.
 * Three coroutines read its state to refresh the input area, the validation errors and the price
 * row. A fourth reads its one-off effects to navigate onward. The view binding exists only between
 * onViewCreated and onDestroyView. The scroll view stays hidden until the state reports that the
 * amount limits are loaded. One analytics event is sent each time the view is created.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.Product
import se.belleto.calritix.analytics.adobe.container.addProducts
import se.belleto.calritix.analytics.adobe.container.formNameKey
import se.belleto.calritix.analytics.adobe.container.formStartKey
import se.belleto.calritix.analytics.adobe.container.formStepKey
import se.belleto.calritix.analytics.adobe.container.formViewKey
import se.belleto.calritix.cards.blockandreplace.addTopSpacing
import se.belleto.calritix.common.extensions.toFormattedAmount
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.ui.extensions.navigateSafe
import se.belleto.calritix.core.ui.extensions.setupWithTitle
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.InsuranceSignUpLifeIncomeViewModel
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.SignUpLifeIncomeEffect
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.SignUpLifeIncomeState
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.SignUpLifeIncomeValidationError
import se.belleto.calritix.feature.insurance.analytics.life.InsuranceSignUpLifeAnalytics
import se.belleto.calritix.feature.insurance.databinding.FragmentInsuranceSignUpLifeIncomeBinding
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.feature.insurance.extensions.showPriceUpdateSnackbarWithAccessibility
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.textinput.setFullAccessibilityDelegate
import se.belleto.calritix.lib.accessibility.extensions.announceText
import se.belleto.calritix.lib.accessibility.extensions.setAccessibilityFocus
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceDocumentsData
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceSignUpLifeData
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

class InsuranceSignUpLifeIncomeFragment: Fragment(R.layout.fragment_insurance_sign_up_life_income) {

  /**
   * editLife decides the mode throughout the fragment: null means sign-up, non-null means edit.
   * product supplies the documents and the insurance rules.
   */
  private val navArgs by navArgs<InsuranceSignUpLifeIncomeFragmentArgs>()
  /**
   * The factory lambda runs lazily on first access to viewModel, so the navigation arguments are
   * read only then.
   */
  private val viewModel: InsuranceSignUpLifeIncomeViewModel by viewModels {
    InsuranceSignUpLifeIncomeViewModel.Factory(navArgs.editLife, navArgs.product)
  }

  /**
   * Holds the single price row plus its spacing and divider. It is added to the adapter once, and
   * updateAmountItems replaces its contents.
   */
  private val itemSection = Section()

  /**
   * Non-null only while the view exists. The ?. calls below turn any access outside that window
   * into a no-op.
   */
  private var binding: FragmentInsuranceSignUpLifeIncomeBinding? = null

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val editLifeData = navArgs.editLife

    val toolbarTitle = when (editLifeData) {
      null -> R.string.healthlife_insurance_sign_up_life_need_title
      else -> R.string.healthlife_insurance_edit_life_need_title
    }

    binding = FragmentInsuranceSignUpLifeIncomeBinding.bind(view)

    binding?.run {
      recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(itemSection)
      }

      toolbar.setupWithTitle(OakText(toolbarTitle)) { findNavController().navigateUp() }
      toolbar.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
      // Focus starts on the toolbar so screen readers begin reading at the top of the page.
      toolbar.setAccessibilityFocus()

      // Edit mode marks this as step 1 of 5, shows the current amount, cost and the new interval,
      // and hides the radio options. updateInput sets the options visible again in both modes once
      // the limits are loaded.
      if (editLifeData != null) {
        // A missing insured amount, at either nullable level, gives an empty string, which is
        // still passed into the amount format below.
        val insuredAmountText = editLifeData.insuredAmount?.amount?.let { Convert.formatAmount(it) } ?: ""

        pageTitleSteps.setText(R.string.healthlife_insurance_edit_life_income_page_title)
        pageTitleSteps.setStep(1)
        pageTitleSteps.setMaxStep(5)

        chooseAmountHeader.setText(R.string.healthlife_insurance_edit_life_income_choose_amount_header)

        currentInsuranceAmountLayout.visibility = View.VISIBLE
        currentInsuranceCostLayout.visibility = View.VISIBLE
        currentInsuranceHeader.visibility = View.VISIBLE
        // Built from whatever min and max the state holds right now. updateInput rebuilds it once
        // the real limits are loaded.
        newAmountIntervalText.setText(buildIntervalText())
        newAmountIntervalText.visibility = View.VISIBLE

        // The layout params are reassigned after changing the margin so the view picks up the new
        // top spacing.
        val params = textInputAmount.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = resources.getDimensionPixelSize(R.dimen.oak_spacing_half)
        textInputAmount.layoutParams = params

        currentInsuredAmount.setText(getString(R.string.generic_amount_format, insuredAmountText))
        currentPrice.setText(editLifeData.monthlyCost)

        optionsOakRadioGroup.visibility = View.GONE
        textInputAmount.setHint(getString(R.string.healthlife_insurance_edit_life_income_input_hint))
      }

      // Binds with the limits currently in the state. updateInput binds again when the loaded
      // limits arrive, so options can appear or disappear then.
      bindRadioButtons(this, viewModel.state.value.minAmount, viewModel.state.value.maxAmount)

      textInputAmount.setHelperText(buildHelperText())

      textInputAmount.setFullAccessibilityDelegate(FormatterConfigs())

      // Each text change, including clearing the field from the first radio option, sends the
      // current string to the view model.
      textInputAmountText.addTextChangedListener(
        afterTextChanged = { viewModel.onAmountChanged(it?.toString()) }
      )

      // The outcome comes back asynchronously, either as a validation error in the state or as a
      // navigation effect.
      continueButton.setOnClickListener { viewModel.onContinueClicked() }
      // Cancel ends the whole activity, while the toolbar's up action only steps back in the
      // navigation graph.
      cancelButton.setOnClickListener { requireActivity().finish() }

      // Both links pass the same documents data with the disclosure checkbox shown. They differ
      // only in destination.
      readMoreLink.setOakLinkClickListener {
        navigateSafe(
          InsuranceSignUpLifeIncomeFragmentDirections.toAboutAmountFragment(
            HealthLifeInsuranceDocumentsData(
              title = R.string.health_life_about_income_link,
              documents = navArgs.product.documents.orEmpty(),
              showdisclosureChecbox = true
            )
          )
        )
      }

      helpLink.setOakLinkClickListener {
        navigateSafe(
          InsuranceSignUpLifeIncomeFragmentDirections.toHealthLifeDocumentsFragment(
            HealthLifeInsuranceDocumentsData(
              title = R.string.health_life_about_income_link,
              documents = navArgs.product.documents.orEmpty(),
              showdisclosureChecbox = true
            )
          )
        )
      }

      // The scroll view starts hidden; updateInput shows it once the limits are loaded.
      scrollView.visibility = View.GONE
    }

    // binding was assigned a few lines above, so it is non-null here.
    applyEdgeToEdgeScrollView(binding!!.toolbar, binding!!.scrollView)

    // Shows the row without a price first, so the title uses the enter-amount text until a state
    // with a price arrives.
    updateAmountItems(null, null)

    // Each concern collects the same state flow in its own child coroutine, so one update does not
    // wait for another. The scope belongs to the view lifecycle and is cancelled with the view.
    viewLifecycleOwner.lifecycleScope.launch {
      launch {
        viewModel.state.collectLatest { state -> updateInput(state) }
      }

      launch {
        viewModel.state.collectLatest { state -> updateValidationError(state) }
      }

      launch {
        viewModel.state.collectLatest { state ->
          val monthlyAmount = state.monthlyPrice
          val yearlyAmount = state.yearlyPrice

          updateAmountItems(monthlyAmount, yearlyAmount)

          monthlyAmount?.let {
            val snackbarText = getString(R.string.amount_kr_per_month_format, it)
            showPriceUpdateSnackbarWithAccessibility(snackbarText, null)
          }
        }
      }
    }

    viewLifecycleOwner.lifecycleScope.launch {
      // collect rather than collectLatest, so each effect's navigation runs to completion.
      viewModel.effect.collect { effect ->
        when (effect) {
          is SignUpLifeIncomeEffect.NavigateToNextScreen ->
            when (effect.hasNeedStep && effect.agreePkd) {
              true -> navigateSafe(
                InsuranceSignUpLifeIncomeFragmentDirections.toNeedFragment(
                  editData = navArgs.editLife,
                  product = navArgs.product,
                  signUpData = HealthLifeInsuranceSignUpLifeData(
                    agreedBeneficiary = effect.agreedBeneficiary,
                    amount = effect.amount,
                    fundPaymentMethod = effect.fundPaymentMethod,
                    login = effect.login
                  )
                )
              )

              false -> navigateSafe(
                InsuranceSignUpLifeIncomeFragmentDirections.toBeneficiaryFragment(
                  editData = navArgs.editLife,
                  product = navArgs.product,
                  selectedInsurance = HealthLifeInsuranceSignUpLifeData(
                    agreedBeneficiary = effect.agreedBeneficiary,
                    amount = effect.amount,
                    fundPaymentMethod = effect.fundPaymentMethod,
                    login = effect.login,
                    healthInsuranceProduct = effect.healthInsuranceProduct
                  )
                )
              )
            }

          is SignUpLifeIncomeEffect.ShowDocumentsScreen ->
            navigateSafe(
              InsuranceSignUpLifeIncomeFragmentDirections.toHealthLifeDocumentsFragment(
                HealthLifeInsuranceDocumentsData(
                  title = R.string.health_life_about_income_link,
              documents = navArgs.product.documents.orEmpty(),
                  showdisclosureChecbox = effect.showDisclosureCheckbox
                )
              )
            )

          is SignUpLifeIncomeEffect.NavigateToAboutScreen ->
            navigateSafe(
              InsuranceSignUpLifeIncomeFragmentDirections.toAboutAmountFragment(
                HealthLifeInsuranceDocumentsData(
                  title = R.string.health_life_about_income_link,
              documents = navArgs.product.documents.orEmpty(),
                  showdisclosureChecbox = effect.showDisclosureCheckbox
                )
              )
            )
        }
      }
    }

    // The same count of one is used as the value for the form view, start and step entries.
    val eventCount = 1
    // Edit mode is reported as the start of an application flow. Sign-up is reported as step 2 of
    // the sign-up form.
    if (editLifeData != null) {
      val currentAmount = editLifeData.insuredAmount?.amount
      // Edit flow is only tracked when there is a current insured amount
      if (currentAmount != null) {
        val lifeProduct = Product.Builder().apply {
          category(AdobeValue("insurance"))
          subCategory(AdobeValue("life-insurance"))
        }.build()
        // Carries the current insured amount as a string on the second product, next to the plain
        // life insurance product.
        val coverageProduct = Product.Builder().apply {
          category(AdobeValue("insurance"))
          subCategory(AdobeValue("before-coverage"))
          put(140, AdobeValue("before-coverage"))
          put(87, AdobeValue(currentAmount.toString()))
        }.build()

        val data = AdobeData()
        data.put(formNameKey, AdobeValue("insurance-amount"))
        data.put(formViewKey, AdobeValue(eventCount))
        data.put(formStartKey, AdobeValue(eventCount))
        data.addProducts(listOf(lifeProduct, coverageProduct))

        InsuranceSignUpLifeAnalytics.trackStateWithApplication(
          "insurance/person/life-insurance-edit/start-insurance-amount",
          data,
          AdobeStep.Start(),
          "application:insurance:life-insurance-edit"
        )
      }
    } else {
      val lifeProduct = Product.Builder().apply {
        category(AdobeValue("insurance"))
        subCategory(AdobeValue("life-insurance"))
      }.build()

      val data = AdobeData()
      data.put(formNameKey, AdobeValue("insurance-amount"))
      data.put(formViewKey, AdobeValue(eventCount))
      data.put(formStepKey, AdobeValue(eventCount))
      data.addProducts(listOf(lifeProduct))

      InsuranceSignUpLifeAnalytics.trackState(
        "insurance/person/life-insurance/step2-insurance-amount",
        data,
        AdobeStep.Step(2)
      )
    }
  }

  /**
   * States before limitsLoaded are ignored. After that, texts and options are rebuilt from the
   * view model's current state value rather than from the state parameter.
   */
  private fun updateInput(state: SignUpLifeIncomeState) {
    if (!state.limitsLoaded) return

    binding?.run {
      optionsOakRadioGroup.visibility = View.VISIBLE
      scrollView.visibility = View.VISIBLE

      newAmountIntervalText.setText(buildIntervalText())
      textInputAmount.setHelperText(buildHelperText())

      radioButton5.setOakText(OakText(
        text = getString(
          R.string.healthlife_insurance_sign_up_life_income_radio_button_5,
          viewModel.state.value.minAmount.toFormattedAmount(),
          viewModel.state.value.maxAmount.toFormattedAmount()
        )
      ))

      bindRadioButtons(this, viewModel.state.value.minAmount, viewModel.state.value.maxAmount)
    }
  }

  /**
   * Each error goes to one of two places: the inputErrorMessage view below the options, or the
   * error of the text field. NONE clears both.
   */
  private fun updateValidationError(state: SignUpLifeIncomeState) {
    when (state.validationError) {
      SignUpLifeIncomeValidationError.NONE -> {
        binding?.inputErrorMessage?.isErrorState = false
        binding?.textInputAmount?.setError(null)
      }

      // Unlike MISSING_USER_DEFINED, this case leaves the error text of inputErrorMessage as it
      // already was.
      SignUpLifeIncomeValidationError.MISSING -> {
        val errorText = getString(R.string.healthlife_insurance_sign_up_life_income_page_amount_missing)
        binding?.inputErrorMessage?.isErrorState = true
        binding?.inputErrorMessage?.announceText(errorText)
        binding?.textInputAmount?.setError(null)
      }

      SignUpLifeIncomeValidationError.MISSING_USER_DEFINED -> {
        val errorText = getString(R.string.healthlife_insurance_sign_up_life_income_page_amount_missing_custom)
        binding?.inputErrorMessage?.isErrorState = true
        binding?.inputErrorMessage?.announceText(errorText)
        binding?.textInputAmount?.setError(null)
        binding?.inputErrorMessage?.errorText = OakText(errorText)
      }

      // This case sets the field error but leaves the error state of inputErrorMessage unchanged.
      // NOT_CHANGED_USER_DEFINED and TOO_OLD do the same.
      SignUpLifeIncomeValidationError.INVALID -> {
        val errorText = getString(R.string.healthlife_insurance_sign_up_life_income_page_amount_error)
        binding?.textInputAmount?.setError(errorText)
        binding?.inputErrorMessage?.announceText(errorText)
      }

      SignUpLifeIncomeValidationError.NOT_CHANGED_PREDEFINED -> {
        val text = getString(R.string.healthlife_insurance_edit_life_amount_not_changed_error)
        binding?.inputErrorMessage?.isErrorState = true
        binding?.inputErrorMessage?.errorText = OakText(text)
        binding?.inputErrorMessage?.announceText(text)
        binding?.textInputAmount?.setError(null)
      }

      SignUpLifeIncomeValidationError.NOT_CHANGED_USER_DEFINED -> {
        binding?.textInputAmount?.setError(getString(R.string.healthlife_insurance_edit_life_amount_not_changed_error))
      }

      SignUpLifeIncomeValidationError.TOO_OLD -> {
        // The shown count is ageIncrease plus one, or 1 when there are no rules. For example, an
        // ageIncrease of 3 shows 4.
        val years = (navArgs.product.insuranceRules?.ageIncrease ?: 0) + 1
        binding?.textInputAmount?.setError(
          getString(
            R.string.healthlife_insurance_edit_life_amount_too_old,
            years
          )
        )
      }
    }
  }

  /**
   * The title depends on whether a monthly price is known and on the mode. The second line shows
   * the yearly price. The right value shows the monthly price.
   */
  private fun updateAmountItems(monthlyAmount: String?, yearlyAmount: String?) {
    val items = mutableListOf<Group>()
    items.addTopSpacing()

    val titleText = when {
      monthlyAmount.isNullOrEmpty() -> when (navArgs.editLife) {
        null -> getString(R.string.healthlife_insurance_sign_up_life_income_page_enter_amount)
        else -> getString(R.string.healthlife_insurance_edit_life_income_page_enter_amount)
      }
      else -> when (navArgs.editLife) {
        null -> getString(R.string.healthlife_insurance_sign_up_life_income_page_your_price)
        else -> getString(R.string.healthlife_insurance_edit_life_income_page_your_price)
      }
    }

    // A null or empty yearly price gives an empty second line instead of a formatted text.
    val yearlyText = if (yearlyAmount.isNullOrEmpty()) "" else getString(R.string.amount_kr_per_year_format, yearlyAmount)
    val monthlyText = if (monthlyAmount != null) getString(R.string.generic_kr_per_month_format, monthlyAmount) else null

    items += OakListItem(
      firstLineConfig = TextConfig(text = OakText(text = titleText), maxLines = MaxLinesConfig(Int.MAX_VALUE)),
      secondLineConfig = TextConfig(text = OakText(text = yearlyText), maxLines = MaxLinesConfig(Int.MAX_VALUE)),
      rightValueConfig = if (monthlyText != null) ValueConfig(text = OakText(text = monthlyText)) else null,
    )
    items += OakFullBleedDividerItem()

    // Replaces the section contents. Passing true lets the diff detect moved items.
    itemSection.update(items.toList(), true)
  }

  /**
   * An option is shown only when maxAmount reaches its amount. For example, a maxAmount of
   * 1,800,000 shows options 1 and 2 and hides options 3 and 4. minAmount is used only in the label
   * of the fifth option.
   */
  private fun bindRadioButtons(binding: FragmentInsuranceSignUpLifeIncomeBinding, minAmount: Int, maxAmount: Int) {
    // Each option is shown again when a later call has a higher maxAmount.
    if (maxAmount >= 1000000) {
      binding.radioButton1.setOnCheckedChangeListener { _, isChecked ->
        if (isChecked) {
          // Clearing the text first sends an empty string to onAmountChanged, so the option's
          // amount is applied after it. The other options do not clear the field.
          binding.textInputAmountText.text = null
          viewModel.onAmountOptionSelected(1000000)
        }
      }
      binding.radioButton1.visibility = View.VISIBLE
    } else {
      binding.radioButton1.visibility = View.GONE
    }

    if (maxAmount >= 1500000) {
      binding.radioButton2.setOnCheckedChangeListener { _, isChecked ->
        if (isChecked) viewModel.onAmountOptionSelected(1500000)
      }
      binding.radioButton2.visibility = View.VISIBLE
    } else {
      binding.radioButton2.visibility = View.GONE
    }

    if (maxAmount >= 2000000) {
      binding.radioButton3.setOnCheckedChangeListener { _, isChecked ->
        if (isChecked) viewModel.onAmountOptionSelected(2000000)
      }
      binding.radioButton3.visibility = View.VISIBLE
    } else {
      binding.radioButton3.visibility = View.GONE
    }

    if (maxAmount >= 2500000) {
      binding.radioButton4.setOnCheckedChangeListener { _, isChecked ->
        if (isChecked) viewModel.onAmountOptionSelected(2500000)
      }
      binding.radioButton4.visibility = View.VISIBLE
    } else {
      binding.radioButton4.visibility = View.GONE
    }

    binding.radioButton5.setOakText(
      OakText(
        text = getString(
          R.string.healthlife_insurance_sign_up_life_income_radio_button_5,
          minAmount.toFormattedAmount(),
          maxAmount.toFormattedAmount()
        )
      )
    )

    // The fifth option switches the view model to a user-typed amount.
    binding.radioButton5.setOnCheckedChangeListener { _, isChecked ->
      if (isChecked) viewModel.onCustomAmountSelected()
    }
  }

  /**
   * Edit mode with several insurances shows the per-insurance maximum and the total maximum. Edit
   * mode with a single insurance shows nothing. Sign-up shows the minimum to maximum range.
   */
  private fun buildHelperText(): String =
    if (viewModel.state.value.isEditMode) {
      if (viewModel.state.value.hasMultipleInsurances) {
        getString(R.string.healthlife_insurance_edit_life_income_input_placeholder_multiple_insurances,
          viewModel.state.value.maxAmount.toFormattedAmount(),
          viewModel.state.value.maxTotalAmount.toFormattedAmount())
      } else { "" }
    } else {
      getString(
        R.string.healthlife_insurance_sign_up_life_income_input_placeholder,
        viewModel.state.value.minAmount.toFormattedAmount(),
        viewModel.state.value.maxAmount.toFormattedAmount()
      )
    }

  /**
   * Formats the current minimum and maximum from the state for the edit-mode interval line.
   */
  private fun buildIntervalText(): String {
    val minAmount = viewModel.state.value.minAmount
    val maxAmount = viewModel.state.value.maxAmount

    return getString(R.string.healthlife_insurance_edit_life_new_amount_interval_text, minAmount.toFormattedAmount(), maxAmount.toFormattedAmount())
  }

  /**
   * Drops the binding so views are not held after destruction. Any later ?. access does nothing.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }
}

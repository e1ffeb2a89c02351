/*
 * Shows the beneficiary step of the life-insurance flow, used both for a new sign-up and for
 * editing an existing insurance. Edit mode is set only by whether the navigation arguments carry
 * editData. In edit mode, the toolbar title, the step counter, the order text and the analytics
 * event all change. onViewCreated first asks the view model to load beneficiary information and
 * then reads its state once, synchronously. It then binds the views and wires the continue, cancel
 * and link handlers. Last, it sends one analytics step event, in either its edit form or its
 * sign-up form.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.databinding.FragmentInsuranceSignUpLifeBeneficiaryBinding
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.Product
import se.belleto.calritix.analytics.adobe.container.changeTypeKey
import se.belleto.calritix.analytics.adobe.container.monthlyPriceKey
import se.belleto.calritix.analytics.adobe.container.putProducts
import se.belleto.calritix.analytics.adobe.container.stepCountKey
import se.belleto.calritix.analytics.adobe.container.stepEventKey
import se.belleto.calritix.analytics.adobe.container.stepNameKey
import se.belleto.calritix.core.ui.extensions.setupWithTitle
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.InsuranceSignUpLifeBeneficiaryViewModel
import se.belleto.calritix.feature.insurance.analytics.life.InsuranceSignUpLifeAnalytics
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.lib.accessibility.extensions.requestAccessibilityFocus
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeEditUnemploymentInsuranceData
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.utils.OakText

class InsuranceSignUpLifeBeneficiaryFragment :
  Fragment(R.layout.fragment_insurance_sign_up_life_beneficiary) {

  /**
   * True only when the current insured amount is known and the selected amount is larger. For
   * example, selected 500000 against insured 300000 gives true; a null insured amount gives false.
   */
  private fun isAmountAboveInsured(data: HealthLifeEditUnemploymentInsuranceData): Boolean {
    return data.insuredAmount?.amount?.let { insured ->
      args.selectedInsurance.amount > insured
    } ?: false
  }

  private val viewModel by viewModels<InsuranceSignUpLifeBeneficiaryViewModel>(
    factoryProducer = LifeBeneficiaryViewModelFactoryProducer(this, 0)
  )

  private val args by navArgs<InsuranceSignUpLifeBeneficiaryFragmentArgs>()

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // A null editData means a new sign-up; a non-null value carries the existing insurance being
    // edited.
    val editData = args.editData
    val isEditMode = editData != null

    viewModel.loadBeneficiaryInformation()

    with(FragmentInsuranceSignUpLifeBeneficiaryBinding.bind(view)) {
      // The title string is picked by mode, and the toolbar's click callback is forwarded to the
      // same listener class used by the cancel button, built with a different second argument.
      toolbar.setupWithTitle(
          OakText(
            if (isEditMode) {
              R.string.healthlife_insurance_edit_life_need_title
            } else {
              R.string.healthlife_insurance_sign_up_life_need_title
            }
          )
      ) { LifeBeneficiaryClickListener(this@InsuranceSignUpLifeBeneficiaryFragment, 0).onClick(toolbar) }

      // Marked important and given focus so that a screen reader starts reading at the toolbar.
      toolbar.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
      toolbar.requestAccessibilityFocus()

      if (isEditMode) {
        pageTitleSteps.setText(R.string.healthlife_insurance_sign_up_life_beneficiary_page_title)
        // The `!!` holds because isEditMode is true only when editData is non-null. Raising the
        // amount gives step 3 of 5, otherwise step 2 of 3.
        pageTitleSteps.setStep(if (isAmountAboveInsured(editData!!)) 3 else 2)
        pageTitleSteps.setMaxStep(if (isAmountAboveInsured(editData)) 5 else 3)

        orderHeader.setText(R.string.healthlife_insurance_edit_life_beneficiary_page_order)

        // Read once from the state that loadBeneficiaryInformation has just set above.
        val state =
          viewModel.beneficiaryState.value
        val customBeneficiary =
          state.beneficiaryInformation
        val freeText = customBeneficiary?.freeText
        // The custom text is used only when isStandard is exactly false and freeText exists. A
        // null state, null info or null isStandard falls through to the standard order text.
        if (customBeneficiary?.isStandard == false && freeText != null) {
            orderText.setText(
              getString(
                R.string.healthlife_insurance_edit_life_beneficiary_page_order_text_custom,
                freeText
              )
            )
          // The bullets are still added below, so they stay populated while hidden.
          bulletList.setVisibility(View.GONE)
          missingText.setVisibility(View.GONE)
        } else {
          orderText.setText(R.string.healthlife_insurance_edit_life_beneficiary_page_order_text)
        }
      }

      // Receives editData, which is null during sign-up, so the handler can tell the two flows
      // apart.
      continueButton.setOnClickListener(
        ContinueClickHandler(0, this@InsuranceSignUpLifeBeneficiaryFragment,
          editData)
      )

      cancelButton.setOnClickListener(
        LifeBeneficiaryClickListener(this@InsuranceSignUpLifeBeneficiaryFragment, 1)
      )

      // Both bullets are added in every mode; only the custom-beneficiary branch above hides them.
      bulletList.addBullet(
          OakProminentBulletList.BulletText(OakText(getString(R.string.healthlife_insurance_edit_life_beneficiary_page_order_1_text)),
          OakText(getString(R.string.healthlife_insurance_edit_life_beneficiary_page_order_1_supporting_text))),
          OakProminentBulletList.Config(OakProminentBulletList.Config.BulletType.Text(
              OakText(getString(R.string.healthlife_insurance_sign_up_life_beneficiary_page_order_1))),
              OakProminentBulletList.Config.BulletColors.BrandOnNegativeCircle,
              OakProminentBulletList.Config.TextStyle.T4)
      )

      bulletList.addBullet(
          OakProminentBulletList.BulletText(OakText(getString(R.string.healthlife_insurance_edit_life_beneficiary_page_order_2_text)),
          OakText(getString(R.string.healthlife_insurance_edit_life_beneficiary_page_order_2_supporting_text))),
          OakProminentBulletList.Config(OakProminentBulletList.Config.BulletType.Text(
              OakText(getString(R.string.healthlife_insurance_sign_up_life_beneficiary_page_order_2))),
              OakProminentBulletList.Config.BulletColors.BrandOnNegativeCircle,
              OakProminentBulletList.Config.TextStyle.T4)
      )

      // The link handler gets the mode, so it can behave differently for edit and sign-up.
      readMoreLink.setOakLinkClickListener(
        LinkClickHandler(this@InsuranceSignUpLifeBeneficiaryFragment, isEditMode)
      )

      // Called after the views are set up, so the toolbar and scroll view insets are applied to
      // the final layout.
      applyEdgeToEdgeScrollView(toolbar, scrollView)
    }

    if (isEditMode) {
      val insuredValue = editData?.insuredAmount?.amount
      // When the current insured amount is unknown, no edit analytics event is sent at all.
      if (insuredValue != null) {
        val monthlyPrice = args.selectedInsurance.monthlyPriceAsNumber ?: 0.0
        // The price change: a new price of 250.0 against a current cost of 180.0 gives 70.0. A
        // missing value on either side counts as 0.0.
        val priceValue = monthlyPrice - (editData?.monthlyCostAsNumber ?: 0.0)
        // When the selected and insured amounts are equal, the change type below comes out as
        // "decrease".
        val argValue = args.selectedInsurance.amount
        // Tells whether the edit raises or lowers the insured amount
        val scaleValue = if (argValue > insuredValue) "increase" else "decrease"

        val data = AdobeData()
        data.put(stepNameKey(), AdobeValue("beneficiary"))
        data.put(stepCountKey(), AdobeValue(1))
        data.put(
          stepEventKey(),
          AdobeValue(1)
        )
        data.put(
          monthlyPriceKey(),
          AdobeValue(monthlyPrice)
        )
        data.put(
          changeTypeKey(),
          AdobeValue(scaleValue)
        )
        // The product list holds the price difference together with the old and new insured
        // amounts.
        data.putProducts(InsuranceSignUpLifeAnalytics.editProducts(priceValue,
          insuredValue,
          argValue))

        // The edit event is reported as step 3 under its own page path and the edit application
        // name.
        InsuranceSignUpLifeAnalytics.trackEditStep(
            "insurance/person/life-insurance-edit/step3-beneficiary",
            data,
            AdobeStep.Step(3),
            "application:insurance:life-insurance-edit"
        )
      }

    } else {
      // The sign-up branch reports the monthly price as given by monthlyPrice, not the numeric
      // form used in the edit branch.
      val insuranceValue = args.selectedInsurance.amount
      val priceValue = args.selectedInsurance.monthlyPrice
      val coverageValue = args.selectedInsurance.coverageValue

      // Three products are sent: the base life insurance, then coverage and insured amount, each
      // tagged with its subcategory name and value under the same two numeric keys.
      val products = listOf(
        Product.Builder().apply {
          category(AdobeValue("insurance"))
          subCategory(AdobeValue("life-insurance"))
        }.build(),
        Product.Builder().apply {
          category(AdobeValue("insurance"))
          subCategory(AdobeValue("coverage"))
          put(140, AdobeValue("coverage"))
          put(87, AdobeValue(coverageValue.coverage))
        }.build(),
        Product.Builder().apply {
          category(AdobeValue("insurance"))
          subCategory(AdobeValue("insuredamount"))
          put(140, AdobeValue("insuredamount"))
          put(87, AdobeValue(insuranceValue))
        }.build()
      )

      val data = AdobeData().apply {
        put(
          stepNameKey(),
          AdobeValue("beneficiary")
        )
        put(
          monthlyPriceKey(),
          AdobeValue(priceValue)
        )
        put(
          stepCountKey(),
          AdobeValue(1)
        )
        put(
          stepEventKey(),
          AdobeValue(1)
        )
      }
      data.putProducts(products)

      // Reported as step 3 under the sign-up path, with no application name, unlike the edit call
      // above.
      InsuranceSignUpLifeAnalytics.trackSignUpStep(
        "insurance/person/life-insurance/step3-beneficiary",
        data,
        AdobeStep.Step(3)
      )
    }
  }
}

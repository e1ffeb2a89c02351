/*
 * Shows the fourth and last step of unemployment insurance sign-up. The screen is a read-only
 * summary of price, insured person and income, payment account and start date, followed by a link
 * and sign and cancel actions. onViewCreated takes one snapshot of the approve view model's state
 * and turns it into five Groupie sections, which are added to a ScrollViewAdapter below an error
 * section. After that, observeState follows only the errors, so later changes to amounts or
 * account do not redraw the summary. The view binding exists only between onViewCreated and
 * onDestroyView, and an analytics event for the approval step is sent each time the view is
 * created.
 */
package se.belleto.calritix.feature.insurance.activity.signup.unemployment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.Product
import se.belleto.calritix.analytics.adobe.container.actionKey
import se.belleto.calritix.analytics.adobe.container.addProducts
import se.belleto.calritix.analytics.adobe.container.amountKey
import se.belleto.calritix.analytics.adobe.container.quantityKey
import se.belleto.calritix.analytics.adobe.container.unitsKey
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurance.activity.details.view.ErrorSectionHealthLife
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModel
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.InsuranceSignUpUnemploymentApproveViewModel
import se.belleto.calritix.feature.insurance.analytics.unemployment.InsuranceSignUpUnemploymentAnalytics
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeNestedScrollView
import se.belleto.calritix.feature.insurance.extensions.openUrl
import se.belleto.calritix.feature.insurance.extensions.setupDefaultBackNavigation
import se.belleto.calritix.feature.insurance.model.InsuranceType
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCustomerInformationViewModel
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.extensions.makeAccessible
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

internal class InsuranceSignUpUnemploymentApproveFragment :
	Fragment(R.layout.fragment_scroll_view_with_toolbar) {

	val navArgs: InsuranceSignUpUnemploymentApproveFragmentArgs by navArgs()
	/**
	 * Scoped to this fragment. It supplies the amounts, income and account shown below, and the
	 * error list that observeState follows.
	 */
	val approveViewModel: InsuranceSignUpUnemploymentApproveViewModel by viewModels { defaultViewModelProviderFactory }

	val customerInformationViewModel: InsuranceCustomerInformationViewModel by activityViewModels { requireActivity().defaultViewModelProviderFactory }
	/**
	 * Shared by the destinations of the insuranceOverviewNavigation graph, so the selection made
	 * by the sign button outlives this fragment while that graph stays on the back stack.
	 */
	val overviewViewModel: InsuranceOverviewViewModel by navGraphViewModels(R.id.insuranceOverviewNavigation) { defaultViewModelProviderFactory }

	/**
	 * Set in onViewCreated and cleared in onDestroyView so the fragment holds no views after they
	 * are destroyed; it is null outside that span.
	 */
	var binding: FragmentScrollViewWithToolbarBinding? = null

	val summarySection = Section()
	val insuredSection = Section()
	val paymentSection = Section()
	val periodSection = Section()
	val actionsSection = Section()
	/**
	 * Fed by observeState and added first to the adapter, so errors appear above the summary.
	 */
	val errorSection = ErrorSectionHealthLife()

	/**
	 * Registered as a field initializer because Activity Result API registration must happen
	 * before the fragment is started. The result code goes straight to the view model.
	 */
	val signingLauncher: ActivityResultLauncher<Intent> =
		registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
			approveViewModel.onSigningResult(result.resultCode)
		}

	/**
	 * A separate launcher from signingLauncher, so the view model learns from which callback fires
	 * whether a first signing or a retry returned.
	 */
	val retrySigningLauncher: ActivityResultLauncher<Intent> =
		registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
			approveViewModel.onRetrySigningResult(result.resultCode)
		}

	override fun onViewCreated(
		view: View,
		savedInstanceState: Bundle?
	) {
		super.onViewCreated(view, savedInstanceState)
		// Bound to a local first so the adapter and insets setup use a non-null value; the field
		// is assigned afterwards.
		val binding = FragmentScrollViewWithToolbarBinding.bind(view)

		// The order of add calls sets the on-screen order, top to bottom.
		ScrollViewAdapter().apply {
			add(errorSection)
			add(summarySection)
			add(insuredSection)
			add(paymentSection)
			add(periodSection)
			add(actionsSection)
			attachTo(binding.linearLayoutContent, false)
		}

		applyEdgeToEdgeNestedScrollView(binding.toolbar, binding.scrollView)

		this.binding = binding

		// Starts collecting before the sections are filled; the collection is tied to the view
		// lifecycle, not the fragment's.
		observeState()

		setupDefaultBackNavigation()
		// The field was assigned just above, so these let blocks always run here.
		this.binding?.let { b ->
			b.toolbar.setupToolbar(OakText(R.string.healthlife_insurance_sign_up_unemployment_need_title)) {
				// The toolbar's back action pops only one destination, unlike the cancel button
				// further down, which returns to the overview.
				findNavController().popBackStack()
			}
		}
		this.binding?.let { b ->
			b.toolbar.run {
				importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
				makeAccessible()
			}
		}

		// Read once from the current state value; none of the sections below is rebuilt if these
		// values change later.
		val monthlyAmount = approveViewModel.state.value.monthlyAmount
		val yearlyAmount = approveViewModel.state.value.yearlyAmount
		val income = approveViewModel.state.value.income
		val maxIncome = approveViewModel.state.value.maxIncome

		//payment method
		val accountId = approveViewModel.state.value.accountId
		val accountName = approveViewModel.state.value.accountName

		val summarySectionItems = mutableListOf<Group>()

		// Step 4 of 4 matches the AdobeStep.Step(4) sent with the analytics event at the end.
		summarySectionItems.add(
			OakPageTitleStepsItem(
				step = 4,
				maxStep = 4,
				titleText = OakText(R.string.healthlife_insurance_sign_up_unemployment_approve_page_title)
			)
		)
		summarySectionItems.add(
			OakCopyTextItem(
				text = OakText(R.string.healthlife_insurance_edit_unemployment_approve_income_header_text)
			)
		)
		summarySectionItems.add(
			OakSpaceItem(OakSpacingSize.DEFAULT)
		)
		// Monthly and yearly amounts go into the format strings as they are, without
		// Convert.formatAmount, unlike the income below.
		summarySectionItems.add(
			OakOverviewSummaryItem(
				label = OakText(R.string.healthlife_insurance_sign_up_unemployment_payment_page_your_price),
				value = OakText(text = getString(R.string.generic_kr_per_month_format, monthlyAmount)),
				details = OakText(text = getString(R.string.generic_kr_per_year_format, yearlyAmount))
			)
		)
		summarySectionItems.add(
			OakSpaceItem(OakSpacingSize.DOUBLE)
		)

		summarySection.update(summarySectionItems, true)

		val insuredSectionItems = mutableListOf<Group>()

		// The insured person's name comes from the session store, not from the approve view model.
		val userSession = sessionStore.session

		// True only when a maximum is known and income reaches or passes it; with no maximum the
		// income is never capped. Example: income 60000 and maxIncome 50000 give true, so 50000 is
		// shown and the explanation below is added. Income 40000 gives false, so 40000 is shown.
		val isOverLimit = maxIncome?.let {inc ->
			income >= inc
		} ?: false

		val incomeFormatted = if (isOverLimit) {
			// Not null in practice, since isOverLimit is only true when maxIncome is non-null.
			maxIncome?.let { Convert.formatAmount(it) }
		} else {
			Convert.formatAmount(income)
		}

		insuredSectionItems.add(
			OakSpaceItem(OakSpacingSize.DEFAULT)
		)
		insuredSectionItems.add(
			OakHeaderItem(
				title = R.string.healthlife_insurance_sign_up_unemployment_approve_about_insurance
			)
		)
		insuredSectionItems.add(
			OakSpaceItem(OakSpacingSize.DEFAULT)
		)
		insuredSectionItems.add(
			OakDenseListItem(
				titleTextConfig = OakTextConfig(
					text = OakText(R.string.healthlife_insurance_sign_up_unemployment_approve_insured_person)
				),
				valueTextConfig = ValueTextConfig(
					OakTextConfig(
						text = OakText(
							text = userSession.name
						)
					)
				)
			)
		)
		insuredSectionItems.add(
			OakDenseListItem(
				titleTextConfig = OakTextConfig(
					text = OakText(R.string.healthlife_insurance_sign_up_unemployment_approve_insured_income)
				),
				valueTextConfig = ValueTextConfig(
					OakTextConfig(
						text = OakText(getString(R.string.generic_kr_per_month_format, incomeFormatted))
					)
				)
			)
		)

		// The explanation quotes the same capped amount that the income row shows.
		if (isOverLimit) {
			insuredSectionItems.add(
				OakSpaceItem(OakSpacingSize.DEFAULT)
			)
			insuredSectionItems.add(
				OakExplanationCopyItem(
					text = OakText(getString(R.string.healthlife_insurance_sign_up_unemployment_approve_agreement_max_income, incomeFormatted))
				)
			)
		}

		insuredSection.update(insuredSectionItems, true)

		val paymentMethodSectionItems = mutableListOf<Group>()

		paymentMethodSectionItems.add(
			OakSpaceItem(OakSpacingSize.DEFAULT)
		)
		paymentMethodSectionItems.add(
			OakHeaderItem(
				title = R.string.healthlife_insurance_sign_up_unemployment_approve_payment
			)
		)
		paymentMethodSectionItems.add(
			OakSpaceItem(OakSpacingSize.DEFAULT)
		)
		paymentMethodSectionItems.add(
			OakDenseListItem(
				titleTextConfig = OakTextConfig(
					text = OakText(R.string.healthlife_insurance_sign_up_unemployment_approve_payment_method)
				),
				valueTextConfig = ValueTextConfig(
					OakTextConfig(
						text = OakText(R.string.healthlife_insurance_sign_up_unemployment_approve_direct_debit)
					)
				)
			)
		)

		// With an account id, a two-line item shows the id with the name beneath it; without one,
		// only the name is shown. A missing name becomes empty text in both branches.
		if (accountId != null) {
			paymentMethodSectionItems.add(
				OakListItem(
					firstLineConfig = TextConfig(OakText(R.string.healthlife_insurance_sign_up_unemployment_approve_account)),
					rightValueConfig = ValueConfig(OakText(accountId)),
					rightSubValueConfig = ValueConfig(OakText(accountName ?: ""))
				).formatContentDescription(
					FormatterConfigs(null)
				)
			)
		} else {
			paymentMethodSectionItems.add(
				OakDenseListItem(
					titleTextConfig = OakTextConfig(
						text = OakText(R.string.healthlife_insurance_sign_up_unemployment_approve_account)
					),
					valueTextConfig = ValueTextConfig(
						OakTextConfig(
							text = OakText(accountName.orEmpty())
						)
					)
				).formatContentDescription(
					FormatterConfigs(null)
				)
			)
		}

		// Repeats the monthly amount from the summary at the top.
		paymentMethodSectionItems.add(
			OakDenseListItem(
				titleTextConfig = OakTextConfig(
					text = OakText(R.string.healthlife_insurance_sign_up_unemployment_approve_cost)
				),
				valueTextConfig = ValueTextConfig(
					OakTextConfig(
						text = OakText(getString(R.string.generic_kr_per_month_format, monthlyAmount))
					)
				)
			)
		)
		paymentMethodSectionItems.add(
			OakDenseListItem(
				titleTextConfig = OakTextConfig(
					text = OakText(R.string.healthlife_insurance_sign_up_unemployment_approve_payment_period)
				),
				valueTextConfig = ValueTextConfig(
					OakTextConfig(
						text = OakText(R.string.healthlife_insurance_sign_up_unemployment_approve_monthly)
					)
				)
			)
		)

		paymentSection.update(paymentMethodSectionItems, true)


		// Start date is tomorrow by the device clock and time zone; Calendar.add rolls over month
		// and year ends, so the last day of a month gives the first of the next.
		val calendar: Calendar = Calendar.getInstance()
		calendar.add(Calendar.DAY_OF_YEAR, 1)

		// Fixed year-month-day pattern with hyphens, whatever the locale's usual date order.
		val formattedDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.time)

		val periodSectionItems = mutableListOf<Group>()

		periodSectionItems.add(
			OakSpaceItem(OakSpacingSize.DOUBLE)
		)

		periodSectionItems.add(
			OakHeaderItem(
				title = R.string.healthlife_insurance_sign_up_unemployment_approve_agreement_period
			)
		)

		periodSectionItems.add(
			OakSpaceItem(OakSpacingSize.DEFAULT)
		)

		periodSectionItems.add(
			OakDenseListItem(
				titleTextConfig = OakTextConfig(
					text = OakText(R.string.healthlife_insurance_sign_up_unemployment_approve_start_date)
				),
				valueTextConfig = ValueTextConfig(
					OakTextConfig(
						text = OakText(formattedDate)
					)
				)
			)
		)

		periodSectionItems.add(
			OakSpaceItem(OakSpacingSize.DEFAULT)
		)

		periodSectionItems.add(
			OakExplanationCopyItem(
				text = OakText(R.string.healthlife_insurance_sign_up_unemployment_approve_agreement_period_info)
			)
		)

		periodSection.update(periodSectionItems, true)

		val actionSectionItems = mutableListOf<Group>()

		actionSectionItems.add(
			OakSpaceItem(OakSpacingSize.DOUBLE)
		)
		// Opens the income information address held in string resources through the openUrl
		// extension.
		actionSectionItems.add(
			OakLinkItem(
				linkType = OakLink.LinkType.INTERNAL,
				text = OakText(R.string.health_life_about_income_link),
				onClick = {
					openUrl(R.string.url_insurance_ong_income)
				}
			)
		)
		actionSectionItems.add(
			OakSpaceItem(OakSpacingSize.DOUBLE)
		)
		actionSectionItems.add(
			OakFullBleedDividerItem()
		)
		actionSectionItems.add(
			OakSpaceItem(OakSpacingSize.DOUBLE)
		)
		actionSectionItems.add(
			OakExplanationCopyItem(
				text = OakText(R.string.healthlife_insurance_sign_up_unemployment_approve_footer)
			)
		)
		actionSectionItems.add(
			OakSpaceItem(OakSpacingSize.TRIPLE)
		)

		// Signing here marks the health-life risk insurance as selected in the graph-scoped
		// overview model and then moves to the sent screen.
		actionSectionItems.add(
			OakButtonItem(
				button = Button.PRIMARY,
				text = OakText(getString(R.string.healthlife_insurance_edit_unemployment_approve_income_sign)),
				onClick = {
					overviewViewModel.selectInsurance(InsuranceType.RISK_HEALTH_LIFE)
					findNavController().navigate(InsuranceSignUpUnemploymentApproveFragmentDirections.navigateToInsuranceSignUpUnemploymentSent())
				}
			)
		)

		actionSectionItems.add(
			OakSpaceItem(OakSpacingSize.DOUBLE)
		)

		actionSectionItems.add(
			OakButtonItem(
				button = Button.TEXT,
				text = OakText(getString(R.string.generic_cancel)),
				onClick = {
					findNavController().popBackStack(R.id.insurance_overview_fragment, false)
				}
			)
		)

		actionSectionItems.add(
			OakSpaceItem(OakSpacingSize.DOUBLE)
		)

		actionsSection.update(actionSectionItems, true)

		// cost is the same monthly amount shown in the summary; orEmpty keeps a missing value from
		// reaching AdobeValue as null.
		val cost = approveViewModel.state.value.monthlyAmount
		val product = Product.Builder()
			.category(AdobeValue("insurance"))
			.subCategory(AdobeValue("unemployment-insurance"))
			.build()

		val data = AdobeData()
		data[actionKey] = AdobeValue("approve")
		data[amountKey] = AdobeValue(cost.orEmpty())
		// Units and quantity are both 1, since a single insurance product is being approved.
		data[unitsKey] = AdobeValue(1)
		data[quantityKey] = AdobeValue(1)
		data.addProducts(listOf(product))
		// Runs on every onViewCreated, so coming back to this screen from the back stack sends the
		// event again.
		InsuranceSignUpUnemploymentAnalytics.track(
			"insurance/person/unemployment-insurance/step4-approve",
			data,
			AdobeStep.Step(4)
		)
	}

	/**
	 * Collecting in viewLifecycleOwner's scope stops when the view is destroyed and restarts with
	 * the next view. Each emitted error list is passed to the error section along with the current
	 * view.
	 */
	private fun observeState() {
		viewLifecycleOwner.lifecycleScope.launch {
			approveViewModel.state.collect { state ->
				errorSection.showGeneralErrors(state.errors, false, view)
			}
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Drops the view references, since the fragment can outlive its view while on the back
		// stack.
		binding = null
	}
}

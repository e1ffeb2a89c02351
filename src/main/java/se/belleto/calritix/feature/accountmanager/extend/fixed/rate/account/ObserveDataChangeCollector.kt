package se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account

import android.content.Context
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.plusAssign
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.accountmanager.accessibility.accountDescription
import se.belleto.calritix.feature.accountmanager.accessibility.interestDescription
import se.belleto.calritix.feature.accountmanager.common.formatMonths
import se.belleto.calritix.feature.accountmanager.common.formatRate
import se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.section.FixedRateAccountSettingsBottomSection
import se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.section.FixedRateAccountSettingsTopSection
import se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.section.InterestRateSection
import se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.section.YieldAccountSection
import se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.viewmodel.ExtendFixedRateAccountSelectedData
import se.belleto.calritix.feature.accountmanager.model.Account
import se.belleto.calritix.feature.accountmanager.model.InterestFixingPeriod
import se.belleto.calritix.feature.accountmanager.usecase.ExtendFixedTermAccountInformation
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.text.OakErrorMessage
import se.belleto.calritix.ui.utils.OakText

internal class ObserveDataChangeCollector (
  private val bottomSection: FixedRateAccountSettingsBottomSection,
  private val fragment: ExtendFixedRateAccountSettingsFragment
) : FlowCollector<ExtendFixedRateAccountSelectedData> {

  /**
   * Each emission appends rows to the sections without clearing them first.
   */
  override suspend fun emit(state: ExtendFixedRateAccountSelectedData) {
    val context = fragment.requireContext()

    bottomSection.yieldAccountSection.addSelectedAccountRow(
      state.account,
      state.yieldAccountError
    )
    bottomSection.interestRateSection.addSelectedPeriodRow(
      state.interestFixingPeriod,
      state.interestRateError,
      context
    )

    fragment.topSection.addAccountInformation(state.accountInformation)

    // Appends the bottom section to the fragment's section on every emission with
    // showBottomSection set.
    if (state.showBottomSection) {
      fragment.bottomSection += bottomSection
    }
  }

  private fun YieldAccountSection.addSelectedAccountRow(
    account: Account?,
    accountError: Boolean
  ) {
    // An error takes precedence over a selected account; with no error and no account nothing is
    // added.
    when {
      accountError -> {
        this += OakPickerItem(
          headerText = OakText(R.string.ptr_extend_fixed_rate_account_settings_account_terms_yield_account_header),
          firstRowMainText = OakPickerItem.TextConfig(OakText(R.string.ptr_yield_account), Int.MAX_VALUE),
          error = OakErrorMessage.TextConfig(
            OakText(R.string.ptr_extend_fixed_rate_account_settings_account_terms_yield_account_row_error),
            null
          ),
          pickerListener = pickerListener
        )
      }
      account != null -> {
        this += OakPickerItem(
          headerText = OakText(R.string.ptr_extend_fixed_rate_account_settings_account_terms_yield_account_header),
          firstRowMainText = OakPickerItem.TextConfig(OakText(account.name), Int.MAX_VALUE),
          firstRowSubText = OakPickerItem.TextConfig(OakText(account.fullyFormattedNumber), Int.MAX_VALUE),
          firstRowAmountText = OakPickerItem.TextConfig(OakText(account.balance?.amount), Int.MAX_VALUE),
          pickerListener = pickerListener,
          headerAccessibilityDescription = OakText(
            account.accountDescription(
              headerText = ResourcesUtil.getString(R.string.ptr_extend_fixed_rate_account_settings_account_terms_yield_account_header)
            )
          )
        )
      }
    }
  }

  private fun InterestRateSection.addSelectedPeriodRow(
    period: InterestFixingPeriod?,
    periodError: Boolean,
    context: Context
  ) {
    // An error takes precedence over a selected period; with no error and no period nothing is
    // added.
    when {
      periodError -> {
        this += OakPickerItem(
          headerText = OakText(R.string.ptr_choose_binding_time_interest_text),
          firstRowMainText = OakPickerItem.TextConfig(OakText(R.string.ptr_binding_time_interest_text), Int.MAX_VALUE),
          error = OakErrorMessage.TextConfig(
            OakText(R.string.ptr_extend_fixed_rate_account_settings_account_terms_interest_row_error),
            null
          ),
          pickerListener = pickerListener
        )
      }
      period != null -> {
        // Months is narrowed to Int for formatMonths; large values would be truncated by toInt.
        val pickerInterestFixingMonths = period.months?.toInt()
        val pickerInterestRate = period.rate?.formatRate()

        // A period missing either its months or its rate adds no row at all.
        if (pickerInterestFixingMonths != null && pickerInterestRate != null) {
          this += OakPickerItem(
            headerText = OakText(R.string.ptr_choose_binding_time_interest_text),
            firstRowMainText = OakPickerItem.TextConfig(
              OakText(formatMonths(pickerInterestFixingMonths, context)),
              Int.MAX_VALUE
            ),
            firstRowAmountText = OakPickerItem.TextConfig(OakText(pickerInterestRate), Int.MAX_VALUE),
            pickerListener = pickerListener,
            headerAccessibilityDescription = OakText(
              period.interestDescription(
                headerText = ResourcesUtil.getString(R.string.ptr_choose_binding_time_interest_text)
              )
            )
          )
        }
      }
    }
  }

  private fun Section.addAccountInformation(
    accountInformation: ExtendFixedTermAccountInformation?
  ) {
    this += FixedRateAccountSettingsTopSection(
      title = OakHeaderItem(R.string.ptr_extend_fixed_rate_account_settings_header)
    ).apply {
      // Without account information only the header is added, with no divider and no detail rows.
      if (accountInformation != null) {
        add(OakFullBleedDividerItem())
        addRow(R.string.generic_account, accountInformation.accountName, accountInformation.accountNumber)
        addRow(R.string.ptr_extend_fixed_rate_account_settings_fixed_amount, accountInformation.fixedAmount, null)
        // The rate is shown with a " %" suffix, e.g. 2.5 becomes "2.5 %".
        addRow(R.string.generic_account_interest_rate, "${accountInformation.interestRate} %", null)
        addRow(R.string.ptr_extend_fixed_rate_account_settings_due_date, accountInformation.dueDate, null)
        addRow(R.string.ptr_extend_fixed_rate_account_settings_amount_to_extend, accountInformation.amountToExtend, null)
      }
    }
  }
}

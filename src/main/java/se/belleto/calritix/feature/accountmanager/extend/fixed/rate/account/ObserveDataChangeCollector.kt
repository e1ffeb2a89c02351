/*
 * Renders each emission of the selected settings data into the settings screen. Every emission
 * rebuilds the yield account row and the interest rate row in the bottom section held here, and
 * the information rows in the fragment's top section. Once the state allows it, that bottom
 * section is put into the fragment's bottom placeholder. The fragment must be attached while the
 * collector runs, because it reads the fragment's context and sections on every emission.
 */
package se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account

import android.content.Context
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.replaceWith
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.accountmanager.accessibility.getAccountDescription
import se.belleto.calritix.feature.accountmanager.accessibility.getPeriodDescription
import se.belleto.calritix.feature.accountmanager.common.formatPeriodInMonthsOrYears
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
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

internal class ObserveDataChangeCollector (
  private val bottomSection: FixedRateAccountSettingsBottomSection,
  private val fragment: ExtendFixedRateAccountSettingsFragment
) : FlowCollector<ExtendFixedRateAccountSelectedData> {

  /**
   * Each emission replaces the rows the sections show.
   */
  override suspend fun emit(state: ExtendFixedRateAccountSelectedData) {
    // requireContext throws if the fragment is detached. Collection in the view lifecycle scope
    // keeps emissions within the view's lifetime.
    val context = fragment.requireContext()

    // The rows are updated before the section is placed in the fragment, so it already shows the
    // current selection when it first appears.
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

    // The bottom section is shown once the account's offer is loaded.
    if (state.showBottomSection) {
      // Nothing is replaced while showBottomSection is false, so a bottom section placed by an
      // earlier emission stays visible.
      fragment.bottomSection.replaceWith(bottomSection)
    }
  }

  /**
   * Each call replaces the row content, and the row always keeps the same title and click
   * listener.
   */
  private fun YieldAccountSection.addSelectedAccountRow(
    account: Account?,
    accountError: Boolean
  ) {
    // An error takes precedence over a selected account; with no error and no account the row
    // asks for one.
    when {
      // The error row keeps the placeholder subtitle and adds an error message, even when an
      // account is selected.
      accountError -> replaceWith(
        OakPickerItem(
          title = OakText(R.string.ptr_extend_fixed_rate_account_settings_account_terms_yield_account_header),
          subtitleConfig = TextConfig(OakText(R.string.ptr_yield_account)),
          errorMessageConfig = TextConfig(
            OakText(R.string.ptr_extend_fixed_rate_account_settings_account_terms_yield_account_row_error)
          ),
          onClick = pickerListener
        )
      )
      // The subtitle shows the account name, then the formatted number and the balance amount,
      // which may be null. A spoken description built with the header text goes with it.
      account != null -> replaceWith(
        OakPickerItem(
          title = OakText(R.string.ptr_extend_fixed_rate_account_settings_account_terms_yield_account_header),
          subtitleConfig = TextConfig(OakText(account.name)),
          firstConfig = TextConfig(OakText(account.fullyFormattedNumber)),
          secondConfig = TextConfig(OakText(account.balance?.amount)),
          onClick = pickerListener,
          contentDescription = OakText(
            account.getAccountDescription(
              ResourcesUtil.getString(R.string.ptr_extend_fixed_rate_account_settings_account_terms_yield_account_header)
            )
          )
        )
      )
      else -> replaceWith(
        OakPickerItem(
          title = OakText(R.string.ptr_extend_fixed_rate_account_settings_account_terms_yield_account_header),
          subtitleConfig = TextConfig(OakText(R.string.ptr_yield_account)),
          onClick = pickerListener
        )
      )
    }
  }

  private fun InterestRateSection.addSelectedPeriodRow(
    period: InterestFixingPeriod?,
    periodError: Boolean,
    context: Context
  ) {
    // An error takes precedence over a selected period; with no error and no period the row asks
    // for one.
    when {
      // The error row shows the placeholder subtitle and the error message, and ignores any
      // selected period.
      periodError -> replaceWith(
        OakPickerItem(
          title = OakText(R.string.ptr_choose_binding_time_interest_text),
          subtitleConfig = TextConfig(OakText(R.string.ptr_binding_time_interest_text)),
          errorMessageConfig = TextConfig(
            OakText(R.string.ptr_extend_fixed_rate_account_settings_account_terms_interest_row_error)
          ),
          onClick = pickerListener
        )
      )
      period != null -> {
        // Months are truncated to an Int for the formatter, and the rate goes through formatRate.
        // A null in either one leaves that value null.
        val pickerInterestFixingMonths = period.months?.toInt()
        val pickerInterestRate = period.rate?.formatRate()

        // A period missing either its months or its rate changes no row.
        if (pickerInterestFixingMonths != null && pickerInterestRate != null) {
          replaceWith(
            OakPickerItem(
              title = OakText(R.string.ptr_choose_binding_time_interest_text),
              subtitleConfig = TextConfig(OakText(formatPeriodInMonthsOrYears(pickerInterestFixingMonths, context))),
              firstConfig = TextConfig(OakText(pickerInterestRate)),
              onClick = pickerListener,
              contentDescription = OakText(
                period.getPeriodDescription(ResourcesUtil.getString(R.string.ptr_choose_binding_time_interest_text))
              )
            )
          )
        }
      }
      else -> replaceWith(
        OakPickerItem(
          title = OakText(R.string.ptr_choose_binding_time_interest_text),
          subtitleConfig = TextConfig(OakText(R.string.ptr_binding_time_interest_text)),
          onClick = pickerListener
        )
      )
    }
  }

  /**
   * The top section is rebuilt on every emission. With null account information it holds only the
   * header item.
   */
  private fun Section.addAccountInformation(
    accountInformation: ExtendFixedTermAccountInformation?
  ) {
    replaceWith(FixedRateAccountSettingsTopSection(
      title = OakHeaderItem(R.string.ptr_extend_fixed_rate_account_settings_header)
    ).apply {
      if (accountInformation != null) {
        // The divider separates the header from the five information rows.
        add(OakFullBleedDividerItem())
        // Only the account row has a second value, the account number. The other rows pass null.
        addRow(R.string.generic_account, accountInformation.accountName, accountInformation.accountNumber)
        addRow(R.string.ptr_extend_fixed_rate_account_settings_fixed_amount, accountInformation.fixedAmount, null)
        // The rate is shown with a space and a percent sign, so 2.5 becomes "2.5 %".
        addRow(R.string.generic_account_interest_rate, "${accountInformation.interestRate} %", null)
        addRow(R.string.ptr_extend_fixed_rate_account_settings_due_date, accountInformation.dueDate, null)
        addRow(R.string.ptr_extend_fixed_rate_account_settings_amount_to_extend, accountInformation.amountToExtend, null)
      }
    })
  }
}

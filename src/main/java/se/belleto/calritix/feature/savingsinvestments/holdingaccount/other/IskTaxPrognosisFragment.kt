/*
 * Shows a tax prognosis for one holding account: a summary with a year title, the calculated tax
 * and the account name and number, then a list of tax figures, a fixed bullet list and a
 * more-information row. The account name, formatted number and tax info are public properties that
 * the caller sets before the view is created; they are written to the instance-state bundle and
 * read back in onCreate. onViewCreated turns iskTaxInfo into an ordered list of TaxInfoItem rows,
 * and the inner TaxInfoItemAdapter renders each row as either a popover-link row or a plain
 * label/value row, chosen by its isPopoverItem flag.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.other

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import java.util.Locale
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.model.AmountCurrency
import se.belleto.calritix.common.view.AdapterLinearLayout
import se.belleto.calritix.common.view.AdapterLinearLayoutDividerHelper
import se.belleto.calritix.feature.savingsinvestments.tde.model.IskTaxInfo
import se.belleto.calritix.core.runtime.AppLocale
import se.belleto.calritix.list.adapter.SimpleAdapter
import se.belleto.calritix.uicomponent.BelletoBulletList
import se.belleto.calritix.uicomponent.BelletoPopoverLink
import se.belleto.calritix.uicomponent.BelletoSummaryMessageView
import se.belleto.calritix.uicomponent.BelletoTextView
import se.belleto.calritix.uicomponent.model.Bullet
import se.belleto.calritix.uicomponent.view.BelletoBullet

class IskTaxPrognosisFragment : AwesomeFragment() {

    var accountName: String? = null
    var fullyFormattedNumber: String? = null
    /**
     * When this is null, every row below falls back to its missing form: a dash for the quarterly
     * values and the tax rate, and null amount and currency passed to the formatter for the other
     * rows.
     */
    var iskTaxInfo: IskTaxInfo? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_isk_tax_prognosis
    }

    /**
     * Puts a month name into the shared value-label template, lowercasing it first unless the app
     * locale equals Locale.ENGLISH. Because the check is plain equality, a locale such as en_GB is
     * not equal to Locale.ENGLISH and is lowercased too. The lowercasing uses the device default
     * locale, not the app locale.
     */
    private fun formatLabel(labelId: Int): String {
        val adjustedLabel = if (AppLocale.currentLocale() != Locale.ENGLISH) {
            getString(labelId).lowercase(Locale.getDefault())
        } else {
            getString(labelId)
        }
        return getString(R.string.sni_isk_tax_prognosis_value_label_base, adjustedLabel)
    }

    /**
     * A quarterly value counts as present only when it is non-null and its amount is not the
     * literal "-". A present value gives a plain row. Otherwise the row shows an em dash and
     * becomes a popover row, and its popover text gets the month name without the lowercasing that
     * formatLabel applies.
     */
    private fun createTaxInfoItem(labelId: Int, amountCurrency: AmountCurrency?): TaxInfoItem {
        return if (amountCurrency != null && amountCurrency.amount != "-") {
            val label = formatLabel(labelId)
            val value = amountCurrency.getFormattedString(true, true)
            TaxInfoItem(label, value)
        } else {
            val label = formatLabel(labelId)
            val value = "—"
            val popoverTxt = getString(R.string.sni_isk_tax_prognosis_value_popover_base, getString(labelId))
            TaxInfoItem(label, value, popoverTxt, isPopoverItem = true)
        }
    }

    /**
     * The summary title and the bold label of the last list row both come from here, so they
     * always show the same year, or an em dash when iskTaxInfo or its year is null.
     */
    private fun buildYearTitle(): String {
        val year = iskTaxInfo?.year?.toString() ?: "—"
        return getString(R.string.sni_isk_tax_prognosis_year, year)
    }

    /**
     * The class name is written out as a fixed string, so it stays the same even if the class is
     * renamed or moved.
     */
    fun getFragmentTag(): String =
        "se.belleto.calritix.feature.savingsinvestments.holdingaccount.other.IskTaxPrognosisFragment"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The base class receives the context only after the framework attach has finished.
        attachToContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The saved bundle is read only on re-creation. On a first creation it is null, so the
        // values the caller set are kept. The keys here must match those written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            accountName = savedInstanceState.getString("savedName")
            fullyFormattedNumber = savedInstanceState.getString("savedFullyFormattedNumber")

            // From API 33 the typed getParcelable overload is used; older releases only offer the
            // untyped, now deprecated call.
            iskTaxInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getParcelable("savedIskTaxInfo", IskTaxInfo::class.java)
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getParcelable("savedIskTaxInfo")
            }
        }
    }

    /**
     * The same three keys that onCreate reads back; the tax info is stored as a Parcelable.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putString("savedName", accountName)
        bundle.putString("savedFullyFormattedNumber", fullyFormattedNumber)
        bundle.putParcelable("savedIskTaxInfo", iskTaxInfo)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachScrollView(view.findViewById(R.id.fragment_isk_tax_prognosis_scroll_view))

        // Summary message view
        val summaryMessage = view.findViewById<BelletoSummaryMessageView>(R.id.fragment_isk_tax_prognosis_summary)
        summaryMessage.setTitle(buildYearTitle())
        // The static formatter gets the calculated-tax amount and currency, both null when
        // iskTaxInfo is missing.
        summaryMessage.setText(AmountCurrency.getFormattedString(iskTaxInfo?.calculatedTax?.amount, iskTaxInfo?.calculatedTax?.currencyCode))
        // Name and number are joined with a single space, for example "Savings 1234-5".
        summaryMessage.setDetails("$accountName $fullyFormattedNumber")

        // Tax info list
        val adapterLinearLayout = view.findViewById<AdapterLinearLayout>(R.id.fragment_isk_tax_prognosis_adapter_linear_layout)
        // The divider helper is set before the adapter and the refresh below.
        adapterLinearLayout.setDividerHelper(AdapterLinearLayoutDividerHelper())

        // The order of additions is the display order, eleven rows in all: four quarterly values,
        // deposits, fund transfers, security transfers, total capital, standard tax rate, standard
        // tax income and the calculated tax.
        val taxInfoItemList = mutableListOf<TaxInfoItem>().apply {
            // Values for January, April, July and October
            add(createTaxInfoItem(R.string.generic_month_january, iskTaxInfo?.januaryValue))
            add(createTaxInfoItem(R.string.generic_month_april, iskTaxInfo?.aprilValue))
            add(createTaxInfoItem(R.string.generic_month_july, iskTaxInfo?.julyValue))
            add(createTaxInfoItem(R.string.generic_month_october, iskTaxInfo?.octoberValue))

            // Deposits
            add(
                TaxInfoItem(
                    label = getString(R.string.sni_isk_tax_prognosis_deposits),
                    value = AmountCurrency.getFormattedString(iskTaxInfo?.deposits?.amount, iskTaxInfo?.deposits?.currencyCode),
                    popoverText = ""
                )
            )

            // Fund transfers
            add(
                TaxInfoItem(
                    label = getString(R.string.sni_isk_tax_prognosis_fund_transfers),
                    value = AmountCurrency.getFormattedString(iskTaxInfo?.fundTransfers?.amount, iskTaxInfo?.fundTransfers?.currencyCode),
                    popoverText = ""
                )
            )

            // Security transfers
            add(
                TaxInfoItem(
                    label = getString(R.string.sni_isk_tax_prognosis_securities_transfers),
                    value = AmountCurrency.getFormattedString(iskTaxInfo?.securitiesTransfers?.amount, iskTaxInfo?.securitiesTransfers?.currencyCode),
                    popoverText = ""
                )
            )

            // Total capital
            add(
                TaxInfoItem(
                    label = getString(R.string.sni_isk_tax_prognosis_total_capital_label),
                    value = AmountCurrency.getFormattedString(iskTaxInfo?.totalCapital?.amount, iskTaxInfo?.totalCapital?.currencyCode),
                    popoverText = getString(R.string.sni_isk_tax_prognosis_total_capital_popover),
                    isPopoverItem = true
                )
            )

            // Standard tax rate
            val taxRateString = iskTaxInfo?.standardTaxRate
            // The rate is a raw string, not an AmountCurrency. Null, empty or "-" is replaced by
            // an em dash before it goes into the percent format; any other value, such as "1.25",
            // is passed in unchanged.
            add(
                TaxInfoItem(
                    label = getString(R.string.sni_isk_tax_prognosis_standard_tax_rate_label),
                    value = getString(
                        R.string.generic_percent_format,
                        taxRateString.takeIf { !TextUtils.isEmpty(it) && it != "-" } ?: "—"
                    ),
                    popoverText = getString(R.string.sni_isk_tax_prognosis_standard_tax_rate_popover),
                    isPopoverItem = true
                )
            )

            // Standard tax income
            add(
                TaxInfoItem(
                    label = getString(R.string.sni_isk_tax_prognosis_standard_tax_income_label),
                    value = AmountCurrency.getFormattedString(iskTaxInfo?.standardTaxIncome?.amount, iskTaxInfo?.standardTaxIncome?.currencyCode),
                    popoverText = getString(R.string.sni_isk_tax_prognosis_standard_tax_income_popover),
                    isPopoverItem = true
                )
            )

            // Calculated tax
            add(
                TaxInfoItem(
                    label = buildYearTitle(),
                    value = AmountCurrency.getFormattedString(iskTaxInfo?.calculatedTax?.amount, iskTaxInfo?.calculatedTax?.currencyCode),
                    popoverText = getString(R.string.sni_isk_tax_prognosis_calculated_tax_popover),
                    isPopoverItem = true,
                    useBoldLabel = true
                )
            )
        }

        // The list is built once per view creation, so changes to iskTaxInfo after this point show
        // up only when the view is created again.
        adapterLinearLayout.setAdapter(TaxInfoItemAdapter(taxInfoItemList))
        adapterLinearLayout.refresh()

        // Has effect on bullet list
        val bullets = arrayListOf<Bullet>().apply {
            // These three bullets are fixed resource strings and do not depend on the account
            // data.
            add(Bullet(getString(R.string.sni_isk_tax_prognosis_bullet_list_item_1)))
            add(Bullet(getString(R.string.sni_isk_tax_prognosis_bullet_list_item_2)))
            add(Bullet(getString(R.string.sni_isk_tax_prognosis_bullet_list_item_3)))
        }
        view.findViewById<BelletoBulletList>(R.id.fragment_isk_tax_prognosis_affects_bullet_list).setBullets(bullets, BelletoBullet.BulletColor.TURQUOISE)

        // More information link
        val moreInfoView = view.findViewById<View>(R.id.fragment_isk_tax_prognosis_more_info_view)
        // The more-info row reuses a label/value/detail layout: only the label is filled in, and
        // the first detail line is hidden.
        moreInfoView.findViewById<BelletoTextView>(R.id.list_item_label_value_detail_label).setText(getString(R.string.sni_isk_tax_prognosis_link_button_text))
        moreInfoView.findViewById<View>(R.id.list_item_label_value_detail_detail_1).setVisibility(View.GONE)

        InstrumentationCallbacks.q(moreInfoView) { }
    }

    /**
     * Holds one row of the list. equals, hashCode and toString are written by hand over all five
     * fields, like a data class. isPopoverItem picks the row layout, and the adapter reads
     * popoverText and useBoldLabel only for popover rows.
     */
    class TaxInfoItem(
        val label: String,
        val value: String?,
        val popoverText: String = "",
        val isPopoverItem: Boolean = false,
        val useBoldLabel: Boolean = false,
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TaxInfoItem) return false
            return label == other.label && value == other.value && isPopoverItem == other.isPopoverItem && popoverText == other.popoverText && useBoldLabel == other.useBoldLabel
        }

        override fun hashCode(): Int {
            // Combines the fields with the usual multiplier of 31, in the order label, value,
            // isPopoverItem, popoverText, useBoldLabel; a null value adds 0. The fields are the
            // same ones equals compares, so equal items get equal hashes.
            return (((((((label.hashCode() * 31 + (value?.hashCode() ?: 0)) * 31) + isPopoverItem.hashCode()) * 31) + popoverText.hashCode()) * 31) + useBoldLabel.hashCode())
        }

        override fun toString(): String {
            return buildString {
                append("TaxInfoItem(")
                append("label=").append(label).append(", ")
                append("value=").append(value).append(", ")
                append("isPopoverItem=").append(isPopoverItem).append(", ")
                append("popoverText=").append(popoverText).append(", ")
                append("useBoldLabel=").append(useBoldLabel)
                append(")")
            }
        }
    }

    /**
     * Renders the fixed item list through SimpleAdapter, picking one of two row layouts for each
     * position.
     */
    inner class TaxInfoItemAdapter(
        taxItems: List<TaxInfoItem>
    ) : SimpleAdapter<TaxInfoItem>(taxItems) {

        override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            val taxInfoItem = items[position]
            val isPopoverItem = taxInfoItem.isPopoverItem
            val value = taxInfoItem.value
            val label = taxInfoItem.label

            // In both branches a non-null view passed in is reused as it is, and a new row is
            // inflated only when none is given.
            return if (isPopoverItem) {
                // Use list item with popover link
                val listItemView = view ?: LayoutInflater.from(parent.context).inflate(R.layout.list_item_pair_popover_link_wrap, parent, false)

                listItemView.findViewById<BelletoPopoverLink>(R.id.list_item_pair_popover_link_wrap_label).setText(label)
                listItemView.findViewById<BelletoPopoverLink>(R.id.list_item_pair_popover_link_wrap_label).setPopoverText(taxInfoItem.popoverText)

                // Only the calculated-tax row sets this flag, which sets it apart as the total
                // line.
                if (taxInfoItem.useBoldLabel) {
                    listItemView.findViewById<BelletoPopoverLink>(R.id.list_item_pair_popover_link_wrap_label).applyBoldLabel()
                }

                listItemView.findViewById<BelletoTextView>(R.id.list_item_pair_popover_link_wrap_value).setText(value)
                // The value text gets the OakL2 style only in popover rows; plain rows keep the
                // layout's own typography.
                listItemView.findViewById<BelletoTextView>(R.id.list_item_pair_popover_link_wrap_value).setTypography(R.style.OakL2)

                listItemView
            } else {
                // Use simple label value list representation
                val listItemView = view ?: LayoutInflater.from(parent.context).inflate(R.layout.list_item_label_value, parent, false)

                listItemView.findViewById<BelletoTextView>(R.id.list_item_label_value_label).setText(label)
                listItemView.findViewById<BelletoTextView>(R.id.list_item_label_value_value).setText(value)

                listItemView
            }
        }
    }

    companion object

}

/*
 * Shows the details of one portfolio holding account. The rows are built from the host activity's
 * intent extras and, when an additional-info link is present, from one network response. onCreate
 * reads the holding type, and onViewCreated sets the title, renders, and starts the request.
 * onExchangeResponse stores the reply and renders again. renderDetails rebuilds every row and card
 * from the current state on each call, so the activity can also call it after a rename. Only ISK
 * holdings get the IBAN, BIC, cost and access-person card and the rename button.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.information

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.net.HttpURLConnection
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.common.service.rest.tde.query.TdeLinkRequest
import se.belleto.calritix.common.util.HttpUtil
import se.belleto.calritix.common.util.StringUtil
import se.belleto.calritix.common.view.AdapterLinearLayout
import se.belleto.calritix.common.view.AdapterLinearLayoutDividerHelper
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.feature.salesandservices.IntentCompat
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setChildVisible
import se.belleto.calritix.feature.savingsinvestments.components.SecuritiesOrderListItem
import se.belleto.calritix.feature.savingsinvestments.tde.service.AdditionalInfoResponse
import se.belleto.calritix.list.adapter.SimpleAdapter
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType
import se.belleto.calritix.uicomponent.BelletoButton
import se.belleto.calritix.uicomponent.BelletoWarningMessageView
import se.belleto.calritix.common.extensions.setOnClickAction

class AccountInformationFragment : AwesomeFragment() {

    companion object {
        /**
         * The host activity looks the fragment up under this tag, both to avoid adding it twice
         * and to reach it after a rename.
         */
        const val TAG = "se.belleto.calritix.feature.savingsinvestments.holdingaccount.information.AccountInformationFragment"

        /**
         * This one id marks the request, its loading state and its reply in onExchangeResponse, so
         * all three must use the same value.
         */
        private const val EXCHANGE_ID_GET_ADDITIONAL_INFO = "exchangeIdGetAdditionalInfo"
    }

    /**
     * Stays null when the activity or the extra is missing. In that case the generic title is used
     * and no label rows are added.
     */
    var holdingType: PortfolioHoldingType? = null
    /**
     * Stays null until a reply arrives. It is also null again if the reply is not an
     * AdditionalInfoResponse. While it is null, the ISK card stays hidden.
     */
    var additionalInfo: AdditionalInfoResponse? = null

    fun getFragmentTag(): String = TAG

    override fun getLayoutResId(): Int = R.layout.fragment_portfolio_holding_additional_information

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // From API 33 the typed helper reads the extra. Older versions use the untyped getter with
        // the extra name given here, and the safe cast turns a wrong type into null.
        holdingType = activity?.intent?.let { intent ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                IntentCompat.getHoldingType(intent) as PortfolioHoldingType?
            else
                intent.getSerializableExtra("extraAdditionalInfoHoldingType") as? PortfolioHoldingType
        }

        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = when (holdingType) {
            PortfolioHoldingType.ENDOWMENT -> view.context.getString(R.string.sni_portfolio_holdings_account_detail_title_endowment)
            else -> view.context.getString(R.string.sni_portfolio_holdings_account_detail_title)
        }
        (activity as AccountInformationListener?)?.setTitle(title)

        renderDetails()

        // When the view is recreated and the info is already held, no new request is sent.
        if (additionalInfo == null) {
            requestAdditionalInfo()
        }
    }

    override fun onExchangeResponse(response: HttpResponse?, exchangeId: String, bundledData: Bundle) {
        // The loading state is cleared for any exchange id before the id is checked.
        setLoading(exchangeId, false)

        if (exchangeId == EXCHANGE_ID_GET_ADDITIONAL_INFO) {
            additionalInfo = response as? AdditionalInfoResponse
            renderDetails()
        }
    }

    /**
     * resultCode is ignored here. A retry sends the request again, and requestAdditionalInfo
     * returns at once if the info has already arrived.
     */
    override fun onRetryRequest(resultCode: Int, bundledData: Bundle) {
        requestAdditionalInfo()
    }

    /**
     * Each call starts from an empty list and replaces the adapter, so repeated calls never add
     * duplicate rows. Any view that is missing is skipped through the null-safe lookups.
     */
    fun renderDetails() {

        // render additional information about the holding
        val labelValueItems = mutableListOf<LabelValueItem>()

        when (holdingType) {
            // EQUITY_TRADER and FUNDACCOUNT produce the same two rows: name and account number.
            PortfolioHoldingType.EQUITY_TRADER -> {
                val accountName = getIntentExtra("extraAccountName")
                val accountNumber = getIntentExtra("extraAccountNumber")

                labelValueItems.apply {
                    add(LabelValueItem(getString(R.string.sni_portfolio_holdings_account_detail_account_name), accountName))
                    add(LabelValueItem(getString(R.string.sni_portfolio_holdings_account_detail_account_number), accountNumber))
                }
            }

            // Endowment accounts show the fully formatted number, under labels specific to
            // endowments.
            PortfolioHoldingType.ENDOWMENT -> {
                val accountName = getIntentExtra("extraAccountName")
                val fullyFormattedNumber = getIntentExtra("extraFullyFormattedNumber")

                labelValueItems.apply {
                    add(LabelValueItem(getString(R.string.sni_portfolio_holdings_account_detail_account_name_endowment), accountName))
                    add(LabelValueItem(getString(R.string.sni_portfolio_holdings_account_detail_account_number_endowment), fullyFormattedNumber))
                }
            }

            PortfolioHoldingType.FUNDACCOUNT -> {
                val accountName = getIntentExtra("extraAccountName")
                val accountNumber = getIntentExtra("extraAccountNumber")

                labelValueItems.apply {
                    add(LabelValueItem(getString(R.string.sni_portfolio_holdings_account_detail_account_name), accountName))
                    add(LabelValueItem(getString(R.string.sni_portfolio_holdings_account_detail_account_number), accountNumber))
                }
            }

            // ISK always adds name, clearing number, account number and the two BIC rows. IBAN,
            // custody and fund account rows are optional, so the list holds between 5 and 8 rows.
            PortfolioHoldingType.ISK -> {
                val accountName = getIntentExtra("extraAccountName")
                val clearingNumber = getIntentExtra("extraClearingNumber")
                val accountNumber = getIntentExtra("extraAccountNumber")
                val custodyName = getIntentExtra("extraCustodyName")
                val custodyNumber = getIntentExtra("extraCustodyNumber")
                val fundAccountName = getIntentExtra("extraFundAccountName")
                val fundAccountNumber = getIntentExtra("extraFundAccountNumber")

                labelValueItems.apply {
                    add(LabelValueItem(getString(R.string.sni_portfolio_holdings_account_detail_account_name), accountName))
                    add(LabelValueItem(getString(R.string.sni_portfolio_holdings_account_detail_clearing), clearingNumber))
                    add(LabelValueItem(getString(R.string.sni_portfolio_holdings_account_detail_account_number), accountNumber))

                    // Add IBAN if we have it
                    additionalInfo?.iban?.let {iban ->
                        add(LabelValueItem(getString(R.string.sni_generic_label_iban), iban))
                    }

                    // Add the hard coded BIC
                    add(LabelValueItem(
                        getString(R.string.sni_portfolio_holdings_account_detail_bic_eight_label),
                        getString(R.string.sni_portfolio_holdings_account_detail_bic_eight_value)
                    ))

                    // Add the secondary hard coded BIC
                    add(LabelValueItem(
                        getString(R.string.sni_portfolio_holdings_account_detail_bic_eleven_label),
                        getString(R.string.sni_portfolio_holdings_account_detail_bic_eleven_value)
                    ))

                    // Custody information
                    if (custodyName != null) {
                        // Here the custody name is the label and its number is the value. An empty
                        // number is shown as a dash, and the row is left out only when the name is
                        // null.
                        add(LabelValueItem(custodyName, StringUtil.defaultIfEmpty(custodyNumber, "—")))
                    }

                    // Fund account information
                    if (fundAccountName != null) {
                        add(LabelValueItem(fundAccountName, StringUtil.defaultIfEmpty(fundAccountNumber, "—")))
                    }
                }
            }

            // Other holding types do not include any additional information
            else -> { }
        }

        // Setting a new adapter and then calling refresh replaces whatever rows an earlier render
        // had shown.
        view?.findViewById<AdapterLinearLayout>(R.id.fragment_portfolio_holding_additional_information_general_information_layout)?.apply {
            setDividerHelper(AdapterLinearLayoutDividerHelper())
            setAdapter(LabelValueAdapter(labelValueItems))
            refresh()
        }

        // render additional information and display the change name button if relevant
        if (holdingType == PortfolioHoldingType.ISK) {

            // Render the additional info card
            view?.findViewById<ViewGroup>(R.id.fragment_portfolio_holding_additional_information_root)?.apply {

                // The card appears only after a reply has been stored, so on first render it is
                // hidden until onExchangeResponse renders again.
                visibility = if (additionalInfo != null)
                    View.VISIBLE
                else
                    View.GONE

                if (visibility == View.VISIBLE) {

                    // A reply with no status code is treated as 200. For example, a status of 500
                    // hides both cost rows and shows both missing-data warnings.
                    val statusCode = additionalInfo?.statusCode ?: HttpURLConnection.HTTP_OK
                    val successfulCall = HttpUtil.isSuccessful(statusCode)

                    // Show the cost details on success, otherwise the missing-data warnings
                    view?.setChildVisible(R.id.fragment_portfolio_holding_additional_information_account_cost_per_year, successfulCall)
                    view?.setChildVisible(R.id.fragment_portfolio_holding_additional_information_account_cost_from_account, successfulCall)
                    view?.setChildVisible(R.id.fragment_portfolio_holding_additional_information_owner_missing, !successfulCall)
                    view?.setChildVisible(R.id.fragment_portfolio_holding_additional_information_cost_missing, !successfulCall)
                    // The warning views are shown without a button.
                    view?.findViewById<BelletoWarningMessageView>(R.id.fragment_portfolio_holding_additional_information_owner_missing)?.setButtonText(null)
                    view?.findViewById<BelletoWarningMessageView>(R.id.fragment_portfolio_holding_additional_information_cost_missing)?.setButtonText(null)

                    // Render information about the account access persons
                    val accountAccessPersonsContainer = view?.findViewById<ViewGroup>(R.id.fragment_portfolio_holding_additional_information_account_access_persons_container)
                    // The container is cleared first, so each render rebuilds the person rows
                    // instead of adding to them.
                    accountAccessPersonsContainer?.removeAllViews()

                    // Holds the last row added, so that its divider can be hidden once all rows
                    // are in place.
                    var lastItem: SecuritiesOrderListItem? = null

                    additionalInfo?.owner?.let { owner ->
                        lastItem = SecuritiesOrderListItem(this@AccountInformationFragment.context, null)
                        lastItem?.apply {
                            setTitleText(owner.name)
                            setTitleSubText(owner.subtext)
                            setTopRightLabel(R.string.sni_portfolio_holding_owner)
                            setBottomRightLabel(null)
                            setMidRightLabel(null)
                            accountAccessPersonsContainer?.addView(this)
                        }
                    }

                    additionalInfo?.persons?.forEach { person ->
                        if (person.isOwner != true) {
                            lastItem = SecuritiesOrderListItem(this@AccountInformationFragment.context, null)
                            lastItem?.apply {
                                setTitleText(person.name)
                                setTitleSubText(person.subtext)
                                setTopRightLabel(R.string.sni_portfolio_holding_disposer)
                                setBottomRightLabel(null)
                                setMidRightLabel(null)
                                accountAccessPersonsContainer?.addView(this)
                            }
                        }
                    }

                    // When neither an owner nor any person was added, this call does nothing.
                    lastItem?.setDividerVisibility(View.GONE)

                    // Render information about the costs for the account
                    val cost = additionalInfo?.cost?.amount?.getFormattedString(true, true)
                    view?.findViewById<SecuritiesOrderListItem>(R.id.fragment_portfolio_holding_additional_information_account_cost_per_year)?.setTopRightLabel(StringUtil.defaultIfEmpty(cost, "—"))

                    val fullyFormattedNumber = additionalInfo?.fullyFormattedNumber
                    view?.findViewById<SecuritiesOrderListItem>(R.id.fragment_portfolio_holding_additional_information_account_cost_from_account)?.setTopRightLabel(StringUtil.defaultIfEmpty(fullyFormattedNumber, "—"))
                }
            }

            // Show the change account name button if necessary parameters are given
            val accountName = getIntentExtra("extraAccountName")
            // The button is shown only when both the account id and the edit link are present. The
            // account name may be null, and the id is passed in the account-number position of the
            // listener call.
            val accountId = getIntentExtra("extraAccountId")
            val link = activity?.intent?.let { intent ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    IntentCompat.getEditAccountNameLink(intent) as Link?
                else
                    intent.getParcelableExtra<Link>("extraEditAccountNameLink")
            }

            if (accountId != null && link != null) {
                view?.findViewById<BelletoButton>(R.id.fragment_portfolio_holding_additional_information_change_account_name)?.apply {
                    visibility = View.VISIBLE

                    setOnClickAction {
                        (activity as? AccountInformationListener)?.showChangeAccountName(accountName, accountId, link)
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the info is already held or no link is available. In the no-link case the
     * loading state is never set, and the ISK card stays hidden.
     */
    fun requestAdditionalInfo() {

        // No need to get the additional info if we already have it
        if (additionalInfo != null)
            return

        // No need to get the additional info if we don't have a link to do it
        val link = activity?.intent?.let { intent ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                IntentCompat.getAdditionalInfoLink(intent) as Link?
            else
                intent.getParcelableExtra<Link>("extraAdditionalInfoLink")
        } ?: return

        // Send the additional information request
        setLoading(EXCHANGE_ID_GET_ADDITIONAL_INFO, true)
        // The callback expects status 200 and an AdditionalInfoResponse. The result comes back
        // through onExchangeResponse under the same exchange id.
        sendRequest(
            TdeLinkRequest(link),
            TdeRestCallback(this, AdditionalInfoResponse::class.java, 200, EXCHANGE_ID_GET_ADDITIONAL_INFO)
        )
    }

    /**
     * Returns null when the fragment is detached or the extra is absent.
     */
    fun getIntentExtra(extra: String?) : String? {
        return activity?.intent?.getStringExtra(extra)
    }

    /**
     * Each LabelValueItem fills one label/value row. The items are cast back from the base list of
     * SimpleAdapter.
     */
    inner class LabelValueAdapter(list: List<LabelValueItem>) : SimpleAdapter<LabelValueItem>(list) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            val item = items[position] as LabelValueItem

            // A recycled view is reused as it is. Only the two text fields are overwritten, so
            // nothing else from an earlier item must be left set on it.
            val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.list_item_label_value, parent, false)

            view?.findViewById<TextView>(R.id.list_item_label_value_label)?.apply {
                text = item.label
            }

            view?.findViewById<TextView>(R.id.list_item_label_value_value)?.apply {
                text = item.value
            }

            return view
        }
    }

    /**
     * Both fields may be null. A null value leaves the TextView empty, whereas the custody and
     * fund rows use a dash for an empty value instead.
     */
    data class LabelValueItem(val label: String?, val value: String?)
}

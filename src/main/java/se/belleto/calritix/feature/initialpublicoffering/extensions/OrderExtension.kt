/*
 * Turns a placed offering order into the ConfirmationViewData shown after ordering. Localized
 * strings come from ResourcesUtil, and offering details and account fields are copied across
 * unchanged.
 */
package se.belleto.calritix.feature.initialpublicoffering.extensions

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.ConfirmationViewData
import se.belleto.calritix.savingsinvestments.extensions.formatAmount
import se.belleto.calritix.savingsinvestments.extensions.getSubscriptionPriceLabel
import se.belleto.calritix.savingsinvestments.extensions.getSubscriptionPriceText
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.ipo.InitialPublicOfferingOrder

/**
 * isEdited only picks the title resource. The trade details string fills three placeholders: the
 * amount formatted as a Double, the price label resource resolved and lowercased, and the
 * offering's price text.
 */
fun InitialPublicOfferingOrder.toConfirmationViewData(isEdited: Boolean) = ConfirmationViewData(
  title = if (isEdited) ResourcesUtil.getString(R.string.ipo_confirmation_edited_title)
  else ResourcesUtil.getString(R.string.ipo_confirmation_title),
  introMessage = ResourcesUtil.getString(R.string.ipo_confirmation_first_line, offering.issuer.name),
  tradeDetails = ResourcesUtil.getString(
    R.string.ipo_confirmation_second_line,
    this.amount.toDouble().formatAmount(),
    ResourcesUtil.getString(offering.getSubscriptionPriceLabel()).lowercase(),
    offering.getSubscriptionPriceText()
  ),
  productCode = offering.details.productCode,
  product = offering.details.productName,
  productCurrency = offering.details.currency,
  exchange = offering.details.exchange,
  expiryDay = offering.details.date,
  yourReference = this.paymentDetails.description,
  accountName = account.name,
  accountNumber = account.id,
  accountCurrency = account.currency
)

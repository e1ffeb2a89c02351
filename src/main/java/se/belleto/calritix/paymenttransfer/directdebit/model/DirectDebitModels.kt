package se.belleto.calritix.paymenttransfer.directdebit.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.Link

/** An amount as the bank writes it ("8 120,00 kr"). */
data class Amount(val formatted: String? = null)

/** An account a direct debit can be paid from; [preselected] is the bank's default (the payment account). */
data class Account(
    val id: String,
    val name: String? = null,
    val fullyFormattedNumber: String? = null,
    val amount: Amount? = null,
    val preselected: Boolean? = null,
)

/** The accounts of one kind, under their [title]. */
data class AccountGroup(val title: String? = null, val accounts: List<Account>? = null)

/** A payee (bankgiro) that takes direct debits; [description] tells what it wants as payer number. */
@Parcelize
data class Recipient(
    val id: String,
    val name: String? = null,
    val bankgiroNumber: String? = null,
    val description: String? = null,
) : Parcelable

/**
 * One of the customer's direct debit mandates: to [name] ([bankgiroNumber]), paid from [fromAccount] ([accountId]);
 * [link] leads to its details (the payee's contact details besides).
 */
data class DirectDebit(
    val id: String,
    val name: String? = null,
    val bankgiroNumber: String? = null,
    val fromAccount: String? = null,
    val amount: String? = null,
    val payerNumber: String? = null,
    val status: String? = null,
    val link: Link? = null,
    val accountId: String? = null,
    val date: String? = null,
    val recipientPhone: String? = null,
    val recipientAddress: String? = null,
    val recipientOrganisation: String? = null,
)

/** The account a mandate is to be paid from from now on. */
data class ChangeAccountRequest(val accountId: String)

/** Whether a new mandate may be made; when not, the bank's [title] and [message] say why. */
data class MandateStatus(val canCreateNew: Boolean? = null, val title: String? = null, val message: String? = null)

/** The bank's answer to the list of mandates. */
data class MandatesResponse(val mandates: List<DirectDebit> = emptyList(), val status: MandateStatus? = null)

data class AccountsResponse(val groups: List<AccountGroup> = emptyList())

data class RecipientsResponse(val recipients: List<Recipient> = emptyList())

data class CreateMandateRequest(
    val recipientId: String,
    val accountId: String,
    val payerNumber: String,
    val specialInformation: String?,
)

/** A mandate made but not yet confirmed: the bank's [message] on it. */
data class CreatedMandate(val id: String, val recipientName: String? = null, val message: String? = null)

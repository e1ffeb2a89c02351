package se.belleto.calritix.feature.accountmanager.open.fixed.rate.account

import se.belleto.calritix.core.datamodels.transactions.Tag
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.feature.approvalsandchoices.ApprovalsAndChoicesAddContactFragment
import se.belleto.calritix.feature.approvalsandchoices.model.ConsentTypesEnum
import se.belleto.calritix.feature.expensecontrol.ui.TagsHistoryFragment

/**
 * Click callbacks of several screens; [kind] picks the callback, [target] and [value] are what it
 * acts on. The cases are those of the screens in this build.
 */
class AccessRightCallback(val kind: Int, val target: Any?, val value: Any?) : () -> Unit {

    override fun invoke() {
        when (kind) {
            // The add-contact screen's add button: [value] is the consent's type, SMS adding the typed
            // telephone number and any other type the typed e-mail address.
            10 -> (target as ApprovalsAndChoicesAddContactFragment).let { fragment ->
                val contact = if (value == ConsentTypesEnum.SMS.value) fragment.smsContact else fragment.emailContact
                fragment.viewModel.addContact(value as String?, contact)
            }
            // The expense control's tags history: [value] is the tag, whose history month by month opens
            // (the drill-down's TagTransactionsHistoryFragment, the start it names for "extraFromTagsHistory").
            29 -> (target as TagsHistoryFragment).let { fragment ->
                val tag = value as Tag
                fragment.startActivity(
                    Navigator.createIntent(fragment.requireContext(), "se.belleto.calritix.feature.periodtransactions.ui.PeriodTransactionsActivity")
                        .putExtra("extraDestinationScreen", "extraTagTransactionsHistory")
                        .putExtra("extraFromTagsHistory", true)
                        .putExtra("extraTagName", tag.name.removePrefix("#")),
                )
            }
            else -> throw IllegalArgumentException("AccessRightCallback $kind is of a screen not in this build")
        }
    }
}

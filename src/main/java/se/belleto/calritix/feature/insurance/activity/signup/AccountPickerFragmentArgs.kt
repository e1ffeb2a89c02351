package se.belleto.calritix.feature.insurance.activity.signup

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavArgs
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.uimodel.ItemUiData

/** The account picker's arguments: the accounts a sign-up's payment step offers (its action `toAccountPicker`). */
data class AccountPickerFragmentArgs(val accounts: Array<ItemUiData>) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putSerializable("accounts", accounts) }

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        fun fromBundle(bundle: Bundle): AccountPickerFragmentArgs = AccountPickerFragmentArgs(
            bundle.getSerializable("accounts") as Array<ItemUiData>?
                ?: throw IllegalArgumentException("Argument \"accounts\" is missing and does not have an android:defaultValue")
        )
    }
}

/** Opens the account picker on [accounts] by the payment step's action `toAccountPicker`. */
internal fun Fragment.openAccountPicker(accounts: Array<ItemUiData>) =
    findNavController().navigate(R.id.toAccountPicker, AccountPickerFragmentArgs(accounts).toBundle())

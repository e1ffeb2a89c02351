/*
 * Holds the navigation directions for the municipality picker. The defaults set the result request
 * key the enter-address fragment listens for, the toolbar title and search hint resources, and
 * enables search. Only listItems has no default. Reading arguments writes each value into a new
 * Bundle under its property name.
 */
package se.belleto.calritix.feature.insurance.activity.signup.home

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.common.uimodel.SimpleSearchableListItems

internal class InsurancesSignUpEnterAddressFragmentDirections private constructor() {
  private data class ToMunicipalityPickerFragment(
    val fragmentResultRequestKey: String = "InsurancesSignUpEnterAddressFragment_MunicipalityPickerRequestKey",
    val toolbarTitleResId: Int = R.string.sni_insurance_sign_up_home_enter_address_municipality,
    val searchQueryHintResId: Int = R.string.sni_insurance_sign_up_home_enter_address_search_municipality,
    val enableSearch: Boolean = true,
    val listItems: SimpleSearchableListItems,
    val selectedItemId: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.toMunicipalityPickerFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("fragmentResultRequestKey", this.fragmentResultRequestKey)
        result.putInt("toolbarTitleResId", this.toolbarTitleResId)
        result.putInt("searchQueryHintResId", this.searchQueryHintResId)
        result.putBoolean("enableSearch", this.enableSearch)
        // listItems is stored as Parcelable if its class implements that, otherwise as
        // Serializable. If it implements neither, reading arguments throws
        // UnsupportedOperationException, so the picker is never reached with a list missing from
        // its arguments.
        if (Parcelable::class.java.isAssignableFrom(SimpleSearchableListItems::class.java)) {
          result.putParcelable("listItems", this.listItems as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(SimpleSearchableListItems::class.java)) {
          result.putSerializable("listItems", this.listItems as Serializable?)
        } else {
          throw UnsupportedOperationException("${SimpleSearchableListItems::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
        }
        // The value may be null, and is written even then.
        result.putString("selectedItemId", this.selectedItemId)
        return result
      }
  }
}

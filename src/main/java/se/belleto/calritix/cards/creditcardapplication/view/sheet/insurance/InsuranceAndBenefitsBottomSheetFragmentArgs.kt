/*
 * Carries the sheet's single required argument through navigation: toBundle writes the card
 * details under "cardTypeSheetDetails" and fromBundle reads them from that same key, so both must
 * use it.
 */
package se.belleto.calritix.cards.creditcardapplication.view.sheet.insurance

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.cards.creditcardapplication.model.CardTypeSheetDetails

/** The arguments of the insurances and benefits sheet: the card's fixed content. */
data class InsuranceAndBenefitsBottomSheetFragmentArgs(
  val cardTypeSheetDetails: CardTypeSheetDetails
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply { putParcelable("cardTypeSheetDetails", cardTypeSheetDetails) }

  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): InsuranceAndBenefitsBottomSheetFragmentArgs {
      // The class loader is set so CardTypeSheetDetails can be unparcelled; an absent value throws
      // rather than returning null.
      bundle.classLoader = CardTypeSheetDetails::class.java.classLoader
      val details = bundle.getParcelable<CardTypeSheetDetails>("cardTypeSheetDetails")
        ?: throw IllegalArgumentException("Required argument \"cardTypeSheetDetails\" is missing and does not have an android:defaultValue")
      return InsuranceAndBenefitsBottomSheetFragmentArgs(details)
    }
  }
}

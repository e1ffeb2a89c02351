/*
 * A bottom sheet with help text for the product area passed in its arguments. It inflates the
 * transaction account help layout only when the area name equals TRANSACTION_ACCOUNT's name. Any
 * other value, or a missing one, shows the savings account help.
 */
package se.belleto.calritix.feature.productkyc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.productKyc.ProductAreaName
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

internal class ProductKycHelperFragment : OakBottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(
            if (requireArguments().getString(PRODUCT_AREA_NAME_BUNDLE_KEY) == ProductAreaName.TRANSACTION_ACCOUNT.areaName) {
                R.layout.product_kyc_transaction_account_helper_layout
            } else {
                R.layout.product_kyc_saving_account_helper_layout
            },
            container, false
        )
    }

    companion object {
        /**
         * The same key is used by ProductKycFragment when it puts the area name into the
         * arguments.
         */
        const val PRODUCT_AREA_NAME_BUNDLE_KEY = "productAreaName"
    }
}

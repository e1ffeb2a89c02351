package se.belleto.calritix.feature.openaccount.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.feature.openaccount.model.DepositProduct
import se.belleto.calritix.feature.openaccount.service.PostDepositAccountValidationNameResponse
import se.belleto.calritix.feature.openaccount.service.ProductRequestHandler

/** The name step of the older open-account flow: the product the bank offers and the name given to the account. */
class CreateAccountViewModel : ViewModel() {

    val depositProduct = MutableLiveData<DepositProduct>()

    val accountName = MutableLiveData<String>()

    /** Whether a product has come, so the step shows its form instead of asking again. */
    val isAccountCreating = MutableLiveData<Boolean>()

    val selectedProduct: LiveData<DepositProduct> get() = depositProduct

    /** Asks the bank whether it takes [name] for an account of the product; [handler] gets the answer. */
    fun validateAccountName(name: String, handler: ProductRequestHandler) {
        handler.send(
            Link(HttpMethod.POST, "deposit/accounts/validate-name"),
            mapOf("name" to name, "productType" to depositProduct.value?.productType),
            PostDepositAccountValidationNameResponse::class.java,
            ProductRequestHandler.EXCHANGE_VALIDATE_NAME
        )
    }
}

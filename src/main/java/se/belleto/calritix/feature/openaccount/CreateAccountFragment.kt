/*
 * Shows the form for naming a new deposit account, then hands off to KYC. On view creation it
 * requests a deposit product unless the view model already holds one; responses arrive through
 * onResultReceived and are passed to handleRequestResult. An openable product is stored in the
 * view model, and the depositProduct observer fills the form from it. A product that cannot be
 * opened, or a failed fetch, shows the error box instead. Continue stores the typed name and asks
 * the view model to validate it. An "OK" validation response launches the KYC intent, whose result
 * goes to CreateAccountResultCallback.
 */
package se.belleto.calritix.feature.openaccount

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.navigation.navGraphViewModels
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.BelletoOnClickListener
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.common.extensions.hideSoftInput
import se.belleto.calritix.common.service.HttpErrorResponse
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.feature.openaccount.extension.createKycIntent
import se.belleto.calritix.feature.openaccount.model.DepositProduct
import se.belleto.calritix.feature.openaccount.service.PostDepositAccountValidationNameResponse
import se.belleto.calritix.feature.openaccount.service.ProductRequestHandler
import se.belleto.calritix.feature.openaccount.viewmodel.CreateAccountViewModel
import se.belleto.calritix.general.model.AccountType
import se.belleto.calritix.general.model.ErrorMessages
import se.belleto.calritix.general.model.FieldError
import se.belleto.calritix.general.model.GeneralError
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.textinput.setFullAccessibilityDelegate
import se.belleto.calritix.lib.accessibility.extensions.setAccessibilityFocus
import se.belleto.calritix.ui.bullet.OakBulletList
import se.belleto.calritix.ui.text.OakCopyText
import se.belleto.calritix.ui.text.OakPageTitleSteps
import se.belleto.calritix.ui.utils.OakText

class CreateAccountFragment : AwesomeFragment(), ProductRequestHandler {

    /**
     * Scoped to the nav graph, so accountName, depositProduct and isAccountCreating outlive this
     * fragment's view; a recreated view can therefore rebuild the form without requesting the
     * product again.
     */
    val viewModel: CreateAccountViewModel by navGraphViewModels(R.id.nav_graph_create_account)

    /** What the KYC activity returns decides the next step (CreateAccountResultCallback, type 0). */
    val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), CreateAccountResultCallback(this, 0))

    /**
     * View references set in bindViews; all are nullable, so every use goes through a safe call
     * and is skipped if the id was not found.
     */
    var bulletList: OakBulletList? = null
    var createInfoBox: OakCopyText? = null
    var nameInputEditText: TextInputEditText? = null
    var nameInputLayout: TextInputLayout? = null
    var cancelButton: View? = null
    var pageTitleSteps: OakPageTitleSteps? = null
    var errorContainer: LinearLayout? = null
    var createContainer: LinearLayout? = null
    var continueButton: View? = null
    var depositInsuranceInfo: LinearLayout? = null

    override fun getLayoutResId() = R.layout.fragment_create_account_enter_details_2

    override fun bindViews(view: View) {
        bulletList = view.findViewById(R.id.newAccountBulletList)
        createInfoBox = view.findViewById(R.id.new_account_create_info_box)
        nameInputEditText = view.findViewById(R.id.nameInputEditText)
        nameInputLayout = view.findViewById(R.id.nameInputLayout)
        cancelButton = view.findViewById(R.id.new_account_create_cancel_button)
        pageTitleSteps = view.findViewById(R.id.oakPageTitleStepsId)
        errorContainer = view.findViewById(R.id.new_account_create_error_container)
        createContainer = view.findViewById(R.id.new_account_create_container)
        continueButton = view.findViewById(R.id.new_account_create_continue_button)
        depositInsuranceInfo = view.findViewById(R.id.depositInsuranceInfo)
    }

    override fun getAnalyticsInfo(): AnalyticsInfo = createAccountAnalyticsInfo()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before onViewCreated, so this happens before the product request is made there.
        attachRequestHandler(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every new product value rebuilds the form; handleProductResponse sets depositProduct
        // last, so the name is already in place when this fires.
        viewModel.depositProduct.observe(viewLifecycleOwner) {
            populateForm()
        }

        continueButton?.setOnClickListener(BelletoOnClickListener(this) {
            onContinueClicked()
        })
        cancelButton?.setOnClickListener(BelletoOnClickListener(this) {
            onCancelClicked()
        })

        // The cancel button appears only when the launching intent carries
        // "extraUseBackButtonInStartPage" as true; a missing extra counts as false.
        cancelButton?.visibility = when {
            activity?.intent?.getBooleanExtra("extraUseBackButtonInStartPage", false) == true -> View.VISIBLE
            else -> View.GONE
        }

        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Any validation error set in handleHttpProtocolError is cleared as soon as the user
            // edits the name.
            override fun afterTextChanged(s: Editable?) {
                nameInputLayout?.error = null
            }
        }
        nameInputEditText?.addTextChangedListener(textWatcher)

        // Until a product has been received, request the one matching the account type of the launching intent
        if (viewModel.isAccountCreating.value != true) {
            val accountType = when {
                activity != null && activity?.intent != null -> activity?.intent?.getAccountType()
                else -> null
            }
            // Only AccountType.PRIVATE maps to "PRIVATE_ACCOUNT"; a null type (no activity or
            // intent) or any other type requests "ESAVING_ACCOUNT".
            when (accountType){
                AccountType.PRIVATE -> requestDepositProduct("PRIVATE_ACCOUNT")
                else -> requestDepositProduct("ESAVING_ACCOUNT")
            }
        } else {
            // A product was accepted earlier, so the form is rebuilt from the view model state
            // alone.
            populateForm()
        }

        nameInputLayout?.let {
            it.setFullAccessibilityDelegate(FormatterConfigs(null))
        }

        val depositInsuranceInfoText = view.findViewById<OakCopyText>(R.id.deposit_insurance_info_text)
        val insuranceAmount = getString(R.string.generic_deposit_insurance_amount)

        depositInsuranceInfoText?.let {
            // The configured insurance amount is inserted into the formatted info text.
            it.setText(getString(R.string.new_account_deposit_insurance_info_text, insuranceAmount))
        }
        createContainer?.applyWindowInsets()
    }

    override fun onResultReceived(responseCode: Int, bundledData: Bundle) {
        super.onResultReceived(responseCode, bundledData)
        handleRequestResult(responseCode, bundledData)
    }

    override fun handleSuccessResponse(response: HttpResponse?, exchangeId: String, bundledData: Bundle) {
        // Called first for every successful exchange. After that, only a DepositProduct or a
        // validation response with status "OK" leads anywhere; any other status or type stops
        // here.
        this.response(exchangeId, false)
        if (response is DepositProduct) {
            handleProductResponse(response)
        } else if (response is PostDepositAccountValidationNameResponse && response.getStatus() == "OK") {
            onContinueCreating()
        }
    }

    /**
     * A failed product fetch shows the first general error, or an empty message if there is none.
     * Any other exchange, such as name validation, puts the first error for field "name" on the
     * input and then defers to the superclass.
     */
    override fun handleHttpProtocolError(response: HttpErrorResponse?, exchangeId: String, bundledData: Bundle) {
        when (exchangeId) {
            "exchangeGetDepositProduct" -> {
                this.response(exchangeId, false)
                val errorResponse = response as? TdeErrorResponse
                val errorMessages: ErrorMessages? = errorResponse?.getErrorMessages()
                val errors: GeneralError? = errorMessages?.general?.firstOrNull()
                showError(errors?.getMessage().orEmpty())
            }
            else -> {
                val errorResponse = response as? TdeErrorResponse
                val errorMessages: ErrorMessages? = errorResponse?.getErrorMessages()
                val errors: FieldError? = errorMessages?.fields?.firstOrNull {
                    it.getFieldName() == "name"
                }
                // With no "name" field error this assigns null, which clears the input error, and
                // focus is not moved because also runs only on a non-null message.
                nameInputLayout?.error = errors?.getMessage()?.also {
                    nameInputLayout?.editText?.apply {
                        requestFocus()
                        setAccessibilityFocus()
                    }
                }
                super.handleHttpProtocolError(response, exchangeId, bundledData)
            }
        }
    }

    /**
     * Reveals the form and restores the name from the view model, using empty text if it is not a
     * String. Bullets use distinct highlights, so ["A","B","A"] gives two bullets.
     */
    fun populateForm() {
        createContainer?.visibility = View.VISIBLE
        nameInputEditText?.apply {
            visibility = View.VISIBLE
            setText((viewModel.accountName.value as? String) ?: "")
        }

        (viewModel.depositProduct.value as? DepositProduct)?.productHighlights()?.let { highlights ->
            bulletList?.apply {
                setBullets(
                        R.color.oak_base_turquoise_50_turquoise,
                        highlights.distinct().map { OakText(it) })
            }

            // The insurance box is shown only when the product has highlights and the config flag
            // is on; nothing here hides it again.
            if (AppConfigStore.config.depositInsuranceInfoBoxEnabled()) {
                depositInsuranceInfo?.visibility = View.VISIBLE
            }
        }
    }

    private fun handleProductResponse(product: DepositProduct) {
        when (product.isOpenable()) {
            true -> {
                // The product name becomes the default account name; a null name gives empty text.
                viewModel.accountName.value = product.name ?: ""
                // Setting this flag makes a recreated view skip the product request.
                viewModel.isAccountCreating.value = true
                viewModel.depositProduct.value = product
            }
            false -> showError(product.getErrorMessage().orEmpty())
        }
    }

    /**
     * Reveals the error container with the message and moves input and accessibility focus to it;
     * the form's own visibility is left unchanged.
     */
    override fun showError(errorString: String) {
        errorContainer?.visibility = View.VISIBLE
        createInfoBox?.setText(OakText(errorString))
        errorContainer?.apply {
            requestFocus()
            setAccessibilityFocus()
        }
    }

    private fun onContinueClicked() {
        val accountName = nameInputEditText?.text?.toString().orEmpty()
        // The typed name is stored before validation, so it survives view recreation; the outcome
        // returns through this fragment's response handlers.
        viewModel.accountName.value = accountName
        viewModel.validateAccountName(accountName, this)
    }

    private fun onContinueCreating() {
        val product = viewModel.depositProduct.value as? DepositProduct
        val link: Link? = product?.nextLink
        // Proceeds only when a product and its nextLink exist. If there is no KYC URL, the
        // launcher is not started.
        if (product != null && link != null) {
            // A null intent from createKycIntent also skips the launch.
            activity?.hideSoftInput()
            product.getKycUrl()?.let {
                context?.createKycIntent(it)
            }?.let {
                activityResultLauncher.launch(it)
            }
        }
    }

    private fun onCancelClicked() {
        // Finishes the whole host activity, not only this screen.
        activity?.finish()
    }

    fun getScreenName() = "se.belleto.calritix.feature.openaccount.CreateAccountFragment"
}

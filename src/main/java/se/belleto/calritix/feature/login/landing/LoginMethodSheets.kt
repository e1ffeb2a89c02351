package se.belleto.calritix.feature.login.landing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethod
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.feature.login.LoginViewModel

/** The name of a login method as the sheets list it. */
internal fun AuthenticationMethod.labelRes(): Int = when (code) {
    AuthenticationMethodCode.BANKID_MOBILE -> R.string.login_method_bankid
    AuthenticationMethodCode.SECURITY_TOKEN, AuthenticationMethodCode.SECURITY_TOKEN_CORP -> R.string.login_method_security_token
    AuthenticationMethodCode.BIOID -> R.string.login_method_biometric
}

/** A bottom sheet listing login methods, one row each; [onMethodClicked] gets the row tapped. */
abstract class LoginMethodListSheet : BottomSheetDialogFragment() {

    abstract fun methods(): List<AuthenticationMethod>

    abstract fun onMethodClicked(method: AuthenticationMethod)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_login_methods, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<LinearLayout>(R.id.loginMethodList)
        methods().forEach { method ->
            val row = layoutInflater.inflate(R.layout.item_login_method, list, false) as TextView
            row.setText(method.labelRes())
            row.setOnClickListener {
                onMethodClicked(method)
                dismiss()
            }
            list.addView(row)
        }
    }
}

/**
 * "More options" of the landing screen: the other methods to log in with. The one chosen becomes
 * the login method and the landing screen goes on to it (result "requestKeyMoreOptions").
 */
class MoreOptionsBottomSheetFragment : LoginMethodListSheet() {

    private val loginViewModel: LoginViewModel by activityViewModels()

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun methods(): List<AuthenticationMethod> =
        arguments?.getSerializable("bundleKeyAuthenticationMethods") as? List<AuthenticationMethod>
            ?: loginViewModel.authMethods.value.orEmpty().filter { it.code != loginViewModel.selectedMethod.value?.code }

    override fun onMethodClicked(method: AuthenticationMethod) {
        loginViewModel.selectAuthenticationMethod(method)
        // Opened as a destination of the login graph, the sheet leaves it first, so the landing
        // screen goes on from its own destination.
        val navController = findNavController()
        if (navController.currentDestination?.id == R.id.moreOptionsBottomSheet) navController.popBackStack()
        parentFragmentManager.setFragmentResult("requestKeyMoreOptions", Bundle())
    }
}

/** The login methods of the step-up login; the screen that shows it sets [onLoginMethodSelected]. */
class LoginMethodBottomSheetFragment : LoginMethodListSheet() {

    private val loginViewModel: LoginViewModel by activityViewModels()

    var onLoginMethodSelected: ((AuthenticationMethod) -> Unit)? = null

    override fun methods(): List<AuthenticationMethod> = loginViewModel.authMethods.value.orEmpty()

    override fun onMethodClicked(method: AuthenticationMethod) {
        loginViewModel.selectAuthenticationMethod(method)
        onLoginMethodSelected?.invoke(method)
    }
}

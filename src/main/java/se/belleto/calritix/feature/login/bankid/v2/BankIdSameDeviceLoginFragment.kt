package se.belleto.calritix.feature.login.bankid.v2

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel.ViewStateMapper
import se.belleto.calritix.feature.login.LoginViewModel
import se.belleto.calritix.feature.login.common.ErrorHandler
import se.belleto.calritix.feature.login.databinding.FragmentBankidLoginSameDeviceBinding
import se.belleto.calritix.lib.external.BankIdAppUtil

/** BankID login with the BankID app of this device, which is started with the order's token. */
class BankIdSameDeviceLoginFragment : Fragment(R.layout.fragment_bankid_login_same_device), ErrorHandler {

    private val loginViewModel: LoginViewModel by activityViewModels()
    private val viewModel: BankIdSameDeviceLoginViewModel by viewModels {
        viewModelFactory { initializer { ViewStateMapper(10)(this) as BankIdSameDeviceLoginViewModel } }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentBankidLoginSameDeviceBinding.bind(view)

        binding.cancelButton.setOnClickListener {
            viewModel.cancel()
            findNavController().popBackStack()
        }

        viewModel.viewState.observe(viewLifecycleOwner) { viewState ->
            binding.bankIdHelpText.setText(viewState.textRes)
            val state = viewState.state
            if (state is BankIdLoginUseCase.State.ReadyToPollStatus) {
                BankIdAppUtil.startBankIdApp(-1, this, state.autoStartToken)
            }
            handleBankIdLoginEnd(state, loginViewModel)
        }
        viewModel.start()
    }
}

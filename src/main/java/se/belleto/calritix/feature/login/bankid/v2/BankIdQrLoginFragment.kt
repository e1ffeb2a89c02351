package se.belleto.calritix.feature.login.bankid.v2

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.login.LoginViewModel
import se.belleto.calritix.feature.login.common.ErrorHandler
import se.belleto.calritix.feature.login.databinding.FragmentBankidLoginQrBinding

/** BankID login with the BankID app of another device, which scans the code shown here. */
class BankIdQrLoginFragment : Fragment(R.layout.fragment_bankid_login_qr), ErrorHandler {

    private val loginViewModel: LoginViewModel by activityViewModels()
    private val viewModel: BankIdQrLoginViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentBankidLoginQrBinding.bind(view)

        binding.helpButton.setOnClickListener { BankIdQrHelpFunction(this).invoke() }
        binding.cancelButton.setOnClickListener {
            viewModel.cancel()
            findNavController().popBackStack()
        }

        viewModel.viewState.observe(viewLifecycleOwner) { viewState ->
            binding.progressBar.isVisible = viewState.isLoading
            binding.statusText.setText(viewState.textRes)
            val state = viewState.state
            if (state is BankIdLoginUseCase.State.WaitingToScanQRCode) {
                binding.qrCodeData.text = state.qrData
            }
            binding.qrCodeGroup.isVisible = state is BankIdLoginUseCase.State.WaitingToScanQRCode
            handleBankIdLoginEnd(state, loginViewModel)
        }
        viewModel.start()
    }
}

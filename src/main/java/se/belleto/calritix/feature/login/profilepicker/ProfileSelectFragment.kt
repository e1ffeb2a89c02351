/*
 * Lets a customer with several profiles choose one, and finishes the login with the choice. The
 * view model loads the list, and the fragment renders each state it publishes. A tap first stores
 * the remember choice, then asks the view model to select the profile. A successful selection is
 * passed to the activity's LoginViewModel.
 */
package se.belleto.calritix.feature.login.profilepicker

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.auth.CustomerProfileIdentifier
import se.belleto.calritix.core.datastorage.read
import se.belleto.calritix.core.datastorage.storeValue
import se.belleto.calritix.feature.login.LoginViewModel
import se.belleto.calritix.feature.login.api.LoginProfile
import se.belleto.calritix.feature.login.common.ErrorHandler
import se.belleto.calritix.feature.login.databinding.FragmentProfileSelectBinding
import se.belleto.calritix.lib.storages.login.LoginConfigs

/**
 * The choice of profile after a login of a customer with several (private, companies). With the
 * remember switch on, the choice is stored and offered first next time.
 */
class ProfileSelectFragment : Fragment(R.layout.fragment_profile_select), ErrorHandler {

    private val loginViewModel: LoginViewModel by activityViewModels()
    private val viewModel: ProfileSelectViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentProfileSelectBinding.bind(view)
        binding.toolbar.setNavigationOnClickListener { findNavController().popBackStack() }
        // The switch starts on only when the stored value is true; an unset value counts as off.
        binding.rememberProfileSwitch.isChecked = LoginConfigs.ShouldRememberProfile.read() == true

        val adapter = GroupAdapter<GroupieViewHolder>()
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter

        // The progress bar follows Loading alone, so the list stays visible under it while a
        // selection is pending.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            binding.progressBar.isVisible = state is ProfileSelectViewModel.State.Loading
            when (state) {
                is ProfileSelectViewModel.State.Profiles ->
                    adapter.update(state.profiles.map { ProfileItem(it) { profile -> onProfileChosen(binding, profile) } })
                is ProfileSelectViewModel.State.Selected -> loginViewModel.onLoginSucceeded(state.result)
                is ProfileSelectViewModel.State.Failed -> {
                    // After the error is shown, onErrorShown puts the list back. Otherwise the
                    // Failed state would stay and be shown again whenever the view is recreated.
                    showLoginError(this, errorText(this, state.errorMessages))
                    viewModel.onErrorShown()
                }
                is ProfileSelectViewModel.State.Loading -> Unit
            }
        }
    }

    private fun onProfileChosen(binding: FragmentProfileSelectBinding, profile: LoginProfile) {
        val remember = binding.rememberProfileSwitch.isChecked
        // The flag is stored even when it is off, so a later launch reads false rather than an
        // earlier true.
        storeValue(LoginConfigs.ShouldRememberProfile, remember)
        // Turning remember off saves null and drops any profile stored before. Turning it on saves
        // this profile's id and type.
        LoginConfigs.StoredDefaultCustomerProfile.save(
            if (remember) CustomerProfileIdentifier(profile.id, null, CustomerType.fromString(profile.type)) else null
        )
        viewModel.select(profile)
    }
}

package se.belleto.calritix.feature.insurance.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpProposalResponse
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpProposalResponse.PackageProposal
import se.belleto.calritix.feature.insurance.service.InsuranceVehicleSignUpProposalResponse

/** The package step of the vehicle sign-up: the packages of the level chosen, each priced by the bank. */
class InsurancesSignUpVehicleProposalViewModel : InsurancesSignUpVehicleBaseViewModel() {

    /** The proposal of each package of the level. */
    val dataDao = MediatorLiveData<ArrayList<PackageProposal>?>()

    /** The proposal priced for the package chosen (its [InsuranceHomeSignUpProposalResponse.packageName]). */
    val selectedProposalData: LiveData<InsuranceHomeSignUpProposalResponse?> get() = repository.proposal

    val signUpContactDetailsData: LiveData<InsuranceVehicleSignUpProposalResponse.SignUpContactDetails?>
        get() = repository.contactDetails

    override fun attach(repository: InsurancesSignUpVehicleRepository, dataViewModel: InsurancesSignUpVehicleDataViewModel, context: Context) {
        // Made again (back from a help page), the step's view attaches again: the sources are added once.
        if (isAttached) return
        super.attach(repository, dataViewModel, context)
        dataDao.addSource(repository.proposal) { dataDao.value = it?.proposals?.let(::ArrayList) }
    }

    /** Prices the package named [packageName]. */
    fun selectProposal(packageName: String) {
        if (packageName == repository.packageName || repository.loading.value == true) return
        repository.packageName = packageName
        requestPrice()
    }
}

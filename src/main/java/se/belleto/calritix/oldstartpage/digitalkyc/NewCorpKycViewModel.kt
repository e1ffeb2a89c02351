package se.belleto.calritix.oldstartpage.digitalkyc

import androidx.lifecycle.ViewModel

/** The view model of the refactored KYC dialog (flag ACF_CorpKycRefactor); the dialog holds no state of its own yet. */
class NewCorpKycViewModel : ViewModel()

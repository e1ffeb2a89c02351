package se.belleto.calritix.savingsinvestments.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/** The factory of the savings sheets' view models: the fragment's own, which hands them its arguments. */
val Fragment.viewModelFactory: ViewModelProvider.Factory
    get() = defaultViewModelProviderFactory

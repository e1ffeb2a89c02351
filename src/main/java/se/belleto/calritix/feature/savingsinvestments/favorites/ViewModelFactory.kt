package se.belleto.calritix.feature.savingsinvestments.favorites

import androidx.lifecycle.ViewModelProvider

/** Makes a view model that takes nothing: its no-argument constructor. */
class ViewModelFactory : ViewModelProvider.NewInstanceFactory()

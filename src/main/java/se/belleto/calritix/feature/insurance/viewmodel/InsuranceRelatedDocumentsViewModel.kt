package se.belleto.calritix.feature.insurance.viewmodel

import androidx.lifecycle.ViewModel

/**
 * Stands in for the view model of a sign-up's related documents (part P13), which no file holds: the life and
 * health sign-ups take it, and the steps in the build show no documents.
 */
class InsuranceRelatedDocumentsViewModel : ViewModel()

package se.belleto.calritix.feature.insurance.viewmodel

import androidx.lifecycle.ViewModel

/**
 * The view model of a sign-up's related documents: the life and health sign-ups take it,
 * and the steps in the build call none of its members yet.
 */
class InsuranceRelatedDocumentsViewModel : ViewModel()

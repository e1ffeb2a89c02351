package se.belleto.calritix.feature.insurance.viewmodel

/**
 * The view model of the vehicle sign-up's steps that keep their choices in the sign-up's repository alone (the
 * facts the price rests on, the start date and payment, the approval).
 */
class InsurancesSignUpVehicleStepViewModel : InsurancesSignUpVehicleBaseViewModel()

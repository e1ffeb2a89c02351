package se.belleto.calritix.feature.transactions.category

import androidx.lifecycle.ViewModel

/** The view model a category's budget screen keeps beside the budget's own (nothing of it is read there). */
class AverageViewModel : ViewModel()

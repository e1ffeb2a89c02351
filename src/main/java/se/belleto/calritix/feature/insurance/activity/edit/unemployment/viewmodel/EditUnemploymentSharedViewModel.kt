package se.belleto.calritix.feature.insurance.activity.edit.unemployment.viewmodel

import androidx.lifecycle.ViewModel

/** What the change of an unemployment insurance shares between the screens of one activity. */
class EditUnemploymentSharedViewModel : ViewModel()

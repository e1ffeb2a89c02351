package se.belleto.calritix.lib.asyncviewmodel.model

import se.belleto.calritix.core.network.repository.RepoResult

/** The data of a successful answer when it is a [T]; null otherwise. */
inline fun <reified T> RepoResult<*>.getResultData(): T? = unwrapData() as? T

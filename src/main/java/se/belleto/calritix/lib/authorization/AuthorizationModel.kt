package se.belleto.calritix.lib.authorization

/** Marks the object that tells whether a part runs in the authorization mode. */
interface AuthorizationModel

/*
 * Provides one shared Callbacks.Callback<Any> instance that overrides no members.
 */
package app.callback

import core.Callbacks

/**
 * Compiles only because every member of the interface already has a body.
 */
object NoOpCallback : Callbacks.Callback<Any>

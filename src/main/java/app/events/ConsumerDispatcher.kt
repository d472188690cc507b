/*
 * Gives the feature listener set a name in the events package.
 */
package app.events

typealias ConsumerDispatcher = app.dispatch.ConsumerDispatcher

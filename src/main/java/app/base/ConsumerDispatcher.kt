/*
 * Lets app.base code name app.dispatch.ConsumerDispatcher without importing it.
 */
package app.base

typealias ConsumerDispatcher = app.dispatch.ConsumerDispatcher

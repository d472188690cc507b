/*
 * Provides a two-argument function object whose behaviour is chosen by `kind`. Kinds 0 to 2 react
 * to a cancellation signal with a callback, and kinds 3 and 4 look up a serializer for a class
 * from a list of type parameters. Kinds 5 to 16 are fold steps over context elements: they take an
 * accumulator first and an element second, and return the next accumulator. These steps join
 * elements into text, add an element to a context while keeping the interceptor outermost, count
 * elements, pick out thread-bound elements, or record them into a `ThreadState`.
 */
package app.dispatch2

import android.os.CancellationSignal
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import context.ContextElement
import context.ContextInterceptor
import context.ElementContext
import context.EmptyElementContext
import context.InterceptorKey
import context.LinkedContext
import contextstate.ThreadState
import credentials.CancellationCheck
import io.ktor.client.plugins.HttpRequestRetryDefaults as HttpRequestRetryConfig
import io.ktor.client.plugins.HttpRetryModifyRequestContext
import io.ktor.client.plugins.websocket.o
import io.ktor.client.plugins.websocket.p
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.URLBuilder
import modules.SerialModules
import reflection.ClassRef
import serializers.TypeArgumentProvider
import threading.ThreadBoundElement
import util.CancellationCallbacks
import util.SerializerLookup
import util.SerializerNullability

class OperationDispatcher(val kind: Int) : (Any?, Any?) -> Any? {

    override fun invoke(first: Any?, second: Any?): Any? {
        // Only kinds 3 and 4 use this module.
        val emptyModule = SerialModules.EMPTY
        when (kind) {
            0 -> {
                val signal = first as CancellationSignal
                val callback = second as () -> Unit
                CancellationSupport.Companion
                CancellationCallbacks.review(signal, callback)
                return Unit
            }
			1 -> {
                val signal = first as CancellationSignal
                val onCancel = second as () -> Unit
                CredentialProviderPlayServicesImpl.Companion
                // The callback runs only when the signal is not cancelled; otherwise nothing
                // happens.
                if (!CancellationCheck.isCancelled(signal)) onCancel()
                return Unit
            }
			2 -> {
                val signal = first as CancellationSignal
                val unlock = second as () -> Unit
                CredentialProviderPlayServicesImpl.Companion
                if (!CancellationCheck.isCancelled(signal)) unlock()
                return Unit
            }
            3, 4 -> {
                val self = first as ClassRef
                val parameters = second as List<*>

                // The `!!` throws NullPointerException if no serializer list can be built for the
                // parameters.
                val values = SerializerLookup.serializersFor(emptyModule, parameters, true)!!
                // Kind 3 returns the lookup result as is, which may be null. Kind 4 uses provider
                // 1 and wraps a non-null result as nullable.
                if (kind == 3) return SerializerLookup.parametrizedSerializer(self, values, TypeArgumentProvider(0, parameters))
                val strategy = SerializerLookup.parametrizedSerializer(self, values, TypeArgumentProvider(1, parameters))
                return if (strategy != null) SerializerNullability.nullable(strategy) else null
            }

            5 -> {
                val acc = first as String
                val element = second as ContextElement
                // Joins element names, for example "" plus A gives "A", and "A" plus B gives "A,
                // B".
                return if (acc.length == 0) {
                    element.toString()
                } else "$acc, $element"
            }

            6 -> {
                val context = first as ElementContext
                val factory = second as ContextElement
                // Any existing element with the factory's key is removed first, so the new element
                // replaces it; if nothing else remains, the element stands alone.
                val removed = context.minusKey(factory.key)
                if (removed === EmptyElementContext) {
                    return factory
                }

                // The interceptor is kept as the outermost element
                val key = InterceptorKey
                // The interceptor is moved back to the outside, for example [interceptor, X] plus
                // Y gives Linked(interceptor, Linked(Y, X)).
                val interceptor = removed[key] as ContextInterceptor?
                if (interceptor == null) {
                    return LinkedContext(factory, removed)
                }

                val cleared = removed.minusKey(key)
                if (cleared === EmptyElementContext) {
                    // This is the case where the interceptor was the only other element left.
                    return LinkedContext(interceptor, factory)
                }

                return LinkedContext(interceptor, LinkedContext(factory, cleared))
            }
			7 -> return HttpRequestRetryConfig.g(
                first as HttpRetryModifyRequestContext,
                second as HttpRequestBuilder,
            )
			8 -> return o(first as URLBuilder, second as URLBuilder)
			9 -> return p(first as URLBuilder, second as URLBuilder)
			// Returns the accumulator unchanged; the element is only cast.
			10 -> {
                val handled = first as Boolean
                second as ContextElement
                return handled
            }

            11, 12 -> return (first as ElementContext).plus(second as ContextElement)
			13 -> {
                val count = first as Int
                second as ContextElement
                // Adds one for every element, whatever its type.
                return count + 1
            }
			14 -> {
                val element = second as ContextElement
                // Starting from 0, a first thread-bound element A makes the accumulator A itself.
                // A later one finds a non-Int accumulator, treats it as 1 and gives 2, so the
                // result is the element if there is exactly one and a count otherwise. Other
                // elements leave the accumulator unchanged.
                return if (element is ThreadBoundElement) (first as? Int ?: 1).let {
                    if (it == 0) element else it + 1
                } else first
            }
			15 -> {
                val merged = first as ThreadBoundElement?
                val removed = second as ContextElement
                // Keeps the first thread-bound element found and ignores later ones.
                return when {
                    merged != null -> merged
                    removed is ThreadBoundElement -> removed
                    else -> null
                }
            }
			else -> {
                val state = first as ThreadState
                val element = second as ContextElement
                // `values` and `elements` share the index, so both arrays need one slot for each
                // thread-bound element, or the writes go out of bounds.
                if (element is ThreadBoundElement) {
                    state.values[state.index] = element.updateContext(state.context)
                    state.elements[state.index] = element
                    state.index = state.index + 1
                }
                return state
            }
        }
    }
}

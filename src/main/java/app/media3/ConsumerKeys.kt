@file:JvmName("ConsumerKeys")

package app.media3

import app.consumer.Consumer
import app.consumer.ConsumerId

// The Java lambdas on the consumer map cannot call a value class's constructor or its mangled
// getters; these return the boxed ids the map holds.

/** The boxed ConsumerId for [value], as a key of the consumer map. */
fun consumerKey(value: String): Any = ConsumerId(value)

/** The consumer's own id, boxed. */
fun consumerKeyOf(consumer: Consumer): Any = consumer.id

/** The id of the producer the consumer receives, boxed. */
fun producerIdOf(consumer: Consumer): Any = consumer.producerId

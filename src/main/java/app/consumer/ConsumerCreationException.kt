/*
 * Exception carrying the task options of a consumer that could not be created, with a fixed
 * message.
 */
package app.consumer

class ConsumerCreationException(val options: ConsumerCreationTaskOptions) : Exception("Consumer Creation Failed") {
    override val message: String = "Consumer Creation Failed"
}

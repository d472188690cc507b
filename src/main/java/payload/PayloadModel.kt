package payload

/**
 * Base of the socket events' payload models. It carries no state of its own, so subclasses
 * serialize only their own properties.
 */
abstract class PayloadModel

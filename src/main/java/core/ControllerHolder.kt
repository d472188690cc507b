package core

/**
 * Hands a job the controller it runs on; the job casts [target] to the controller it expects.
 */
class ControllerHolder(val target: Any?)

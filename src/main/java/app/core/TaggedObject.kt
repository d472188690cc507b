package app.core

/**
 * A placeholder that carries only its [kind]; a builder keeps one in a slot that is not set yet
 * (kind 2: a browser tab's default colour scheme).
 */
class TaggedObject(@JvmField val kind: Int)

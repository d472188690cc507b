// Stand-ins for an unidentified library's media request, the controller that attaches one with a
// context (CallbackHandler kind 3), and its coded failure (kind 6 relaunches on code 3).
package app.media.compat

import contexts.ContextHelper

open class MediaRequest

open class MediaAttachController {
    /** The requests attached so far, with the context each came with. */
    val attached = mutableListOf<Pair<MediaRequest, ContextHelper>>()

    open fun attach(request: MediaRequest, context: ContextHelper) {
        attached += request to context
    }
}

open class CodedException(@JvmField val code: Int, message: String? = null) : Exception(message)

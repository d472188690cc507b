package app.context

/** A heap that HeapNodes record as their owner. */
interface HeapOwner

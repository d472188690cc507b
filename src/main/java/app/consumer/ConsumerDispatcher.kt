package app.consumer

typealias ConsumerDispatcher = app.dispatch.ConsumerDispatcher

package app.poll

/**
 * The polls' socket events under the name the polls controller reads them by.
 */
typealias MethodChannel = polls.PollEvent

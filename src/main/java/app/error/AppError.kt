package app.error

/**
 * The errors an error mapper turns into codes and texts, under the name the mappers take them by.
 */
typealias AppError = app.errors.ErrorInfo

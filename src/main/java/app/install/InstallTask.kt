package app.install

/**
 * The install worker is kind 3 of app.dispatch2.DispatchTask: it answers "notDownloaded",
 * "notEnoughSpace", "damaged" or "confirmationRequested".
 */
typealias InstallTask = app.dispatch2.DispatchTask

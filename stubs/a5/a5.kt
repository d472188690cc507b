// Short names in package a5 used by the app's files: g6_2 is the Wire runtime's internal helpers.
package a5

typealias g6_2 = app.bridge.g6_2

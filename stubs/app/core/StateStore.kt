// Stand-in for a library's state store that the state-store initialisers (kinds 15 and 20) create.
package app.core

class StateStore

// Stand-in for the Flutter loader's log sink that is checked before native logging.
package j1

class d_2

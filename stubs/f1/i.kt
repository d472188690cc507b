// Stand-in for a Media3 value class the hub only stores.
package f1

class i

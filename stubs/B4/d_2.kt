// Stand-in for Play services' Api (no members called).
package B4

class d_2

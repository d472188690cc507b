// Stand-in for Play services' Api.ApiOptions (no members called).
package D4

class d_2

// Stand-in for camera-pipe's executor holder (no members called).
package E4

class p_2

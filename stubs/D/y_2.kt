// Stand-in for camera-pipe's Threads.
package D

class y_2

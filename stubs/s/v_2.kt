// Stand-in for CameraX's UseCaseConfigFactory.
package s

class v_2

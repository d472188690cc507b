// Stand-in for CameraX's UseCaseConfig (a use case's current config).
package N

interface d0_2

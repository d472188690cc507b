// Stand-in for CameraX's StreamSpecsCalculator.
package A

class x_2

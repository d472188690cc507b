// Short name of CameraX's SurfaceCombination: an ordered list of surface configs; a = add one.
package N

class G0_2 {
    val configs = ArrayList<L0_2>()

    fun a(config: L0_2): Boolean = configs.add(config)

    override fun equals(other: Any?): Boolean = other is G0_2 && other.configs == configs
    override fun hashCode(): Int = configs.hashCode()
    override fun toString(): String = "SurfaceCombination$configs"
}

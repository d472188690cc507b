// Stand-in for the transcoder library's pipeline builder: of(first, second), then(next), steps.
package builders

import pipelines.Step

class PipelineBuilders private constructor(val steps: List<Step>) {
    fun then(step: Step): PipelineBuilders = PipelineBuilders(steps + step)

    companion object {
        @JvmStatic
        fun of(first: Step, second: Step): PipelineBuilders = PipelineBuilders(listOf(first, second))
    }
}

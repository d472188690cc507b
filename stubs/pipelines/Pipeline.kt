// Stand-in for the transcoder library's Pipeline: a named chain of steps.
package pipelines

class Pipeline(val name: String, val steps: List<Step>)

/** One step of a pipeline. */
interface Step

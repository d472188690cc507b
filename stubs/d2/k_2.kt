// Stand-in for Media3's SubtitleParser.OutputOptions.
package d2

class k_2

// Stand-in for media3's Extractor (no members called).
package G1

interface r_2

// Stand-in for emoji2's GlyphChecker.
package P0

interface g_2

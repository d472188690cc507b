// Stand-in for emoji2's EmojiSpan.
package P0

open class u_2

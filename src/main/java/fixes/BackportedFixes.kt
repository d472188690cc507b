package fixes

import io.ktor.client.request.forms.a_2

/**
 * The device's backported fixes: the alias bitset of the system property
 * "ro.build.backported_fixes.alias_bitset.long_list", read once on first use (a_2 case 19).
 */
class BackportedFixes {
    @Suppress("UNCHECKED_CAST")
    val aliases: Set<Int> by lazy { a_2(this).invoke() as Set<Int> }
}

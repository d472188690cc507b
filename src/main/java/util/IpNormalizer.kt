package util

/**
 * Puts an IP address as a location service reports it into one plain form.
 */
object IpNormalizer {
    /**
     * Trims the address, drops an IPv4-mapped IPv6 prefix ("::ffff:1.2.3.4" gives "1.2.3.4"), an
     * IPv6 zone ("fe80::1%wlan0") and the brackets around an IPv6 address, and lower-cases it.
     */
    fun normalize(rawIp: String?): String {
        var ip = rawIp?.trim() ?: return ""
        ip = ip.removePrefix("[").substringBefore(']')
        ip = ip.substringBefore('%').lowercase()
        if (ip.startsWith("::ffff:") && ip.count { it == '.' } == 3) ip = ip.removePrefix("::ffff:")
        return ip
    }
}

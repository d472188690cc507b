// Stand-in for Tink's HmacParameters: key size and tag size in bytes, variant and hash type.
package B5

data class o_2(val keySizeBytes: Int, val tagSizeBytes: Int, val variant: f_2, val hashType: f_2)

// Tink's KeyStatusType, short name.
package F5

typealias x0_2 = com.google.crypto.tink.proto.KeyStatusType

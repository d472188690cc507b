// Tink's KeyTemplate, short name: a = its proto template.
package t5

class j_2(@JvmField val a: com.google.crypto.tink.proto.KeyTemplate)

// Readable name the i.kt hub gives a Dagger-style provider: Provider2 with untyped values.
package inject

interface InstanceProvider : Provider2<Any?>

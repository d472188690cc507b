/*
 * A Timeout whose check never throws and whose setters ignore their arguments and return itself.
 */
package buffer

import java.util.concurrent.TimeUnit

class NoTimeout : Timeout() {
 override fun throwIfReached() { /* Do nothing. */
 }
 override fun timeout(timeout: Long, unit: TimeUnit) = this
 override fun deadline(duration: Long) = this
}

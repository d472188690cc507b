/*
 * Behaves as one function whose action is fixed by caseIndex. invoke casts its argument to the
 * type that case expects, then does one of these: forwards to a media or participant emitter
 * method, reads a Participant field, returns a constant, rebuilds a Google ID credential,
 * tokenizes a fixed date pattern, or fills a holder with the current time. Several cases send a
 * named event through the same payload path. An argument of the wrong type fails with
 * ClassCastException, and any index outside 0 to 28 emits "onUnpinned".
 */
package app.dispatch

import android.net.Uri
import android.os.Build
import androidx.credentials.Credential
import app.events2.MediaStateEvents
import app.events2.ParticipantEmitter
import app.participant.Participant
import app.stage.StageParticipant
import app.waitlist.WaitListStatus
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import meeting.events.MeetingEventListener
import java.time.Clock
import java.time.DateTimeException
import java.time.LocalDateTime
import kotlinx.datetime.DateTimeArithmeticException

class CallbackDispatcher(val caseIndex: Int) : (Any?) -> Any? {
    override fun invoke(m: Any?): Any? = when (caseIndex) {
        28 -> {
            // The payload is reused between events, so its target map is emptied before "name" is
            // set; otherwise keys from an earlier event would go out with this one. Cases 19, 20,
            // 23 and the default branch repeat this.
            val v = (m as MediaStateEvents).payload
            (v.target as HashMap<String, Any?>).clear()
            (v.target as HashMap<String, Any?>)["name"] = "onPinned"
            m.bridge.onEvent(v.argumentMap())
        }
        25 -> (m as MediaStateEvents).sendVideoUpdate(true)
        27 -> (m as MediaStateEvents).sendAudioUpdate(false)
        26 -> (m as MediaStateEvents).sendAudioUpdate(true)
        7 -> (m as Participant).stageStatus == StageParticipant.ON_STAGE
        5 -> (m as ParticipantEmitter).sendActiveSpeakerChanged(null)
        0 -> true
        1 -> {
            // Tokenizes the fixed pattern below and hands the result, together with buffer, to
            // F8.G0_2.d. The stack holds one list per open bracket level, and the bottom list is
            // the whole pattern.
            val buffer = m as F8.r_2
            val stack = mutableListOf<MutableList<Any>>(mutableListOf())

            var text = ""
            var inQuote = false
            var runChar: Char? = null
            var runLength = 0

            // Splits the pattern into literal text, runs of one letter and bracketed optional groups.
            for (char in "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'") {
                // runChar is null while quoting, because a run is flushed before any quote opens.
                // So this only grows runs outside quotes: four equal run letters in a row give one
                // run of length 4.
                if (char == runChar) {
                    runLength++
                } else if (inQuote) {
                    // The closing quote emits the collected text, or a single quote when nothing
                    // was collected, so two quotes in a row stand for a literal quote.
                    if (char == '\'') {
                        stack.lastOrNull()?.add(F8.D0_2(if (text.isEmpty()) "'" else text))
                        text = ""
                        inQuote = false
                    } else {
                        text += char
                    }
                } else {
                    if (runLength > 0) {
                        stack.lastOrNull()?.add(F8.G0_2.a(runChar!!, runLength))
                        runChar = null
                        runLength = 0
                    }
                    // Characters not contained in F8.G0_2.a collect into text until the next
                    // character that is contained in it, or until the end of the pattern.
                    if (char !in F8.G0_2.a) {
                        text += char
                    } else {
                        if (text != "") {
                            stack.lastOrNull()?.add(F8.D0_2(text))
                            text = ""
                        }
                        when (char) {
                            '\'' -> {
                                text = ""
                                inQuote = true
                            }
                            '[' -> {
                                stack.add(mutableListOf())
                            }
                            ']' -> {
                                // The group closed by this bracket is wrapped and added to the
                                // list one level up.
                                val group = stack.removeLastOrNull() ?: throw IllegalArgumentException("Unmatched closing bracket")
                                stack.lastOrNull()?.add(F8.B0_2(F8.C0_2(group)))
                            }
                            else -> {
                                runChar = char
                                runLength = 1
                            }
                        }
                    }
                }
            }

            // Flushes whatever the loop left pending; text still open in an unterminated quote is
            // added as it is.
            if (runLength > 0) {
                stack.lastOrNull()?.add(F8.G0_2.a(runChar!!, runLength))
            }
            if (text != "") {
                stack.lastOrNull()?.add(F8.D0_2(text))
            }
            val group = stack.removeLastOrNull() ?: throw IllegalArgumentException("Unmatched opening bracket")
            F8.G0_2.d(buffer, F8.C0_2(group))
            Unit
        }
        // Arrays are rendered recursively with the default ", " separator, so arrayOf(1,
        // arrayOf(2, 3)) becomes "[1, [2, 3]]"; null becomes "null".
        3 -> when (m) {
            is Array<*> -> m.joinToString(prefix = "[", postfix = "]") { CallbackDispatcher(3).invoke(it).toString() }
            else -> m.toString()
        }
        6 -> (m as Participant).participantId
        8 -> (m as Participant).participantId
        4 -> Unit
        9 -> (m as Participant).stateListener != null
        21 -> (m as MediaStateEvents).sendScreenShareUpdate(true)
        18 -> (m as MediaStateEvents).sendScreenShareUpdate(false)
        20 -> {
            val v = (m as MediaStateEvents).payload
            (v.target as HashMap<String, Any?>).clear()
            (v.target as HashMap<String, Any?>)["name"] = "onMeetingRoomJoinedWithoutMicPermission"
            m.bridge.onEvent(v.argumentMap())
        }
        19 -> {
            val v = (m as MediaStateEvents).payload
            (v.target as HashMap<String, Any?>).clear()
            (v.target as HashMap<String, Any?>)["name"] = "onMeetingRoomJoinedWithoutCameraPermission"
            m.bridge.onEvent(v.argumentMap())
        }
        16 -> (m as MediaStateEvents).sendWaitListStatusUpdate(WaitListStatus.ACCEPTED)
        17 -> (m as MediaStateEvents).sendVideoUpdate(false)
        24 -> (m as MediaStateEvents).sendWaitListStatusUpdate(WaitListStatus.REJECTED)
        22 -> (m as MeetingEventListener).handle()
        23 -> {
            val v = (m as MediaStateEvents).payload
            (v.target as HashMap<String, Any?>).clear()
            (v.target as HashMap<String, Any?>)["name"] = "onRemovedFromMeeting"
            m.bridge.onEvent(v.argumentMap())
        }
        15 -> null
        14 -> null
        13 -> null
        // Rebuilds a GoogleIdTokenCredential from the credential's data bundle; the id and the ID
        // token are required, and every other field may be null.
        10 -> {
            val data = (m as Credential).data
            try {
                val id = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID")
                val idToken = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN")
                val displayName = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_DISPLAY_NAME")
                val familyName = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_FAMILY_NAME")
                val givenName = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_GIVEN_NAME")
                // From API 33 the picture URI is read through ApiCompat; older releases use the
                // untyped getParcelable.
                val profilePictureUri = if (Build.VERSION.SDK_INT >= 33) ApiCompat.getProfilePictureUri(data) as Uri?
                else data.getParcelable<Uri>("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI")
                val phoneNumber = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PHONE_NUMBER")
                GoogleIdTokenCredential(id!!, idToken!!, displayName, familyName, givenName, profilePictureUri, phoneNumber)
            } catch (e: Exception) {
                // Any failure, including a missing id or token caught by the !! checks, is
                // rethrown as GoogleIdTokenParsingException.
                throw GoogleIdTokenParsingException(e)
            }
        }
        2 -> {
            // Fills the components with the current date and time in UTC.
            val holder = m as F8.p_2
            val instant = Clock.systemUTC().instant()
            // A DateTimeException from the conversion is rethrown as the kotlinx
            // DateTimeArithmeticException.
            val time = try {
                LocalDateTime.ofInstant(instant, E8.p_2.b.a).also { E8.l_2(it) }
            } catch (e: DateTimeException) {
                throw DateTimeArithmeticException(e)
            }
            val date = E8.i(time.toLocalDate()).X
            holder.a.a.a = date.year
            holder.a.a.b = date.monthValue
            holder.a.a.c = date.dayOfMonth
            holder.a.a.d = date.dayOfWeek.value
            val localTime = E8.n_2(time.toLocalTime()).X
            holder.a.b.a = localTime.hour
            // Converts to a 12-hour clock: hour 0 gives 12, hour 12 gives 12 and hour 13 gives 1.
            holder.a.b.b = (localTime.hour + 11) % 12 + 1
            // Hours 0 to 11 are AM, and hours 12 to 23 are PM.
            holder.a.b.c = if (localTime.hour < 12) F8.f_2.AM else F8.f_2.PM
            holder.a.b.d = localTime.minute
            holder.a.b.e = localTime.second
            holder.a.b.f = localTime.nano
            Unit
        }
        12 -> null
        11 -> Unit
        else -> {
            // Any caseIndex not listed above lands here and emits "onUnpinned" the same way case
            // 28 emits "onPinned".
            val v = (m as MediaStateEvents).payload
            (v.target as HashMap<String, Any?>).clear()
            (v.target as HashMap<String, Any?>)["name"] = "onUnpinned"
            m.bridge.onEvent(v.argumentMap())
        }
    }
}

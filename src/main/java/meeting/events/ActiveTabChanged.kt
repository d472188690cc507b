/*
 * Event carrying the newly active tab and its meeting.
 */
package meeting.events

import app.bridge.MeetingEvent
import app.spotlight.ActiveTab
import app.meeting.MeetingClient as Meeting

internal class ActiveTabChanged(val activeTab: ActiveTab, val meeting: Meeting) :
    MeetingEvent()

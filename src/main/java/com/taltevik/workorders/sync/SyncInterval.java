/*
 * Holds a sync window as three Time values (from, to and last). They are built either from RFC
 * 3339 strings in a given time zone or from a reference time shifted by whole days, and every
 * normalize call ignores daylight-saving time.
 */
package com.taltevik.workorders.sync;

import android.text.format.Time;

class SyncInterval {
    private static final boolean sIgnoreDst = true;

    private Time mFrom;
    private Time mTo;
    private Time mLast;

    SyncInterval(String from, String to, String last, String timeZoneId) {
        mFrom = new Time(timeZoneId);
        mTo = new Time(timeZoneId);
        mLast = new Time(timeZoneId);

        mFrom.parse3339(from);
        mTo.parse3339(to);
        mLast.parse3339(last);

        normalizeAll();
    }

    private SyncInterval(Time from, Time to) {
        mFrom = from;
        mTo = to;
        mLast = new Time();
        normalizeAll();
    }

    /**
     * Modifies the passed now. The all-day format writes only the date, so re-parsing drops the
     * time of day. For example, now on the 10th at 15:30 with 2 days before and 5 after gives from
     * the 8th at 00:00 and to the 14th at 23:59:59.
     */
    SyncInterval(Time now, int intervalBeforeInDays, int intervalAfterInDays) {
        this.mLast = new Time();

        // Re-parse so that the fields are recalculated before shifting the days.
        now.parse3339(now.format3339(true));

        now.monthDay -= intervalBeforeInDays;
        now.normalize(sIgnoreDst);
        this.mFrom = new Time(now);

        now.allDay = false;
        now.monthDay += (intervalBeforeInDays + intervalAfterInDays);
        now.second--;
        now.normalize(sIgnoreDst);
        this.mTo = new Time(now);
    }

    private void normalizeAll() {
        mLast.normalize(sIgnoreDst);
        mFrom.normalize(sIgnoreDst);
        mTo.normalize(sIgnoreDst);
    }

    public Time getFrom() {
        return mFrom;
    }

    public Time getTo() {
        return mTo;
    }

    public Time getLast() {
        return mLast;
    }
}

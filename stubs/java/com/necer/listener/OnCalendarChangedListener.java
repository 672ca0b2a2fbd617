/* Stand-in for NCalendar's OnCalendarChangedListener: the calendar reports its date here. */
package com.necer.listener;

import com.necer.entity.NDate;

public interface OnCalendarChangedListener {

    void onCalendarDateChanged(NDate date, boolean isClick);

    void onCalendarStateChanged(boolean isMonthSate);
}

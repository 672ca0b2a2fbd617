/* Stand-in for NCalendar's NDate (the calendar library is not served by any registry): a picked date. */
package com.necer.entity;

import java.time.LocalDate;

public class NDate {

    /** toString gives yyyy-MM-dd. */
    public LocalDate localDate;

    public NDate(LocalDate localDate) {
        this.localDate = localDate;
    }
}

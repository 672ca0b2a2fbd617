/*
 * Stand-in for NCalendar's Miui10Calendar (a calendar renderer, not served by any registry): a
 * plain view that holds the selected date and the painter's marks. Like the real one it reports
 * today's date to the listener once that is set, and a date picked with jumpDate after that.
 */
package com.necer.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.necer.entity.NDate;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.painter.InnerPainter;

import java.time.LocalDate;

public class Miui10Calendar extends View {

    private final InnerPainter painter = new InnerPainter();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCalendarChangedListener listener;
    private LocalDate selected = LocalDate.now();

    public Miui10Calendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        this.listener = listener;
        listener.onCalendarDateChanged(new NDate(selected), false);
    }

    /** Picks a date, given as yyyy-MM-dd. */
    public void jumpDate(String date) {
        selected = LocalDate.parse(date);
        invalidate();
        if (listener != null) {
            listener.onCalendarDateChanged(new NDate(selected), true);
        }
    }

    public InnerPainter getCalendarPainter() {
        return painter;
    }

    public void notifyAllView() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = paint.getTextSize();
        canvas.drawText(selected.toString(), x, 2 * x, paint);
        for (String date : painter.getReplaceLunarStrMap().keySet()) {
            Integer color = painter.getReplaceLunarColorMap().get(date);
            paint.setColor(color == null ? 0xFF333333 : color);
            canvas.drawText(date.substring(8) + painter.getReplaceLunarStrMap().get(date), x, 4 * paint.getTextSize(), paint);
            x += 4 * paint.getTextSize();
        }
        paint.setColor(0xFF333333);
    }
}

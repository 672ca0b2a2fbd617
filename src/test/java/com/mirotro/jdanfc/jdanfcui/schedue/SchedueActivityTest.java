/*
 * Tests the schedule screen with Robolectric: a calendar above a RecyclerView of the chosen day's
 * tasks. Each test builds the activity and waits for the adapter. Rows are produced by creating
 * and binding a new view holder, so every read reflects the adapter's current data. The tests
 * cover row text and status colours, the month label and calendar marks after a jump to another
 * day, starting an item after choosing a travel time on dragged wheels, opening started and
 * to-be-signed items, navigation through an installed map app, and moving an item to another
 * member. Expected dates are all worked out from the current date.
 */
package com.mirotro.jdanfc.jdanfcui.schedue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotro.jdanfc.R;
import com.mirotro.jdanfc.ServerTest;
import com.mirotro.jdanfc.jdanfcui.bean.Task;
import com.mirotro.jdanfc.jdanfcui.investigation.InvestigationActivity;
import com.necer.calendar.Miui10Calendar;
import com.necer.painter.InnerPainter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SchedueActivityTest extends ServerTest {

    /**
     * Taken once when the class loads; every expected date, mark and month label is derived from
     * it.
     */
    private static final LocalDate TODAY = LocalDate.now();
    private SchedueActivity activity;
    private RecyclerView list;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(SchedueActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
    }

    @Test
    public void showsTheDaysScheduleMonthAndMarks() throws Exception {
        // Status text and colour go together: "未开始" orange, "已开始" green, "待签名" blue.
        assertRow(0, "浦东电力公司", "未开始", R.color.task_orange);
        assertEquals("浦东新区世纪大道100号", text(0, R.id.tv_address));
        assertEquals(TODAY.toString(), text(0, R.id.tv_date));
        assertRow(1, "徐汇燃气站", "已开始", R.color.green);
        assertRow(2, "浦东水务所", "待签名", R.color.Blue);
        assertEquals(label(TODAY), ((TextView) activity.findViewById(R.id.tv_month)).getText().toString());
        InnerPainter painter = (InnerPainter) calendar().getCalendarPainter();
        // Marks are filled in after the month's data loads, so the test waits for today's key
        // before going on.
        waitFor(() -> painter.getReplaceLunarColorMap().containsKey(TODAY.toString()));
        LocalDate day = TODAY.minusDays(2);
        calendar().jumpDate(day.toString());
        // Jumping two days back reloads the day's list, down to one task, and the marks for that
        // day's month.
        waitFor(() -> count() == 1 && painter.getReplaceLunarColorMap().containsKey(day.toString()));
        assertRow(0, "浦东电力公司", "已完成", R.color.green);
        assertEquals(label(day), ((TextView) activity.findViewById(R.id.tv_month)).getText().toString());
        Map<String, Integer> marks = new HashMap<>();
        // Expected marks are green two days back and red for today and tomorrow, keeping only
        // dates in the same month as the jumped-to day; on the 1st, for instance, two days back
        // falls in the previous month, so only that green mark is expected.
        for (int offset : new int[]{-2, 0, 1}) {
            LocalDate date = TODAY.plusDays(offset);
            if (date.getMonth() == day.getMonth()) {
                marks.put(date.toString(), offset == -2 ? Color.GREEN : Color.RED);
            }
        }
        assertEquals(marks, painter.getReplaceLunarColorMap());
        // A marked day also gets a dot as its lunar text.
        assertEquals("●", painter.getReplaceLunarStrMap().get(day.toString()));
        // The counter from answerEmpty is read as the number of queries answered from this point
        // on.
        AtomicInteger answered = answerEmpty();
        calendar().jumpDate(TODAY.toString());
        waitFor(() -> answered.get() == 2); // the day's and the month's query
        // The pause gives the answers time to post their results before the looper is idled.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle(); // their empty answers land without a crash
    }

    @Test
    public void startsAnUnstartedItemWithATravelTime() throws Exception {
        row(0).performClick();
        // Confirming before any time is chosen only shows the prompt toast and leaves the item
        // unstarted.
        find(activity, R.id.tv_sure).performClick();
        assertEquals("请选择路途时间", ShadowToast.getTextOfLatestToast());
        find(activity, R.id.tv_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each wheel is dragged far downward from its top, which rolls it to its first value; hour
        // and minute both end at 00, giving today followed by " 00:00".
        dragToStart(find(activity, R.id.wv_hour));
        dragToStart(find(activity, R.id.wv_minute));
        find(activity, R.id.tv_date_sure).performClick();
        String time = TODAY + " 00:00";
        assertEquals(time, ((TextView) find(activity, R.id.tv_select)).getText().toString());
        find(activity, R.id.tv_sure).performClick();
        waitFor(() -> count() == 3 && text(0, R.id.tv_status).equals("已开始"));
        // The schedule query through ask must hold the exact setout time, so the value was sent
        // and not only shown in the field.
        assertTrue(ask("QueryMySchedualProcess", "userid=zhangsan,date=" + TODAY).contains("\"setoutTime\":\"" + time + "\""));
    }

    @Test
    public void opensStartedAndToBeSignedItems() {
        // Positions 1 and 2 hold T002 and T003 with statuses "1" and "2", and both open the
        // investigation screen rather than the start dialog.
        for (int position = 1; position <= 2; position++) {
            row(position).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(InvestigationActivity.class.getName(), intent.getComponent().getClassName());
            Task task = (Task) intent.getSerializableExtra("task");
            assertEquals("T00" + (position + 1), task.getTaskId());
            assertEquals(String.valueOf(position), task.getStatus());
        }
    }

    @Test
    public void addressNavigatesWithAnInstalledMapApp() {
        // no map app first: the adapter keeps the installed names in a static list
        row(0).findViewById(R.id.tv_address).performClick();
        assertEquals("未安装高德或百度地图", ShadowToast.getTextOfLatestToast());
        PackageInfo map = new PackageInfo();
        map.packageName = "com.autonavi.minimap";
        // With the package installed through the shadow package manager, the next tap finds a map
        // app and fires a route intent instead of the toast.
        shadowOf(activity.getPackageManager()).installPackage(map);
        row(0).findViewById(R.id.tv_address).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The expected route has coordinates 0.0 and the row's address, URI-encoded, as the
        // destination name.
        assertEquals("androidamap://route?sourceApplication=amap&dlat=0.0&dlon=0.0&dname=" + Uri.encode("浦东新区世纪大道100号") + "&dev=0&t=1",
                intent.getDataString());
    }

    @Test
    public void transfersAnItem() throws Exception {
        row(0).performClick();
        // Each poll taps the transfer button again until the member field shows; a click that
        // performClick reports as unhandled also ends the wait.
        waitFor(() -> find(activity, R.id.tv_check) != null || !find(activity, R.id.tv_zhuanyi).performClick());
        find(activity, R.id.tv_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) find(activity, R.id.rv_select)).getChildAt(1).performClick(); // 李四
        find(activity, R.id.tv_ok).performClick();
        find(activity, R.id.tv_confirm).performClick();
        waitFor(() -> "转移任务成功".equals(ShadowToast.getTextOfLatestToast()));
        // Going back to today reloads the list: T001 has left, so two rows stay, led by the former
        // second task, and the other member's schedule now lists it.
        calendar().jumpDate(TODAY.toString());
        waitFor(() -> count() == 2);
        assertEquals("徐汇燃气站", text(0, R.id.tv_company));
        assertTrue(ask("QueryMySchedualProcess", "userid=lisi,date=" + TODAY).contains("T001"));
    }

    private Miui10Calendar calendar() {
        return activity.findViewById(R.id.miui9Calendar);
    }

    private int count() {
        return list.getAdapter().getItemCount();
    }

    private View row(int position) {
        SchedueTaskAdapter adapter = (SchedueTaskAdapter) list.getAdapter();
        // Creating and binding a holder directly gives the view for one position without
        // RecyclerView laying out its children.
        SchedueTaskAdapter.SchedueTaskViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private void assertRow(int position, String company, String status, int colour) {
        assertEquals(company, text(position, R.id.tv_company));
        assertEquals(status, text(position, R.id.tv_status));
        assertEquals(activity.getColor(colour), ((TextView) row(position).findViewById(R.id.tv_status)).getCurrentTextColor());
    }

    private static String label(LocalDate date) {
        // The month has no zero padding, so the third month reads "3月" and not "03月".
        return date.getYear() + "年" + date.getMonthValue() + "月";
    }

    private static void dragToStart(View wheel) {
        // The drag runs from y 0 to a hundred wheel heights below, a downward move that carries
        // the wheel back toward its first entry.
        float far = 100 * wheel.getHeight();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // ACTION_DOWN is 0, so the down event sits at y 0 and the move and up events at the
            // far point; the shared downTime of 0 makes the three one gesture.
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, action == 0 ? 0 : far, 0));
        }
    }
}

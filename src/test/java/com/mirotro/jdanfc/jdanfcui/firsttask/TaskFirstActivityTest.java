/*
 * Drives the task list against the test server; the list arrives asynchronously, so each test
 * opens the screen and waits for its adapter. Tapping an unstarted task opens popups to pick a
 * travel time or transfer the task, and the tests then ask the server whether the change was
 * stored. Tapping a started task opens its investigation page.
 */
package com.mirotro.jdanfc.jdanfcui.firsttask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotro.jdanfc.R;
import com.mirotro.jdanfc.ServerTest;
import com.mirotro.jdanfc.jdanfcui.bean.Task;
import com.mirotro.jdanfc.jdanfcui.investigation.InvestigationActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class TaskFirstActivityTest extends ServerTest {

    private TaskFirstActivity activity;
    private ListView list;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(TaskFirstActivity.class).setup().get();
        list = activity.findViewById(R.id.listview);
        // The tasks come back over HTTP and are posted to the main looper, which waitFor idles
        // until the adapter is set.
        waitFor(() -> list.getAdapter() != null);
    }

    @Test
    public void listsTheUsersTasksWithStatus() {
        assertEquals(3, list.getAdapter().getCount());
        // For an unstarted task the status text and its dot use two different colours; for a
        // started one both use the same colour.
        assertRow(0, "浦东电力公司", "PD-001", "未开始", 0xFFFF8C00, 0xFFE53935);
        assertRow(1, "徐汇燃气站", "XH-002", "已开始", 0xFF2E9E44, 0xFF2E9E44);
    }

    @Test
    public void startsWithAPickedTravelTime() throws Exception {
        row(0).performClick();
        assertPopupWidth(find(R.id.tv_sure), 280);
        // Confirming before a time is picked only shows a toast and leaves the popup open.
        find(R.id.tv_sure).performClick();
        assertEquals("请选择路途时间", ShadowToast.getTextOfLatestToast());
        assertTrue(find(R.id.tv_sure).isShown());
        find(R.id.tv_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View hour = find(R.id.wv_hour);
        View minute = find(R.id.wv_minute);
        // The wheel shows five items, so one item is a fifth of its height; a 250px wheel gives
        // 50px items, and 4.5 items is 225px, the middle of the lowest row.
        float item = hour.getHeight() / 5f;
        // hour: dragged down past its start (00), then a tap on the lowest of five items: 02
        touch(hour, MotionEvent.ACTION_DOWN, 0);
        touch(hour, MotionEvent.ACTION_MOVE, 100 * item);
        touch(hour, MotionEvent.ACTION_UP, 100 * item);
        // The lowest row lies two items below the selected middle row, which holds 00 after the
        // drag, so tapping it selects 02.
        touch(hour, MotionEvent.ACTION_DOWN, 4.5f * item);
        touch(hour, MotionEvent.ACTION_UP, 4.5f * item);
        // minute: dragged down to 00, then back up three items: 03
        touch(minute, MotionEvent.ACTION_DOWN, 0);
        touch(minute, MotionEvent.ACTION_MOVE, 100 * item);
        touch(minute, MotionEvent.ACTION_MOVE, 97 * item);
        touch(minute, MotionEvent.ACTION_UP, 97 * item);
        find(R.id.tv_date_sure).performClick();
        // The picked time is joined to today's date.
        String time = LocalDate.now() + " 02:03";
        assertEquals(time, ((TextView) find(R.id.tv_select)).getText().toString());
        find(R.id.tv_sure).performClick();
        waitFor(() -> text(row(0), R.id.status).equals("已开始"));
        // The server is asked directly, so the check covers what was stored and not only what the
        // list shows.
        assertTrue(ask("QueryTaskListProcess", "userid=zhangsan,type=1").contains("\"setoutTime\":\"" + time + "\""));
    }

    @Test
    public void transfersToTwoMembers() throws Exception {
        row(0).performClick();
        // the team may land after the tasks: tap 转移 until the transfer popup opens
        waitFor(() -> find(R.id.tv_check) != null || !find(R.id.tv_zhuanyi).performClick());
        assertPopupWidth(find(R.id.tv_confirm), 280);
        find(R.id.tv_confirm).performClick();
        assertTrue(find(R.id.tv_confirm).isShown());
        find(R.id.tv_check).performClick();
        // Child 0 is left untouched; children 1 and 2 are ticked.
        for (int member = 1; member <= 2; member++) { // 李四, 王五; the list is shown anew after each tick
            shadowOf(Looper.getMainLooper()).idle();
            ((ViewGroup) find(R.id.rv_select)).getChildAt(member).performClick();
        }
        find(R.id.tv_ok).performClick();
        assertEquals("李四,王五", ((TextView) find(R.id.tv_check)).getText().toString());
        find(R.id.tv_confirm).performClick();
        // The transferred task leaves this user's list, so three rows become two and both popups
        // are gone.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertNull(find(R.id.tv_zhuanyi));
        assertNull(find(R.id.tv_check));
        // The receiving member now finds the transferred task in their own list.
        assertTrue(ask("QueryTaskListProcess", "userid=wangwu,type=1").contains("T001"));
    }

    @Test
    public void opensAStartedTask() {
        // Row 1 is started, so the tap goes straight to the investigation page with the Task as a
        // serializable extra.
        row(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InvestigationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("T002", ((Task) intent.getSerializableExtra("task")).getTaskId());
    }

    private View row(int position) {
        // Builds a fresh, unattached row view on each call, so it reflects the adapter's current
        // data.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void assertRow(int position, String customer, String code, String status, int colour, int dot) {
        View row = row(position);
        assertEquals(customer, text(row, R.id.taskCompany));
        assertEquals(code, text(row, R.id.issue));
        assertEquals(LocalDate.now().toString(), text(row, R.id.tasktime));
        assertEquals(status, text(row, R.id.status));
        assertEquals(colour, ((TextView) row.findViewById(R.id.status)).getCurrentTextColor());
        assertEquals(dot, ((GradientDrawable) row.findViewById(R.id.circle).getBackground()).getColor().getDefaultColor());
    }

    private <T extends View> T find(int id) {
        return find(activity, id);
    }

    private static void touch(View view, int action, float y) {
        // Down time 0 and x fixed at 10; only y varies, in the view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
    }
}

/*
 * Tests the investigation task list with Robolectric. Each test builds the activity and waits
 * until the list has an adapter and the team entry in preferences is non-empty. Rows are then read
 * by asking the adapter for a fresh view of a position. The tests cover the first two-row listing
 * and what it stores in preferences, starting a task once a travel time is entered, and moving a
 * task to another member, which removes it from this list.
 */
package com.mirotro.jdanfc.jdanfcui.investigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotro.jdanfc.R;
import com.mirotro.jdanfc.ServerTest;
import com.mirotro.jdanfc.utils.MyPreference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class TaskInvestigationActivityTest extends ServerTest {

    private TaskInvestigationActivity activity;
    private ListView list;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(TaskInvestigationActivity.class).setup().get();
        list = activity.findViewById(R.id.listview);
        // The adapter and the team preference are awaited together, so no test reads the team
        // entry before it has been written, however the two arrive.
        waitFor(() -> list.getAdapter() != null && !MyPreference.getInstace(activity).getString("loc_normal_team").isEmpty());
    }

    /**
     * Passing a null convertView makes the adapter inflate and bind a new row, so the text
     * reflects the adapter's current data for that position.
     */
    private String status(int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.status)).getText().toString();
    }

    @Test
    public void listsSurveyTasksAndKeepsThem() {
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("未开始", status(0));
        assertEquals("已开始", status(1));
        MyPreference preference = MyPreference.getInstace(activity);
        // Tasks and team are kept in preferences as JSON strings, so each is checked for one
        // quoted key-value pair rather than parsed.
        assertTrue(preference.getString("loc_normal_task").contains("\"taskId\":\"T005\""));
        assertTrue(preference.getString("loc_normal_team").contains("\"userCode\":\"lisi\""));
    }

    @Test
    public void startsWithATravelTime() {
        list.getAdapter().getView(0, null, list).performClick();
        ((TextView) find(activity, R.id.tv_select)).setText("2026-12-18 08:30");
        find(activity, R.id.tv_sure).performClick();
        waitFor(() -> status(0).equals("已开始"));
    }

    @Test
    public void transfersATask() {
        list.getAdapter().getView(0, null, list).performClick();
        find(activity, R.id.tv_zhuanyi).performClick();
        find(activity, R.id.tv_check).performClick();
        // Idling runs the work the click posted, so the member list in rv_select is filled before
        // its second child is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) find(activity, R.id.rv_select)).getChildAt(1).performClick();
        find(activity, R.id.tv_ok).performClick();
        assertEquals("李四", ((TextView) find(activity, R.id.tv_check)).getText().toString());
        find(activity, R.id.tv_confirm).performClick();
        // Once moved, the task leaves this user's list, so the count falls from two to one and the
        // row left is the other task.
        waitFor(() -> list.getAdapter().getCount() == 1);
        View left = list.getAdapter().getView(0, null, list);
        assertEquals("PD-006", ((TextView) left.findViewById(R.id.issue)).getText().toString());
    }
}

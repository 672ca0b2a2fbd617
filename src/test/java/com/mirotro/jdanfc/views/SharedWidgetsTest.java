/*
 * Tests two shared view components with Robolectric, each built on a bare Activity. The refresh
 * footer must show the text it is given. TaskFirstAdapter20210119 must render a customer name,
 * address code, date and status for each task, mapping a null status to "未开始" and "1" to "已开始".
 */
package com.mirotro.jdanfc.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotro.jdanfc.R;
import com.mirotro.jdanfc.jdanfcui.bean.Task;
import com.mirotro.jdanfc.jdanfcui.firsttask.adapter.TaskFirstAdapter20210119;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SharedWidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void refreshFooterShowsItsText() {
        CustomRefreshFooter footer = new CustomRefreshFooter(activity, "加载更多");
        assertEquals("加载更多", ((TextView) footer.getView().findViewById(R.id.tv_refresh_footer)).getText().toString());
    }

    @Test
    public void adapter20210119RendersItsRows() {
        // The adapter gets a plain View and null as its other arguments, since only row rendering
        // is tested.
        TaskFirstAdapter20210119 adapter = new TaskFirstAdapter20210119(activity, new View(activity), null);
        // The two tasks differ in status, null against "1", so both status texts get checked.
        adapter.setList(Arrays.asList(task("甲公司", "A-1", null), task("乙公司", "B-2", "1")));
        ListView parent = new ListView(activity);
        assertEquals(2, adapter.getCount());
        assertRow(adapter.getView(0, null, parent), "甲公司", "A-1", "未开始");
        assertRow(adapter.getView(1, null, parent), "乙公司", "B-2", "已开始");
    }

    /**
     * Every task gets the same date, so each row's date field is compared to one fixed string.
     */
    private static Task task(String customer, String code, String status) {
        Task task = new Task();
        task.setCustomername(customer);
        task.setAddressCode(code);
        task.setDate("2024-05-06");
        task.setStatus(status);
        return task;
    }

    private static void assertRow(View row, String customer, String code, String status) {
        assertEquals(customer, ((TextView) row.findViewById(R.id.taskCompany)).getText().toString());
        assertEquals(code, ((TextView) row.findViewById(R.id.issue)).getText().toString());
        assertEquals("2024-05-06", ((TextView) row.findViewById(R.id.tasktime)).getText().toString());
        assertEquals(status, ((TextView) row.findViewById(R.id.status)).getText().toString());
    }
}

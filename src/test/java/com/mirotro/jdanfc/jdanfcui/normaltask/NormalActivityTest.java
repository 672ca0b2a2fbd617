/*
 * Tests the normal task list screen with Robolectric. Each test opens the screen for a user id
 * stored in preferences, with type extras "1" and 1. Rows are read by having the adapter render a
 * fresh view. The click and type helpers idle the main looper after acting, so work posted by a
 * click or text change runs before the next assertion. The tests cover listing a task and starting
 * it through a confirm dialog and a refresh, opening a task that is already started, creating a
 * survey task through a filtered customer popup and its checks, adding customers for a user who
 * has none, and row rendering in two more adapters.
 */
package com.mirotro.jdanfc.jdanfcui.normaltask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirotro.jdanfc.R;
import com.mirotro.jdanfc.ServerTest;
import com.mirotro.jdanfc.jdanfcui.bean.Task;
import com.mirotro.jdanfc.jdanfcui.investigation.InvestigationActivity;
import com.mirotro.jdanfc.jdanfcui.normaltask.adapter.TaskNormalAdapter;
import com.mirotro.jdanfc.jdanfcui.normaltask.adapter.TeamAdapter;
import com.mirotro.jdanfc.jdanfcui.task_apply.TaskApplyAdapter;
import com.mirotro.jdanfc.utils.MyPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class NormalActivityTest extends ServerTest {

    private NormalActivity activity;
    private ListView list;

    private void open(String user) {
        // The user id goes in before the activity is built, so it is already there when setup
        // runs; "zhangsan" sees three customers and "lisi" sees none.
        MyPreference.getInstace(RuntimeEnvironment.getApplication()).putString("userid", user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalActivity.class).putExtra("type", "1").putExtra("typeInt", 1);
        activity = Robolectric.buildActivity(NormalActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.listview);
        // Only the adapter is awaited, because the tests that follow read rows right away.
        waitFor(() -> list.getAdapter() != null);
    }

    private String text(int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private Spinner customers(int count) {
        // The wait covers both the spinner appearing at all and its adapter settling at exactly
        // count entries, so a filter has finished before its result is used.
        waitFor(() -> find(activity, R.id.spinner_team) != null && ((Spinner) find(activity, R.id.spinner_team)).getCount() == count);
        return find(activity, R.id.spinner_team);
    }

    private void click(int id) {
        find(activity, id).performClick();
        // Without the idle, handlers posted by the click would not yet have run when the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((TextView) find(activity, id)).setText(text);
        // Setting text fires the filter's watcher, and idling lets any posted update reach the
        // spinner.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsAndStartsATaskAfterTheConfirmThenRefreshes() {
        open("zhangsan");
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("浦东电力公司", text(0, R.id.taskCompany));
        assertEquals("未开始", text(0, R.id.status));
        assertEquals("待总结", text(2, R.id.status));
        list.getAdapter().getView(0, null, list).performClick();
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否开始任务?", confirm.getTitleText());
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The toast confirms the start, but the row keeps its old status until the list reloads,
        // which only the autoRefresh below brings about.
        waitFor(() -> "任务开始".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未开始", text(0, R.id.status));
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) activity.findViewById(R.id.rl_refresh)).autoRefresh();
        waitFor(() -> text(0, R.id.status).equals("已开始"));
    }

    @Test
    public void opensAStartedTask() {
        open("zhangsan");
        // Row 1 is already started, so a tap opens the investigation screen with the task as a
        // Serializable extra, with no confirm dialog.
        list.getAdapter().getView(1, null, list).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InvestigationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("T002", ((Task) intent.getSerializableExtra("task")).getTaskId());
    }

    @Test
    public void newSurveyTaskForAFilteredCustomer() {
        open("zhangsan");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.circle_button).getVisibility());
        activity.findViewById(R.id.circle_button).performClick();
        customers(3);
        // A filter that matches nothing leaves zero customers, and confirming then fails on the
        // customer check.
        type(R.id.et_filter, "无此客户");
        customers(0);
        click(R.id.tv_sure);
        assertEquals("客户不能为空", ShadowToast.getTextOfLatestToast());
        type(R.id.et_filter, "浦东");
        // Filtering by the district text keeps two customers, and confirming with no address now
        // fails on the address check instead.
        Spinner spinner = customers(2);
        click(R.id.tv_sure);
        assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());
        // Index 1 of the two filtered customers is the one the new task must carry as C003.
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        type(R.id.ed_address, "浦东新区张杨路9号");
        click(R.id.tv_sure);
        // The new task is added at the end, so the count goes from three to four and it is read at
        // index 3 of the adapter's list.
        waitFor(() -> list.getAdapter().getCount() == 4);
        Task task = ((TaskNormalAdapter) list.getAdapter()).getList().get(3);
        assertEquals("C003 浦东水务所 浦东新区张杨路9号 未开始", task.getCustomerId() + " " + task.getCustomername() + " "
                + task.getAddress() + " " + text(3, R.id.status));
    }

    @Test
    public void addsCustomersWhenThereAreNoneAndFromThePopup() {
        open("lisi");
        activity.findViewById(R.id.circle_button).performClick();
        waitFor(() -> find(activity, R.id.et_add_customer) != null);
        // For a user with no customers, the toast shows and the add-customer field appears without
        // a tap on the add button; its popup is checked against a width of 280.
        assertEquals("未找到客户信息，需新建客户", ShadowToast.getTextOfLatestToast());
        assertPopupWidth(find(activity, R.id.et_add_customer), 280);
        type(R.id.et_add_customer, "静安热力站");
        click(R.id.tv_sure);
        Spinner chosen = customers(1);
        // A positive width shows the spinner was laid out as well as filled.
        assertTrue(chosen.getWidth() > 0);
        assertEquals("静安热力站", ((TextView) chosen.getSelectedView().findViewById(R.id.textview)).getText().toString());
        // The second customer goes in through the add button beside the spinner and lands at index
        // 1 after the first.
        click(R.id.btn_add_customer);
        type(R.id.et_add_customer, "长宁供水站");
        click(R.id.tv_sure);
        assertEquals("长宁供水站", ((TextView) customers(2).getAdapter().getView(1, null, null).findViewById(R.id.textview)).getText().toString());
    }

    @Test
    public void taskApplyAndTeamAdaptersRenderTheirRows() {
        open("zhangsan");
        // The apply adapter gets the main list's own task list to check its row binding; its
        // callback does nothing.
        TaskApplyAdapter tasks = new TaskApplyAdapter(activity, () -> { });
        tasks.setList(((TaskNormalAdapter) list.getAdapter()).getList());
        assertEquals("徐汇燃气站", ((TextView) tasks.getView(1, null, list).findViewById(R.id.taskCompany)).getText());
        TeamAdapter teams = new TeamAdapter(activity);
        // Gson reads this lenient JSON, with unquoted keys and single quotes, into two TeamInfo
        // items whose names the rows show.
        teams.setList(new Gson().fromJson("[{teamName:'一队'},{teamName:'二队'}]", new TypeToken<java.util.List<com.mirotro.jdanfc.jdanfcui.bean.TeamInfo>>() { }.getType()));
        assertEquals("二队", ((TextView) teams.getView(1, null, list).findViewById(R.id.textview)).getText());
    }
}

/*
 * Tests the team map and a member's path screen with Robolectric; both draw on a Baidu MapView.
 * members gathers the team map's markers whose extra bundle holds a TeamMap under "info" and keys
 * them by name in sorted order. path opens the team map, taps a member's marker and builds
 * PathActivity from the intent that tap started. route waits until the path map holds exactly one
 * polyline and two markers, with the given number of points, since drawing follows the data load.
 * The tests cover member positions, a member with no history, route order, colour, end markers and
 * fitted bounds, and a route reloaded for a chosen date range.
 */
package com.mirotro.jdanfc.jdanfcui.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLngBounds;
import com.mirotro.jdanfc.R;
import com.mirotro.jdanfc.ServerTest;
import com.mirotro.jdanfc.jdanfcui.bean.TeamMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TeamActivityTest extends ServerTest {

    private static BaiduMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.map_view)).getMap();
    }

    /** The team map's markers that carry a member, by the member's name. */
    private static Map<String, Marker> members(TeamActivity team) {
        // A TreeMap keeps names sorted, so keySet prints in a fixed order.
        Map<String, Marker> members = new TreeMap<>();
        for (Overlay overlay : map(team).getOverlays()) {
            // Every overlay is cast to Marker, which holds on the team map because it carries only
            // member markers.
            Bundle info = ((Marker) overlay).getExtraInfo();
            if (info.containsKey("info")) {
                members.put(((TeamMap) info.getSerializable("info")).getName(), (Marker) overlay);
            }
        }
        return members;
    }

    /** Opens the team map, taps the member's marker and starts the path screen that the tap asks for. */
    private PathActivity path(String name) {
        // A new team activity is built on each call, so each path test starts from a freshly
        // loaded map.
        TeamActivity team = Robolectric.buildActivity(TeamActivity.class).setup().get();
        waitFor(() -> !members(team).isEmpty());
        members(team).get(name).performClick();
        Intent intent = shadowOf(team).getNextStartedActivity();
        assertEquals(PathActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(name, ((TeamMap) intent.getSerializableExtra("path")).getName());
        // The path screen is built from the very intent the tap started, so it gets the TeamMap
        // under "path" just as the marker passed it.
        return Robolectric.buildActivity(PathActivity.class, intent).setup().get();
    }

    private static List<Overlay> route(PathActivity path, int points) {
        // The polyline is expected first, then the start and end markers; the point count tells
        // the first route from a reloaded one.
        waitFor(() -> map(path).getOverlays().size() == 3
                && ((Polyline) map(path).getOverlays().get(0)).getPoints().size() == points);
        return map(path).getOverlays();
    }

    @Test
    public void teamMembersAreMarkedAtTheirPositions() {
        TeamActivity team = Robolectric.buildActivity(TeamActivity.class).setup().get();
        waitFor(() -> !members(team).isEmpty());
        Map<String, Marker> members = members(team);
        assertEquals("[张三, 李四]", members.keySet().toString()); // 王五 has no position
        assertEquals(2, map(team).getOverlays().size()); // one marker a member
        // These strings are latitude and longitude joined by a comma, as the marker positions
        // print.
        assertEquals("31.2304,121.4737", members.get("张三").getPosition().toString());
        assertEquals("31.24,121.48", members.get("李四").getPosition().toString());
    }

    @Test
    public void aMemberWithoutHistoryShowsNoRoute() {
        PathActivity path = path("李四");
        // The toast comes only after the history request returns, so it is awaited rather than
        // checked at once.
        waitFor(() -> "无行动路线数据".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(map(path).getOverlays().isEmpty());
    }

    @Test
    public void thePathIsDrawnAsARouteInTimeOrder() {
        PathActivity path = path("张三");
        List<Overlay> route = route(path, 3);
        Polyline line = (Polyline) route.get(0);
        // yesterday 09:00, 12:00, 15:00 (the server lists them out of order)
        assertEquals("[31.2304,121.4737, 31.22,121.46, 31.235,121.49]", line.getPoints().toString());
        assertEquals(0xFF0099CC, line.getColor());
        Marker start = (Marker) route.get(1);
        Marker end = (Marker) route.get(2);
        // The start and end markers are told apart by the drawable resource behind their icons.
        assertEquals(R.drawable.ic_me_history_startpoint, start.getIcon().getResourceId());
        assertEquals("31.2304,121.4737", start.getPosition().toString());
        assertEquals(R.drawable.ic_me_history_finishpoint, end.getIcon().getResourceId());
        assertEquals("31.235,121.49", end.getPosition().toString());
        // Southwest takes the lowest latitude and longitude of the three points and northeast the
        // highest: latitudes 31.22 to 31.235 and longitudes 121.46 to 121.49.
        LatLngBounds bound = map(path).getMapStatus().bound; // the map fitted to the route
        assertEquals("31.22,121.46 31.235,121.49", bound.southwest + " " + bound.northeast);
    }

    @Test
    public void theDateDialogsRangeReloadsThePath() {
        PathActivity path = path("张三");
        route(path, 3);
        path.findViewById(R.id.circle_button).performClick();
        // The date form is a popup window, reached through the application shadow rather than the
        // activity's dialogs.
        View dialog = shadowOf(path.getApplication()).getLatestPopupWindow().getContentView();
        assertPopupWidth(dialog, 280);
        pick(dialog, R.id.ed_start, LocalDate.now().minusDays(3));
        pick(dialog, R.id.ed_end, LocalDate.now());
        dialog.findViewById(R.id.tv_sure).performClick();
        // three days ago 10:00 now leads the route; of its 12 inner positions, every second one is a pass-by node
        assertEquals("31.2,121.4", ((Polyline) route(path, 8).get(0)).getPoints().get(0).toString());
    }

    private static void pick(View dialog, int field, LocalDate date) {
        dialog.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from zero, hence getMonthValue minus one.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the picker's callback write the field before it is read back as an ISO date.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(date.toString(), ((EditText) dialog.findViewById(field)).getText().toString());
    }
}

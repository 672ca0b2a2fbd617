/*
 * Drives the launcher screen against ServerTest's per-test server, checking that each button opens
 * the right screen and that the typed user id is kept, then checks that the DES helper decodes
 * only what its own key encoded.
 */
package com.mirotro.jdanfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.mirotro.jdanfc.http.utils.DesServiceImp;
import com.mirotro.jdanfc.jdanfcui.firsttask.TaskFirstActivity;
import com.mirotro.jdanfc.jdanfcui.investigation.TaskInvestigationActivity;
import com.mirotro.jdanfc.jdanfcui.normaltask.NormalActivity;
import com.mirotro.jdanfc.jdanfcui.schedue.SchedueActivity;
import com.mirotro.jdanfc.jdanfcui.team.TeamActivity;
import com.mirotro.jdanfc.utils.MyPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LauncherActivityTest extends ServerTest {

    @Test
    public void launcherSavesTheUserIdAndOpensEachScreen() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        EditText userid = activity.findViewById(R.id.et_userid);
        // ServerTest stores this user id before each test, and the field starts with it.
        assertEquals("zhangsan", userid.getText().toString());
        // The spaces check that the saved value is trimmed, as the final assertion expects.
        userid.setText(" lisi ");
        // buttons and screens are parallel arrays: the i-th click must start the i-th screen.
        int[] buttons = {R.id.btn_tasks, R.id.btn_normal, R.id.btn_survey, R.id.btn_schedule, R.id.btn_team};
        Class<?>[] screens = {TaskFirstActivity.class, NormalActivity.class, TaskInvestigationActivity.class,
                SchedueActivity.class, TeamActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Only the normal-task screen receives the type extras, once as text and once as an
            // int.
            if (screens[i] == NormalActivity.class) {
                assertEquals("1", intent.getStringExtra("type"));
                assertEquals(1, intent.getIntExtra("typeInt", 0));
            }
        }
        assertEquals("lisi", MyPreference.getInstace(activity).getString("userid"));
    }

    @Test
    public void desRoundTripsWithTheSharedKeyOnly() throws Exception {
        // encode returns hex in upper case, which the next line checks against its own upper-cased
        // form.
        String hex = new DesServiceImp("YOUR_DES_KEY").encode("张三 2026-12-18");
        assertEquals(hex.toUpperCase(), hex);
        assertEquals("张三 2026-12-18", new DesServiceImp("YOUR_DES_KEY").decode(hex));
        DesServiceImp other = new DesServiceImp("OTHER_KEY");
        assertNotEquals(hex, other.encode("张三 2026-12-18"));
        // A different key does not just give other text: decoding fails with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> other.decode(hex));
    }
}

/*
 * Shows the saved user id for editing. Every screen button routes to open(), which saves the
 * trimmed id and then starts the screen matching the button's id.
 */
package com.mirotro.jdanfc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mirotro.jdanfc.jdanfcui.firsttask.TaskFirstActivity;
import com.mirotro.jdanfc.jdanfcui.investigation.TaskInvestigationActivity;
import com.mirotro.jdanfc.jdanfcui.normaltask.NormalActivity;
import com.mirotro.jdanfc.jdanfcui.schedue.SchedueActivity;
import com.mirotro.jdanfc.jdanfcui.team.TeamActivity;
import com.mirotro.jdanfc.utils.MyPreference;

/**
 * The start: takes the user id (saved as "userid") and opens each screen.
 */
public class LauncherActivity extends Activity {

    private EditText et_userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        et_userid = (EditText) findViewById(R.id.et_userid);
        // MyPreference returns an empty string for a missing key, so on first launch the field
        // starts blank.
        et_userid.setText(MyPreference.getInstace(this).getString("userid"));
    }

    /** Each screen button's android:onClick. */
    public void open(View button) {
        // Saved on every button press, before the next screen starts, so the stored id is always
        // the field's latest trimmed value.
        MyPreference.getInstace(this).putString("userid", et_userid.getText().toString().trim());
        int id = button.getId();
        Intent intent = new Intent();
        // These are separate ifs, not else-ifs. The button ids differ, so at most one of them sets
        // the target class.
        if (id == R.id.btn_tasks) intent.setClass(this, TaskFirstActivity.class);
        if (id == R.id.btn_survey) intent.setClass(this, TaskInvestigationActivity.class);
        // Only the normal-task screen gets extras: "type" as the string "1" and "typeInt" as the
        // int 1.
        if (id == R.id.btn_normal) intent.setClass(this, NormalActivity.class).putExtra("type", "1").putExtra("typeInt", 1);
        if (id == R.id.btn_schedule) intent.setClass(this, SchedueActivity.class);
        if (id == R.id.btn_team) intent.setClass(this, TeamActivity.class);
        startActivity(intent);
    }
}

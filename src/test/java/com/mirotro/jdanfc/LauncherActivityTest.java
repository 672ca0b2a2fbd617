package com.mirotro.jdanfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import android.widget.EditText;

import com.mirotro.jdanfc.http.utils.DesServiceImp;
import com.mirotro.jdanfc.utils.MyPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LauncherActivityTest extends ServerTest {

    @Test
    public void launcherSavesTheUserId() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals("zhangsan", ((EditText) activity.findViewById(R.id.et_userid)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_userid)).setText(" lisi ");
        activity.open(activity.findViewById(R.id.et_userid));
        assertEquals("lisi", MyPreference.getInstace(activity).getString("userid"));
    }

    @Test
    public void desRoundTripsWithTheSharedKeyOnly() throws Exception {
        String hex = new DesServiceImp("YOUR_DES_KEY").encode("张三 2026-12-18");
        assertEquals(hex.toUpperCase(), hex);
        assertEquals("张三 2026-12-18", new DesServiceImp("YOUR_DES_KEY").decode(hex));
        DesServiceImp other = new DesServiceImp("OTHER_KEY");
        assertNotEquals(hex, other.encode("张三 2026-12-18"));
        assertThrows(IllegalArgumentException.class, () -> other.decode(hex));
    }
}

/*
 * Drives the two investigation pages and the risk page against the test server, each test starting
 * a page from a Task built by start. link feeds a URL to the page's WebViewClient as a tapped link
 * would, tag delivers an NFC tag through onNewIntent, and choose and chooseOlder call the
 * WebChromeClient's file-chooser hooks and return what the page launched for a result. Results are
 * fed back with receiveResult, and the tests check the next loaded URL or what the callback got.
 * Media answers the MediaStore calls so camera captures get a content URI.
 */
package com.mirotro.jdanfc.jdanfcui.investigation;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.mirotro.jdanfc.R;
import com.mirotro.jdanfc.ServerTest;
import com.mirotro.jdanfc.http.utils.DesServiceImp;
import com.mirotro.jdanfc.jdanfcui.bean.Task;
import com.mirotro.jdanfc.jdanfcui.fxd.FxActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InvestigationActivityTest extends ServerTest {

    /**
     * Query of the work-node page; callers append the workId, 0011 for the task's page and 0013
     * for the risk page.
     */
    private static final String NODE = "?templeId=117100&classname=com.sword.comm.outerprocess.gda.EnterWorkNodeProcess&workId=";
    /**
     * Grants and denies runtime permissions between steps.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private ActivityController<? extends Activity> controller;
    private Activity page;

    /**
     * Gson reads the single-quoted JSON leniently; status and outerEngin pick which URL loads.
     * Each call replaces controller and page, so later helpers act on the newest page.
     */
    private void start(Class<? extends Activity> c, String status, String outerEngin) {
        Task task = new Gson().fromJson("{taskId:'T001',customerId:'C001',status:'" + status + "',workId:'0011',needRisk:'1',outerEngin:'"
                + outerEngin + "',outerUrl:'/web/outer'}", Task.class);
        controller = Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra("task", task)).setup();
        page = controller.get();
    }

    private ShadowWebView web() {
        return shadowOf((WebView) page.findViewById(R.id.webview));
    }

    private void link(String path) {
        // Calling shouldOverrideUrlLoading directly mimics a link tapped inside the page, without
        // real navigation.
        web().getWebViewClient().shouldOverrideUrlLoading((WebView) page.findViewById(R.id.webview), server.url() + path);
    }

    private void tag() {
        // Arrives through newIntent, that is onNewIntent on the running page, carrying a four-byte
        // tag ID.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, new byte[]{0x53, (byte) 0xCE, 0x3B, 0x36}));
    }

    private static String des(String plain) throws Exception {
        // Uses the same key as the pages, so expected URLs are built the way the pages build them.
        return new DesServiceImp("YOUR_DES_KEY").encode(plain);
    }

    @Test
    public void loadsTheWorkPageOfTheTask() {
        start(InvestigationActivity.class, "1", "0");
        // Status 1 with outerEngin 0 loads /web plus the node query, user, customer and task; the
        // random value varies, so only the prefix is compared.
        assertTrue(web().getLastLoadedUrl().startsWith(server.url() + "/web" + NODE + "0011&userId=zhangsan&customerId=C001&taskId=T001&random="));
        start(InvestigationActivity.class, "1", "1");
        // With outerEngin 1 the task's outerUrl, /web/outer, replaces /web.
        assertTrue(web().getLastLoadedUrl().startsWith(server.url() + "/web/outer" + NODE + "0011&userId=zhangsan"));
        start(InvestigationActivity.class, "2", "1");
        // Status 2 loads the job page by task code instead, with no random part.
        assertEquals(server.url() + "/job?taskcode=T001&userid=zhangsan", web().getLastLoadedUrl());
        start(InvestigationActivity2.class, "1", "1");
        // The second page ignores outerEngin 1 and still loads /web.
        assertTrue(web().getLastLoadedUrl().startsWith(server.url() + "/web" + NODE + "0011&userId=zhangsan"));
        WebView view = page.findViewById(R.id.webview);
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, view.getSettings().getMixedContentMode());
    }

    @Test
    public void scanLinkOpensTheScannerAndLoadsItsResult() throws Exception {
        for (Class<? extends Activity> c : Arrays.asList(InvestigationActivity.class, InvestigationActivity2.class)) {
            start(c, "1", "0");
            app.denyPermissions(CAMERA);
            link("/web?scanqrcode=M1");
            assertEquals("相机权限获取失败", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(page).getNextStartedActivityForResult());
            app.grantPermissions(CAMERA);
            link("/web?scanqrcode=M1");
            IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
            // Request code 10 and the scanner's class name identify the launch.
            assertEquals(10, scan.requestCode);
            assertEquals("com.uuzuche.lib_zxing.activity.CaptureActivity", scan.intent.getComponent().getClassName());
            // result_type 1 with text QR-42 after scanqrcode=M1 loads /web?sc=<DES of
            // QR-42>&param=M1&ewm=1: the scanned text encrypted, and the link's value passed back.
            shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result_type", 1).putExtra("result_string", "QR-42"));
            assertEquals(server.url() + "/web?sc=" + des("QR-42") + "&param=M1&ewm=1", web().getLastLoadedUrl());
            // Any other result_type gives the parse-failure toast.
            shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result_type", 2));
            assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void linksLoadInPlaceOrArmTheNfcReader() throws Exception {
        // The tag's ID as lowercase hex, encrypted, in the same URL shape a scan result produces.
        String sc = server.url() + "/web?sc=" + des("53ce3b36") + "&param=M2&ewm=1";
        start(InvestigationActivity.class, "1", "0");
        link("/web?next=1");
        assertEquals(server.url() + "/web?next=1", web().getLastLoadedUrl());
        // No reader is armed yet, so the tag leaves the page where it is.
        tag();
        assertEquals(server.url() + "/web?next=1", web().getLastLoadedUrl());
        // smxp=M2 arms the reader; the next tag loads the sc URL with M2 as param.
        link("/web?smxp=M2");
        tag();
        assertEquals(sc, web().getLastLoadedUrl());
        // smxp_yiwu instead loads a fixed task page with the encrypted ID as unicode.
        link("/web?smxp_yiwu=M3");
        tag();
        assertEquals(server.url() + "/main/gdaNewApp/pages/task.html?unicode=" + des("53ce3b36"), web().getLastLoadedUrl());
        link("/web?returnpagea=1");
        assertTrue(page.isFinishing());
        start(InvestigationActivity2.class, "1", "0");
        link("/web?smxp=M2");
        tag();
        assertEquals(sc, web().getLastLoadedUrl());
    }

    @Test
    public void fileChooserHandsBackTheImageRecompressed() throws Exception {
        // Makes decoding fail for bytes that are not an image, so the broken file below really
        // cannot be read.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Registers Media under the authority media, so MediaStore URIs reach it.
        Robolectric.setupContentProvider(Media.class, "media");
        List<Uri[]> got = new ArrayList<>();
        start(InvestigationActivity.class, "1", "0");
        choose(got);
        assertEquals("相机权限获取失败", ShadowToast.getTextOfLatestToast());
        // Without camera permission the callback gets null; removing that entry makes later
        // results land at indexes 0 to 4.
        assertNull(got.remove(0));
        app.grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        IntentForResult picker = choose(got);
        assertEquals(2, picker.requestCode);
        assertEquals("com.donkingliang.imageselector.ImageSelectorActivity", picker.intent.getComponent().getClassName());
        File picked = jpeg(new File(page.getCacheDir(), "picked.jpg"));
        ArrayList<String> paths = new ArrayList<>(List.of(picked.getPath()));
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        // The picked path comes back as a file URI, and the file itself is rewritten as PNG.
        assertArrayEquals(new Uri[]{Uri.fromFile(picked)}, got.get(0));
        assertPng(picked);
        shadowOf(page).receiveResult(choose(got).intent, Activity.RESULT_CANCELED, null);
        // A cancel still answers the callback, with an empty array rather than null.
        assertEquals(0, got.get(1).length);
        File broken = new File(page.getCacheDir(), "broken.jpg");
        Files.writeString(broken.toPath(), "no image");
        shadowOf(page).receiveResult(choose(got).intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", new ArrayList<>(List.of(broken.getPath()))));
        // A file that cannot be decoded gives an empty array and is left as it was.
        assertEquals(0, got.get(2).length);
        assertEquals("no image", Files.readString(broken.toPath()));

        start(InvestigationActivity2.class, "1", "0");
        IntentForResult chooser = choose(got);
        // The second page wraps its picker in a system chooser whose first extra intent is a
        // camera capture.
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test writes the camera's photo to the path the page passed to Media.call.
        File photo = jpeg(new File(Media.scanned));
        // RESULT_OK without data means the camera was used: the callback gets the content URI
        // Media returned, and the photo is rewritten as PNG.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{Uri.parse("content://media/external/images/media/7")}, got.get(3));
        assertPng(photo);
        Uri gallery = Uri.parse("content://media/external/images/media/3");
        // A result carrying data is a gallery pick, handed back unchanged.
        shadowOf(page).receiveResult(choose(got).intent, Activity.RESULT_OK, new Intent().setData(gallery));
        assertArrayEquals(new Uri[]{gallery}, got.get(4));
    }

    /**
     * Both pages also answer the older single-URI chooser, where a camera photo comes back as a
     * file URI, not the content URI.
     */
    @Test
    public void olderFileChooserHandsBackThePhotoOrThePickedImage() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Robolectric.setupContentProvider(Media.class, "media");
        app.grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        for (Class<? extends Activity> c : Arrays.asList(InvestigationActivity.class, InvestigationActivity2.class)) {
            start(c, "1", "0");
            List<Uri> got = new ArrayList<>();
            IntentForResult chooser = chooseOlder(got);
            File photo = jpeg(new File(Media.scanned));
            shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, null);
            assertEquals(Uri.fromFile(photo), got.get(0));
            Uri gallery = Uri.parse("content://media/external/images/media/3");
            shadowOf(page).receiveResult(chooseOlder(got).intent, Activity.RESULT_OK, new Intent().setData(gallery));
            assertEquals(gallery, got.get(1));
        }
    }

    private IntentForResult chooseOlder(List<Uri> got) throws Exception {
        Object client = web().getWebChromeClient();
        // openFileChooser is not declared on WebChromeClient, so it is found by reflection on the
        // page's client, which must declare it public.
        client.getClass().getMethod("openFileChooser", ValueCallback.class).invoke(client, (ValueCallback<Uri>) got::add);
        return shadowOf(page).getNextStartedActivityForResult();
    }

    private IntentForResult choose(List<Uri[]> got) {
        web().getWebChromeClient().onShowFileChooser(null, (ValueCallback<Uri[]>) got::add, null);
        return shadowOf(page).getNextStartedActivityForResult();
    }

    /**
     * Writes a solid 40 by 30 image as JPEG at quality 90, so a PNG header afterwards shows the
     * page re-encoded it.
     */
    private static File jpeg(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E9E44);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static void assertPng(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            // Every PNG file starts with these four bytes, 0x89 followed by PNG.
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, in.readNBytes(4));
        }
    }

    /**
     * The risk button starts FxActivity with a url extra for node 0013; that page loads the url as
     * given, and its back button finishes it.
     */
    @Test
    public void riskButtonOpensTheRiskPage() {
        start(InvestigationActivity.class, "1", "0");
        page.findViewById(R.id.circle_button).performClick();
        Intent risk = shadowOf(page).getNextStartedActivity();
        String url = risk.getStringExtra("url");
        assertTrue(url.startsWith(server.url() + "/web" + NODE + "0013&userId=zhangsan&customerId=C001&taskId=T001&random="));
        page = Robolectric.buildActivity(FxActivity.class, risk).setup().get();
        assertEquals(url, web().getLastLoadedUrl());
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
    }

    /** MediaStore under test: the scanned file (the camera's output) gets id 7, which every image query finds. */
    public static class Media extends ContentProvider {
        static String scanned;
        public boolean onCreate() { return true; }
        /**
         * Records the path passed as arg and answers with the id-7 content URI under EXTRA_STREAM.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"));
            return out;
        }
        /**
         * One row holding 7, whatever columns were asked for.
         */
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{7});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }
}

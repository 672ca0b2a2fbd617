/*
 * Shows a task's web page in a WebView and lets the page hand work back to native code. Links that
 * carry marker words start a QR scan, arm a single NFC tag read, or close the screen. The scanned
 * text or tag ID is DES-encoded and loaded back into the page as a new URL. The page's file inputs
 * open a chooser between the camera and the gallery. The camera file path and URI are kept in
 * fields so onActivityResult can shrink and rewrite the photo, then pass a URI to whichever
 * WebView callback is waiting. NFC foreground dispatch runs between onResume and onPause, and a
 * MIFARE Classic card in the launching intent is dumped block by block with the default key.
 */
package com.mirotro.jdanfc.jdanfcui.investigation;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentFilter.MalformedMimeTypeException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.barnettwong.dragfloatactionbuttonlibrary.view.DragFloatActionButton;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.mirotro.jdanfc.R;
import com.mirotro.jdanfc.http.utils.DesServiceImp;
import com.mirotro.jdanfc.jdanfcui.bean.Task;
import com.mirotro.jdanfc.jdanfcui.fxd.FxActivity;
import com.mirotro.jdanfc.utils.HttpConfig;
import com.mirotro.jdanfc.utils.MyPreference;
import com.mirotro.jdanfc.utils.ToastUtil;
import com.mirotro.jdanfc.utils.Util;
import com.mirotro.jdanfc.widget.Converter;
import com.mirotro.jdanfc.widget.MifareBlock;
import com.mirotro.jdanfc.widget.MifareClassCard;
import com.mirotro.jdanfc.widget.MifareSector;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import rx.functions.Action1;

public class InvestigationActivity2 extends Activity {
    private WebView webview;
    private String userid;
    private Task task;
    /**
     * Text cut from a scanqrcode or smxp link, sent back later as the param query value once the
     * scan or tag read finishes.
     */
    String desStr = "";
    /**
     * DES encoder for scanned text and tag IDs; if its constructor throws, the trace is printed
     * and the field stays null.
     */
    DesServiceImp ser;
    /**
     * Raised by an smxp link and lowered after one tag is handled, so onNewIntent ignores tags at
     * all other times.
     */
    boolean openxp = false;
    /**
     * Shown and dismissed only through handler messages 0 and 1.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        TextView back = (TextView) findViewById(R.id.back);
        // The stored user ID is put into every page URL built in this class.
        userid = MyPreference.getInstace(InvestigationActivity2.this).getString("userid");
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            ser = new DesServiceImp("YOUR_DES_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The launching intent must carry a Task under the key task, because its needRisk, status
        // and IDs are read at once with no null check.
        task = (Task) getIntent().getSerializableExtra("task");
        DragFloatActionButton fab = (DragFloatActionButton) findViewById(R.id.circle_button);
        // Hides the risk button unless needRisk is exactly "1".
        if (!task.getNeedRisk().equals("1")) fab.setVisibility(View.INVISIBLE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InvestigationActivity2.this, FxActivity.class);
                // The risk page uses the fixed work ID 0013 rather than the task's own, and the
                // random suffix makes each URL distinct.
                intent.putExtra("url", HttpConfig.getUrl() + "?templeId=117100&classname=com.sword.comm.outerprocess.gda.EnterWorkNodeProcess&workId=0013&userId=" + userid + "&customerId=" + task.getCustomerId() + "&taskId=" + task.getTaskId()+ "&random="+Util.getRandom());
                startActivity(intent);
            }
        });
        // Hides the button regardless of the check above, so it starts invisible in every case.
        fab.setVisibility(View.INVISIBLE);
        dialog = new ProgressDialog(this);
        webview = (WebView) findViewById(R.id.webview);
        // Default page for the task's own work node; the random suffix together with LOAD_NO_CACHE
        // keeps every visit from reusing an old copy.
        String url = HttpConfig.getUrl() + "?templeId=117100&classname=com.sword.comm.outerprocess.gda.EnterWorkNodeProcess&workId=" + task.getWorkId() + "&userId=" + userid + "&customerId=" + task.getCustomerId() + "&taskId=" + task.getTaskId()+ "&random="+Util.getRandom();
        // Tasks with status "2" open the job URL instead, keyed only by task code and user ID.
        if (task.getStatus().equals("2"))
            url = HttpConfig.getJobUrl() + "?taskcode=" + task.getTaskId() + "&userid=" + userid;
        webview.loadUrl(url);
        if (Build.VERSION.SDK_INT >= 21) {
            WebSettings webSettings = webview.getSettings();
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        Log.e("url", "" + url);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBlockNetworkImage(false);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.requestFocus();
        // Sends every navigation through mWebViewClient so that marker links are caught before
        // they load.
        webview.setWebViewClient(mWebViewClient);

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            // All three legacy forms hand only the single-URI callback on and ignore the accept
            // type and capture arguments.
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                openFileChooserImpl(uploadFile);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                openFileChooserImpl(uploadFile);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                openFileChooserImpl(uploadFile);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true below makes this activity own filePathCallback. After the
                // permission answer, either the chooser opens or null is delivered, so the page's
                // file input is always released.
                RxPermissions.getInstance(InvestigationActivity2.this)
                        .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    openFileChooserImplForAndroid5(filePathCallback);
                                } else {
                                    ToastUtil.showToast(InvestigationActivity2.this, "相机权限获取失败");
                                    filePathCallback.onReceiveValue(null);
                                }
                            }
                        });
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                // Returning false lets the WebView show the alert its default way.
                return false;
            }
        });

        // Null on devices without NFC; onResume and onPause then skip foreground dispatch.
        mAdapter = NfcAdapter.getDefaultAdapter(this);
        // SINGLE_TOP makes a tag found while this screen is on top come back to this instance
        // through onNewIntent instead of starting a new one.
        mPendingIntent = PendingIntent
                .getActivity(this, 0, new Intent(this, getClass())
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        // Filter for TECH_DISCOVERED with any MIME type, paired with a tech list limited to
        // MifareClassic; enableTagWriteMode passes its own filter instead of these.
        ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        try {
            ndef.addDataType("*/*");
        } catch (MalformedMimeTypeException e) {
            throw new RuntimeException("fail", e);
        }
        mFilters = new IntentFilter[]{ndef,};
        mTechLists = new String[][]{new String[]{MifareClassic.class.getName()}
        };



        // Dumps a MIFARE card if this screen was launched by TECH_DISCOVERED; any other launch
        // intent passes through.
        resolveIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webview = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Handles every navigation itself and always returns true, so the WebView never loads a URL on
     * its own; plain links are reloaded explicitly with view.loadUrl.
     */
    WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.indexOf("scanqrcode") != -1) {
                // Adding 11 skips the ten-letter marker plus one separator character: for
                // ".../scanqrcode=abc", desStr becomes "abc".
                desStr = url.substring(url.indexOf("scanqrcode") + 11, url.length());
                RxPermissions.getInstance(InvestigationActivity2.this)
                        .request(Manifest.permission.CAMERA)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    Intent intent = new Intent(InvestigationActivity2.this,
                                            CaptureActivity.class);
                                    // Request code 10 routes the scan result to the QR branch of
                                    // onActivityResult.
                                    startActivityForResult(intent, 10);
                                } else
                                    ToastUtil.showToast(InvestigationActivity2.this, "相机权限获取失败");
                            }
                        });
            } else if (url.indexOf("smxp") != -1) {
                // Adding 5 skips the four-letter marker plus one separator; for "smxp/42", desStr
                // is "42". Nothing starts here, and the next tag seen by onNewIntent completes the
                // request.
                desStr = url.substring(url.indexOf("smxp") + 5, url.length());
                openxp = true;
            } else if (url.indexOf("returnpagea") != -1) {
                finish();
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    };

    /**
     * Message 0 shows the progress dialog and message 1 dismisses it; other codes are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0:
                        dialog.show();
                        break;

                    case 1:
                        dialog.dismiss();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    private NfcAdapter mAdapter;
    boolean mWriteMode = false;
    private PendingIntent mPendingIntent;
    private IntentFilter ndef;
    private IntentFilter[] mFilters;
    private String[][] mTechLists;


    /**
     * Request codes 1, 2 and 10 are distinct so onActivityResult can tell the legacy chooser, the
     * Android 5 chooser and the QR scan apart.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Callback from the legacy chooser, held until onActivityResult delivers a value and clears
     * it.
     */
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Rewritten by createCameraIntent each time a chooser is built; onActivityResult decodes and
     * overwrites the file at this path.
     */
    private String mCameraFilePath;
    Uri uri;
    /**
     * Stores the array callback, then opens a chooser whose main intent picks an image and whose
     * extra choice is camera capture; the answer returns with request code 2.
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");
        Intent chooserIntent = createChooserIntent(createCameraIntent());
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
        Log.e("jinrul", "ma");
    }

    /**
     * Same chooser for the single-URI callback, answered with request code 1.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooserIntent = createChooserIntent(createCameraIntent());
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }

    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            Log.e("onActivityResult", "111");
            if (null == mUploadMessage) {
                return;
            }
            Log.e("onActivityResult", "222");
            // Two-pass decode: the first pass reads only the camera file's dimensions, and the
            // second decodes a downsampled bitmap.
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mCameraFilePath, option);
            option.inJustDecodeBounds = false;
            // Sample size is height over 500, truncated: a 3000-pixel-high photo gives 6, and a
            // 400-pixel one gives 0, which is raised to 1.
            int be = (int) (option.outHeight / 500f);
            if (be <= 0) {
                be = 1;
            }
            option.inSampleSize = be;
            Bitmap bitmap = BitmapFactory.decodeFile(mCameraFilePath, option);
            // A null bitmap means no readable photo exists at the camera path, for example after a
            // gallery pick; the picked URI, or null, is delivered instead.
            if (bitmap == null) {
                mUploadMessage.onReceiveValue(data == null || resultCode != Activity.RESULT_OK ? null : data.getData());
                mUploadMessage = null;
                return;
            }
            File file = new File(mCameraFilePath);
            if (mCameraFilePath != null && !mCameraFilePath.equals("")) {
                File mfile = new File(mCameraFilePath);
                Uri localUri = Uri.fromFile(mfile);
                // Asks the media scanner to index the photo so that it shows up in the gallery.
                Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
                sendBroadcast(localIntent);
            }
            FileOutputStream output = null;
            try {
                output = new FileOutputStream(file);
                // Overwrites the camera JPEG path with PNG bytes of the downsampled bitmap; PNG is
                // lossless, so the quality value 50 has no effect.
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 50, output)) {
                    output.flush();
                }
                output.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Not OK gives null; OK with no data URI gives the camera uri from createCameraIntent;
            // otherwise the picked URI is used.
            Uri result = resultCode != Activity.RESULT_OK ? null : data == null || data.getData() == null ? uri : data.getData();
            Log.e("result1=", "=" + result);
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            Log.e("onActivityResult", "333");
            if (null == mUploadMessageForAndroid5) {
                return;
            }
            Log.e("onActivityResult", "444");
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mCameraFilePath, option);
            option.inJustDecodeBounds = false;
            int be = (int) (option.outHeight / 500f);
            if (be <= 0) {
                be = 1;
            }
            option.inSampleSize = be;
            Bitmap bitmap = BitmapFactory.decodeFile(mCameraFilePath, option);
            File file = new File(mCameraFilePath);
            // A gallery pick returns its URI in data, and that URI is delivered as it is without
            // touching the camera file.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                if (bitmap == null) {
                    // Neither a picked URI nor a decodable photo exists, so an empty array tells
                    // the page nothing was chosen.
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                    return;
                }
                FileOutputStream output = null;
                try {
                    output = new FileOutputStream(file);
                    if (mCameraFilePath != null && !mCameraFilePath.equals("")) {
                        File mfile = new File(mCameraFilePath);
                        Uri localUri = Uri.fromFile(mfile);
                        Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
                        sendBroadcast(localIntent);
                    }
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 50, output)) {
                        output.flush();
                    }
                    output.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.e("result2=", "=" + uri);
                // Turns the camera's file URI into a MediaStore content URI when one is found,
                // before handing it to the WebView.
                uri = file2Content(uri);
                Log.e("result0000=", "=" + uri);
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{uri});
            }
            // Clears the callback so the next chooser can register a new one.
            mUploadMessageForAndroid5 = null;
        } else if (requestCode == 10) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                    String result = bundle.getString(CodeUtils.RESULT_STRING);
                    // Same URL shape as the NFC path: sc holds the encoded scan text, param holds
                    // desStr, and ewm is 1.
                    String webviewurl = HttpConfig.getUrl() + "?sc=" + ser.encode(result) + "&param=" + desStr + "&ewm=1";
                    Log.e("webviewurl", "=" + webviewurl);
                    webview.loadUrl(webviewurl);
                } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                    Toast.makeText(InvestigationActivity2.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Each call makes a new millisecond-timestamped .jpg path under a DCIM subfolder, stores it in
     * mCameraFilePath and uri, and asks the camera app to write there through EXTRA_OUTPUT.
     */
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "jiadean");
        cameraDataDir.mkdirs();
        mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        uri = Uri.fromFile(new File(mCameraFilePath));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return cameraIntent;
    }


    /**
     * The given intents appear as extra choices; each caller adds the gallery pick as the main
     * EXTRA_INTENT.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择图片来源");
        return chooser;
    }

    /**
     * Looks up the image row whose DATA column equals the decoded file path and builds a content
     * URI from its _ID. A URI that is not a file URI, or a path that matches no row, is returned
     * unchanged.
     */
    private Uri file2Content(Uri file_uri) {
        Uri content_uri = file_uri;
        if (file_uri.getScheme().equals("file")) {
            String file_path = file_uri.getEncodedPath();
            if (file_path != null) {
                file_path = Uri.decode(file_path);
                ContentResolver cr = this.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(Images.ImageColumns.DATA)
                        .append("=")
                        .append("'" + file_path + "'").append(")");
                Cursor cur = cr.query(Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{Images.ImageColumns._ID},
                        buff.toString(), null, null);

                int index = 0;
                // When several rows match, the last _ID read wins.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur
                            .getColumnIndex(Images.ImageColumns._ID));
                }
                cur.close();
                // An index of 0 means no row matched, so content_uri keeps the original file URI.
                if (index != 0) {
                    Uri uri_temp = Uri
                            .parse("content://media/external/images/media/" + index);
                    if (uri_temp != null) {
                        content_uri = uri_temp;
                    }
                }
            }
        }
        return content_uri;
    }

    /**
     * Connects to the MIFARE Classic tag, reads every sector that opens with the default key A,
     * and then renders each stored block as a "Block n : hex" line. The connection is closed in
     * finally even after an IOException.
     */
    void resolveIntent(Intent intent) {
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            Tag mCard = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            MifareClassic mfc = MifareClassic.get(mCard);
            MifareClassCard mMifareClassCard = null;

            try {
                mfc.connect();
                int sectorCount = mfc.getSectorCount();
                mMifareClassCard = new MifareClassCard(sectorCount);
                for (int j = 0; j < sectorCount; ++j) {
                    MifareSector sector = new MifareSector();
                    sector.sectorIndex = j;
                    sector.authorized = mfc.authenticateSectorWithKeyA(j,
                            MifareClassic.KEY_DEFAULT);
                    // only sectors readable with the default key A are stored
                    if (sector.authorized) {
                        // Caps the reads at BLOCKCOUNT so sector.blocks is not overrun; a larger
                        // sector keeps only its first BLOCKCOUNT blocks.
                        int blockCount = Math.min(mfc.getBlockCountInSector(j), MifareSector.BLOCKCOUNT);
                        // sectorToBlock gives the absolute number of the sector's first block, and
                        // idx then counts upward, so blockIndex values are absolute block numbers.
                        int idx = mfc.sectorToBlock(j);
                        for (int i = 0; i < blockCount; i++) {
                            byte[] data = mfc.readBlock(idx);
                            MifareBlock block = new MifareBlock(data);
                            block.blockIndex = idx;
                            sector.blocks[i] = block;
                            ++idx;
                        }
                        mMifareClassCard.setSector(sector.sectorIndex, sector);
                    }
                }
                ArrayList<String> blockLines = new ArrayList<String>();
                byte[] serialNumber = null;
                int blockIndex = 0;
                // Line numbers run on across sectors as k times BLOCKCOUNT plus i, whatever the
                // card's real block numbers are.
                for (int k = 0; k < sectorCount; k++) {
                    MifareSector sector = mMifareClassCard.getSector(k);
                    for (int i = 0; i < MifareSector.BLOCKCOUNT; i++) {
                        byte[] data = sector.blocks[i].getData();
                        blockLines.add("Block " + blockIndex + " : "
                                + Converter.getHexString(data, data.length));
                        ++blockIndex;
                    }
                    if (k == 0)
                        serialNumber = sector.blocks[0].getData();
                }
                String[] msgs = new String[blockLines.size()];
                blockLines.toArray(msgs);
                StringBuffer buffer = new StringBuffer();
                // The serial is rendered as lowercase hex through HexToString.
                buffer.append(HexToString(serialNumber));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (mMifareClassCard != null)
                    mMifareClassCard.debugPrint();
                try {
                    mfc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter == null) {
            return;
        }

        // Foreground dispatch may run only while the activity is resumed, which is why onPause
        // turns it off again.
        enableTagWriteMode();
    }

    /**
     * Sends every discovered tag to mPendingIntent with a TAG_DISCOVERED filter and no tech list,
     * so tags reach onNewIntent while this screen is in front.
     */
    private void enableTagWriteMode() {
        mWriteMode = true;
        IntentFilter tagDetected = new IntentFilter(
                NfcAdapter.ACTION_TAG_DISCOVERED);
        IntentFilter[] mWriteTagFilters = new IntentFilter[]{tagDetected};
        mAdapter.enableForegroundDispatch(this, mPendingIntent,
                mWriteTagFilters, null);

    }


    @Override
    public void onNewIntent(Intent intent) {
        // Tags are ignored unless an smxp link has armed the read.
        if (!openxp)
            return;
        String action = intent.getAction();
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            // The tag UID bytes become hex, are DES-encoded, and are loaded in the same URL shape
            // as a QR result.
            byte[] uid = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
            String data = HexToString(uid);

            String webviewurl = HttpConfig.getUrl() + "?sc=" + ser.encode(data) + "&param=" + desStr + "&ewm=1";
            webview.loadUrl(webviewurl);
            // Lowering the flag means each smxp link consumes exactly one tag.
            openxp = false;
        }

    }

    /**
     * Two lowercase hex digits per byte, with negative bytes shown unsigned: {0x0A, (byte) 0xFF}
     * gives "0aff", and an empty array gives an empty string.
     */
    private String HexToString(byte[] bs) {
        String hex = "";
        for (int i = 0; i < bs.length; i++) {
            hex = hex + String.format("%02x", bs[i]);
        }
        return hex;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter == null) {
            return;
        }
        // Disabling here matches the enable call in onResume, so dispatch never outlives the
        // foreground state.
        mAdapter.disableForegroundDispatch(this);
    }
}

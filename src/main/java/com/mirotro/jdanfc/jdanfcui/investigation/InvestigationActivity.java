/*
 * Shows a task's web page in a WebView and serves the page's requests for native features. The
 * page URL is built from the Task passed in the intent and the stored user id. Page navigations go
 * through mWebViewClient, where marker words in a URL start a QR scan, arm a one-shot NFC tag
 * read, or close the screen. Scan results and tag IDs are DES-encoded by ser and loaded back into
 * the WebView with desStr, the text that followed the marker. File inputs on the page are answered
 * through an image picker or a camera chooser, and the picked file is re-saved before its Uri is
 * returned through the stored callback. NFC foreground dispatch runs only between onResume and
 * onPause.
 */
package com.mirotro.jdanfc.jdanfcui.investigation;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.donkingliang.imageselector.utils.ImageSelector;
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
import java.util.List;

import rx.functions.Action1;

public class InvestigationActivity extends Activity {

    private WebView webview;

    /**
     * Read from the "task" intent extra in onCreate; later lines call its getters without a null
     * check, so the extra must be present.
     */
    private Task task;

    /**
     * Read once from preferences; sent as the userId or userid query parameter in every URL this
     * screen builds.
     */
    private String userid;

    /**
     * Shown and dismissed only by the handler, on message codes 0 and 1.
     */
    ProgressDialog dialog;

    /**
     * 二维码 加密
     */
    DesServiceImp ser;

    /**
     * Holds the text after the last scanqrcode or smxp marker seen by mWebViewClient; it becomes
     * the param value of the URL loaded after a scan or an smxp tag read.
     */
    String desStr = "";

    /**
     * openxp arms onNewIntent for one tag and is cleared after that tag is handled; smxp chooses
     * the URL built from it, 0 for the generic page and 1 for the task page.
     */
    boolean openxp = false;
    int     smxp  = 0;

    /**
     * Pending callback from an older WebView file chooser; set in openFileChooserImpl and set to
     * null once answered in onActivityResult.
     */
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Request codes for the two chooser paths; the QR scanner uses request code 10.
     */
    public static final int   FILECHOOSER_RESULTCODE            = 1;
    public static final int   FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    /**
     * File Uri of the camera output path most recently made by createCameraIntent.
     */
    Uri uri;
    private Uri    localUri;
    private Uri    localUri1;

    /**
     * Pending callback from onShowFileChooser; it must receive a value, or the page's file input
     * stays waiting.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    /**
     * Set by createCameraIntent to a timestamped .jpg path; the Android 5 branch of
     * onActivityResult replaces it with the path returned by the picker.
     */
    private String mCameraFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        TextView back = (TextView) findViewById(R.id.back);
        // Read before the listeners and URLs below, since both URL builders use it.
        userid = MyPreference.getInstace(this).getString("userid");
        //返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        try {
            // If construction throws, the exception is printed and onCreate goes on with ser not
            // assigned; ser is used later in the scan and NFC paths.
            ser = new DesServiceImp("YOUR_DES_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }

        task = (Task) getIntent().getSerializableExtra("task");

        DragFloatActionButton btn = (DragFloatActionButton) findViewById(R.id.circle_button);

        if (!task.getNeedRisk().equals("1")) {
            btn.setVisibility(View.INVISIBLE);
        }

        // Opens FxActivity with a URL that has the same fixed templeId and classname as the page
        // URL, but a fixed workId in place of the task's own.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InvestigationActivity.this, FxActivity.class);


                String url = HttpConfig.getUrl() + "?" +
                        "templeId=" + "117100" +
                        "&classname=" + "com.sword.comm.outerprocess.gda.EnterWorkNodeProcess" +
                        "&workId=" + "0013" +
                        "&userId=" + userid +
                        "&customerId=" + task.getCustomerId() +
                        "&taskId=" + task.getTaskId() +
                        "&random=" + Util.getRandom();

                intent.putExtra("url", url);

                startActivity(intent);
            }
        });

        btn.setVisibility(View.INVISIBLE);

        dialog = new ProgressDialog(this);


        webview = (WebView) findViewById(R.id.webview);
        //如果机身>5.0的话 webview 有些链接不能加载出来
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21, a secure page may load some insecure resources in this mode instead of
            // having them all blocked.
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        String baseUrl = HttpConfig.getUrl();
        // An outer-engine flag of "1" replaces the base with getBaseBaseUrl() plus the task's
        // outer path; any other value, or null, keeps HttpConfig.getUrl().
        if (task != null && task.getOuterEngin() != null && task.getOuterEngin().equals("1")) {
            baseUrl = HttpConfig.getBaseBaseUrl() + task.getOuterUrl();
        }

        WebSettings settings = webview.getSettings();
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        String url = baseUrl + "?" +
                "templeId=" + "117100" +
                "&classname=" + "com.sword.comm.outerprocess.gda.EnterWorkNodeProcess" +
                "&workId=" + task.getWorkId() +
                "&userId=" + userid +
                "&customerId=" + task.getCustomerId() +
                "&taskId=" + task.getTaskId() +
                "&random=" + Util.getRandom();

        //如果已告知 跳转到告知信息
        if (task.getStatus().equals("2")) {
            // A task with status "2" drops the whole URL built above and opens the job URL, which
            // carries only the task code and the user id.
            url = HttpConfig.getJobUrl() + "?taskcode=" + task.getTaskId() + "&userid=" + userid;
        }
        Log.e("url", url + "");
        settings.setJavaScriptEnabled(true);
        // Set before the first load, so every navigation the page starts reaches mWebViewClient.
        webview.setWebViewClient(mWebViewClient);
        webview.loadUrl(url);

        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning false leaves the alert to the WebView's default handling.
                return false;
            }

            // Returning true means this code owns uploadMsg and must answer it: on granted
            // permissions the picker is opened, on denial null is passed so the input is released.
            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {

                    // One Boolean arrives for the whole request, true only if camera and both
                    // storage permissions are granted.
                    RxPermissions.getInstance(InvestigationActivity.this)
                            .request(Manifest.permission.CAMERA, Manifest.permission
                                    .READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        openFileChooserImplForAndroid5(uploadMsg);
                                    } else {
                                        ToastUtil.showToast(InvestigationActivity.this, "相机权限获取失败");
                                        uploadMsg.onReceiveValue(null);
                                    }
                                }
                            });

                return true;
            }

            // 旧版 WebView 的隐藏回调，无法加 @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooserImpl(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooserImpl(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooserImpl(uploadMsg);
            }


        });

        //NFC 设备
        mAdapter = NfcAdapter.getDefaultAdapter(this);

        // mAdapter is null on devices without NFC; onResume and onPause check for that before
        // using it.
        if (mAdapter != null) {
            mAdapter.isEnabled();
        }
        // SINGLE_TOP makes dispatched tag intents reach this running activity through onNewIntent
        // instead of starting a new one.
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                0);
        // Setup an intent filter for all MIME based dispatches
        ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        try {
            // The wildcard type matches any MIME type; the checked exception is turned into a
            // RuntimeException.
            ndef.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new RuntimeException("fail", e);
        }
        mFilters = new IntentFilter[]{
                ndef,
        };
        // Restricts matching to tags that offer MIFARE Classic.
        mTechLists = new String[][]{new String[]{MifareClassic.class.getName()}
        };
        // Handles a launch caused by a tech-discovered intent; any other action makes
        // resolveIntent do nothing.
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
     * createCameraIntent is called only for its effect of setting mCameraFilePath and uri; its
     * intent is not used. The picker then runs with cropping, camera access and single selection
     * under request code 2.
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        createCameraIntent();

        ImageSelector.builder()
                .setCrop(true)
                .useCamera(true)
                .setSingle(true)
                .setViewImage(true)
                .start(this, FILECHOOSER_RESULTCODE_FOR_ANDROID_5); // 打开图片选择

    }

    /**
     * The chooser offers the camera capture as an initial option and a GET_CONTENT image picker as
     * its main intent; the camera writes to the path just stored in mCameraFilePath.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        // 关键在上面的这一行,运用chooser
        Intent chooser = createChooserIntent(createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        startActivityForResult(chooser, FILECHOOSER_RESULTCODE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // This branch reads the camera file at mCameraFilePath whatever option the user took.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            Log.e("onActivityResult", "111");
            if (null == mUploadMessage)
                return;
            Log.e("onActivityResult", "222");

            Bitmap bitmap = null;

            BitmapFactory.Options opts = new BitmapFactory.Options();// 获取缩放比例
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mCameraFilePath, opts);

            opts.inJustDecodeBounds = false;
            // The sample size is the height divided by 500, truncated, with a floor of 1. A 4000
            // px tall photo gives 8 and decodes at 500 px; a 3000 px one gives 6, which the
            // decoder rounds down to 4; a 400 px one gives 0.8, so 1.
            float scaleWidth = opts.outHeight / 500f;

            opts.inSampleSize = (int) scaleWidth > 0 ? (int) scaleWidth : 1;

            // 重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为 false
            bitmap = BitmapFactory.decodeFile(mCameraFilePath, opts);

            // When the camera file can't be decoded, as when a gallery image was picked, the
            // intent's data Uri is returned if the result was OK, otherwise null.
            if (null == bitmap) {
                mUploadMessage.onReceiveValue((intent != null) && (resultCode == RESULT_OK) ? intent.getData() : null);
                mUploadMessage = null;
                return;
            }

            File f = new File(mCameraFilePath);

            // The media scan broadcast makes the file appear in the gallery; localUri is only set
            // when the path is non-empty.
            if (mCameraFilePath != null && !mCameraFilePath.equals("")) {
                localUri = Uri.fromFile(new File(mCameraFilePath));
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        localUri));
            }
            FileOutputStream fos;

            try {
                fos = new FileOutputStream(f);

                // The downscaled bitmap is written as PNG over the same .jpg path; PNG is
                // lossless, so the quality value 50 has no effect.
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos)) {
                    fos.flush();
                }
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.e("result1=", "=" + localUri);
            // The callback gets the file Uri of the rewritten image, and is cleared so a later
            // result can't answer it again.
            mUploadMessage.onReceiveValue(localUri);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessageForAndroid5) {
                return;
            }
            // A null intent, as on cancel, is answered with an empty array so the page's input is
            // released.
            if (intent == null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[0]);
                return;
            }
            // The picker returns its paths in the "select_result" list; with single selection only
            // the first entry is taken.
            String result = intent.getStringArrayListExtra("select_result").get(0);

            mCameraFilePath = result;
            Log.e("mCameraFilePath=", "=" + result);
            // This decode has no sampling, so the image is decoded at full size before being
            // written back as PNG.
            Bitmap bitmap = BitmapFactory.decodeFile(mCameraFilePath);
            if (bitmap == null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[0]);
                mUploadMessageForAndroid5 = null;
                return;
            }

            File f = new File(mCameraFilePath);
            FileOutputStream fos;

            try {
                fos = new FileOutputStream(f);
                if (mCameraFilePath != null && !mCameraFilePath.equals("")) {
                    localUri1 = Uri.fromFile(new File(mCameraFilePath));
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            localUri1));
                }

                if (bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos)) {
                    fos.flush();
                }
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e("result2=", "=" + uri);
            // Converts the camera file Uri to a media content Uri and keeps it in uri; the value
            // handed to the page is localUri1, the file Uri of the selected image.
            uri = file2Content(uri);
            Log.e("result0000=", "=" + localUri1);
            mUploadMessageForAndroid5.onReceiveValue(new Uri[]{localUri1});
            mUploadMessageForAndroid5 = null;
        } else if (requestCode == 10) {
            if (intent == null) {
                return;
            }
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            // 扫码结果: 1 成功, 2 失败
            if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                String result = bundle.getString(CodeUtils.RESULT_STRING);
                // The scanned text goes into sc after DES encoding, desStr goes into param, and
                // ewm=1 is added before the URL is loaded in the page.
                String newurl = HttpConfig.getUrl() + "?sc=" + ser.encode(result) + "&param=" + desStr + "&ewm=1";
                Log.e("newurl", "=" + newurl);
                webview.loadUrl(newurl);
            } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                Toast.makeText(InvestigationActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds DCIM/<subfolder>/<currentTimeMillis>.jpg, creating the folder if needed, and sets
     * mCameraFilePath and uri as side effects that both chooser paths and onActivityResult read.
     */
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File externalDataDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "jiadean");

        cameraDataDir.mkdirs();

        mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System
                .currentTimeMillis() + ".jpg";
        // 把文件地址转换成Uri格式
        uri = Uri.fromFile(new File(mCameraFilePath));
        // 设置系统相机拍摄照片完成后图片文件的存放地址
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return cameraIntent;
    }

    /**
     * The given intents become extra chooser entries; the caller adds the main intent as
     * EXTRA_INTENT.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择图片来源");
        return chooser;
    }

    private Uri file2Content(Uri result) {
        String scheme = result.getScheme();
        if (scheme.equals("file")) {
            String data = result.getEncodedPath();
            if (data != null) {
                // The DATA column holds plain paths, so percent escapes in the encoded path are
                // decoded before matching.
                data = Uri.decode(data);//URL解码

                ContentResolver cr = this.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");

                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID},
                        buff.toString(), new String[]{data}, null);
                if (cur == null) {
                    return result;
                }
                int index = 0;
                int dataIdx = 0;
                cur.moveToFirst();
                // When several rows match, the id of the last one is kept.
                while (!cur.isAfterLast()) {
                    dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    index = cur.getInt(dataIdx);
                    cur.moveToNext();
                }
                cur.close();
                if (index != 0) {
                    result = Uri.parse("content://media/external/images/media/" + index);
                    if (result == null) {
                        return result;
                    }
                }
            }
        }
        return result;
    }

    private NfcAdapter      mAdapter;
    private PendingIntent   mPendingIntent;
    private IntentFilter[]  mFilters;
    private String[][]      mTechLists;
    private IntentFilter    ndef;

    /**
     * For a tech-discovered intent, connects to the tag as MIFARE Classic and reads every sector
     * that opens with the default key A into a MifareClassCard, then formats each block as a
     * "Block n : hex" line. The lines and the serial built here stay local; the card is printed by
     * debugPrint in finally.
     */
    void resolveIntent(Intent intent) {
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {

            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

            // 取得IC卡类型
            MifareClassic classicTag = MifareClassic.get(tag);

            MifareClassCard card = null;

            try {
                classicTag.connect();

                int sectorCont = classicTag.getSectorCount();

                card = new MifareClassCard(sectorCont);

                MifareSector localMifareSector = null;

                for (int sectorIndex = 0; sectorIndex < sectorCont; ++sectorIndex) {

                    localMifareSector = new MifareSector();
                    localMifareSector.sectorIndex = sectorIndex;

                    // 用默认 KeyA 认证扇区
                    localMifareSector.authorized = classicTag.authenticateSectorWithKeyA
                            (sectorIndex, MifareClassic.KEY_DEFAULT);

                    if (localMifareSector.authorized) {
                        // 得到逻辑块的序号数
                        int blockCont = classicTag.getBlockCountInSector(sectorIndex);

                        // 每个扇区最多读取4个block
                        blockCont = Math.min(blockCont, MifareSector.BLOCKCOUNT);

                        // 逻辑块序号转为物理块序号
                        int blockIndex = classicTag.sectorToBlock(sectorIndex);
                        for (int blockCounter = 0; blockCounter < blockCont; ++blockCounter) {

                            // 读物理块the data
                            byte[] blockData = classicTag.readBlock(blockIndex);

                            MifareBlock block = new MifareBlock(blockData);
                            block.blockIndex = blockIndex;
                            blockIndex++;
                            localMifareSector.blocks[blockCounter] = block;
                        }
                        // 设置扇区the data
                        card.setSector(localMifareSector.sectorIndex, localMifareSector);
                    }
                }

                List<String> stringOK = new ArrayList();
                byte[] mysnr = null;
                int blockCounter2 = 0;

                // This pass walks every sector and BLOCKCOUNT blocks in each, numbering lines with
                // one counter across sectors, so sector 1's first block is "Block 4" when
                // BLOCKCOUNT is 4.
                for (int sectorIndex = 0; sectorIndex < sectorCont; sectorIndex++) {

                    MifareSector sectorOK = card.getSector(sectorIndex);

                    for (int blockOK = 0; blockOK < MifareSector.BLOCKCOUNT; blockOK++) {
                        // 在扇区中取出每个逻辑块的数据
                        byte[] blockDataOK = sectorOK.blocks[blockOK].getData();

                        String sectorhex = Converter.getHexString(blockDataOK, blockDataOK.length);
                        String blockhex = "Block " + blockCounter2 + " : ";
                        stringOK.add(blockhex + sectorhex);

                        // 序号得到卡的序列号.
                        if (sectorIndex == 0) {
                            // Block 0 of sector 0 is the manufacturer block, which begins with the
                            // card's UID.
                            mysnr = sectorOK.blocks[0].getData();
                        }
                        ++blockCounter2;
                    }

                }

                String[] text = new String[stringOK.size()];
                stringOK.toArray(text);
                StringBuffer buffer = new StringBuffer();
                buffer.append(HexToString(mysnr));

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs whether the read succeeded or threw IOException, so the tag connection is
                // closed in both cases.
                if (card != null) {
                    card.debugPrint();
                }
                try {
                    classicTag.close();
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
        // Foreground dispatch may only be active while the activity is resumed; onPause disables
        // it again.
        enableTagWriteMode();
    }

    /**
     * Uses a TAG_DISCOVERED filter with no tech list, so any tag seen in the foreground is
     * delivered through mPendingIntent to onNewIntent.
     */
    private void enableTagWriteMode() {
        mWriteMode = true;
        IntentFilter tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        IntentFilter[] filters = new IntentFilter[]{tagDetected};

        mAdapter.enableForegroundDispatch(this, mPendingIntent, filters, null);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Tags are ignored until an smxp URL in the page sets openxp.
        if (!openxp) {
            return;
        }
        String action = intent.getAction();
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) || NfcAdapter
                .ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter.ACTION_TAG_DISCOVERED
                .equals(action)) {
            // EXTRA_ID holds the tag's ID bytes, whatever technology the tag uses.
            byte[] tagId = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
            String hex = HexToString(tagId);
            String newurl = "";
            Log.e("smxp", "=" + smxp + "--" + hex);
            // smxp 0 builds the generic URL with desStr as param; smxp 1 builds the task page URL
            // with only the encoded ID; any other value leaves newurl empty.
            if (smxp == 0) {
                newurl = HttpConfig.getUrl() + "?sc=" + ser.encode(hex) + "&param=" + desStr + "&ewm=1";
            } else if (smxp == 1) {
                Log.e("加密", ser.encode("53CE3B36008E00"));
                newurl = HttpConfig.getBaseBaseUrl() + "/main/gdaNewApp/pages/task.html?unicode=" + ser.encode(hex);
            }
            Log.e("normal11", newurl);
            webview.loadUrl(newurl);
            // Cleared after one tag, so each further read needs the page to arm it again.
            openxp = false;
        }
    }

    //转换16进制
    private String HexToString(byte[] b) {
        // Writes two lowercase hex digits per byte; a Byte formatted with %x is taken as unsigned,
        // so {0x04, (byte) 0xA1} gives "04a1", and an empty array gives "".
        String result = "";
        for (int i = 0; i < b.length; i++) {
            result += String.format("%02x", b[i]);
        }
        return result;
    }

    boolean mWriteMode = false;

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter == null) {
            return;
        }
        // Pairs with enableTagWriteMode in onResume, so tags are not dispatched to this activity
        // while it is paused.
        mAdapter.disableForegroundDispatch(this);
    }

    /**
     * Returns true for every URL, so the WebView never navigates by itself and other URLs are
     * reloaded through view.loadUrl. "smxp_yiwu" is tested before "smxp" because it contains it.
     * Each substring skips the marker plus one separator character: "scanqrcode" is 10 characters
     * with offset 11, "smxp_yiwu" 9 with 10, "smxp" 4 with 5. For example "…smxp?abc" gives desStr
     * "abc".
     */
    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("normal22", "=" + url);
            if (url.indexOf("scanqrcode") != -1) {
                desStr = url.substring(url.indexOf("scanqrcode") + 11, url.length());
                // The scanner opens only if camera permission is granted; its result comes back in
                // onActivityResult under request code 10.
                RxPermissions.getInstance(InvestigationActivity.this)
                        .request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            Intent intent = new Intent(InvestigationActivity.this, CaptureActivity.class);
                            startActivityForResult(intent, 10);
                        } else {
                            ToastUtil.showToast(InvestigationActivity.this, "相机权限获取失败");
                        }
                    }
                });
            } else if (url.indexOf("smxp_yiwu") != -1) {
                desStr = url.substring(url.indexOf("smxp_yiwu") + 10, url.length());
                smxp = 1;
                openxp = true;
                Log.e("normal44", "=" + url);
            } else if (url.indexOf("smxp") != -1) {//NFC
                desStr = url.substring(url.indexOf("smxp") + 5, url.length());
                smxp = 0;
                openxp = true;
                Log.e("normal33", "=" + url);
            } else if (url.indexOf("returnpagea") != -1) {
                // A URL with this marker closes the screen instead of loading anything.
                finish();
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    };

    /**
     * Created on the main thread during activity construction, so messages run on the UI thread;
     * what 0 shows the progress dialog, 1 dismisses it, and other codes do nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final Thread thread = Thread.currentThread();
            if (!thread.isInterrupted()) {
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
}

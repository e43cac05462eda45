/*
 * Shows the user's sharing achievement: avatar, name, time, share count, commission and a QR code.
 * The user can share it or save the page as an image. The data is requested with
 * getPerformanceInfo2 and arrives as a DistBeanShareAchievement event, which bindShareData copies
 * into the views and into commission, later reused in the share title. Saving captures the page on
 * the UI thread, then runs JPEG compression and the gallery write in an AsyncTask, after which
 * messageHandler shows a dialog that can launch WeChat. The save button stays disabled from the
 * tap until the save fails or the dialog is used, and dialogShowing keeps a second dialog from
 * opening.
 */
package com.dranerel.distribution.user.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.commonbusinesslib.share.utils.BarcodeBitmapUtils;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanShareAchievement;
import com.dranerel.lib.base.util.CustomDialog;
import com.dranerel.lib.base.util.DisplayUtils;
import com.dranerel.lib.api.UserRequest;
import com.dranerel.lib.qrcode.QrCodeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TemplateDistDryingAchievementActivity extends ApActivity implements View.OnClickListener {
    private LinearLayout invalidateView;
    private RelativeLayout backView;
    private SimpleDraweeView avatarView;
    private SimpleDraweeView qrCodeView;
    private TextView nameText;
    private TextView timeText;
    private TextView shareCountText;
    private TextView incomeText;
    private TextView saveButton;
    private TextView shareButton;
    private ScrollView scrollView;
    private ImageView logoView;

    private String wxAppId = "YOUR_WX_APP_ID";
    private IWXAPI wxApi;
    /**
     * The directory path is built once, when the class loads, from the external storage root.
     */
    private static final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/download_img/";

    /**
     * Starts as an empty instance so its fields can be read before any response arrives.
     */
    private DistBeanShareAchievement.BeanShareAchievement shareData = new DistBeanShareAchievement.BeanShareAchievement();
    /**
     * Commission text with two decimals; null until bindShareData runs, and "0.00" when the server
     * sends none.
     */
    String commission;  // 收益

    private BarcodeBitmapUtils shareHelper;
    /**
     * True while the saved-image dialog is open, so a repeated message 1 does not open a second
     * one.
     */
    private boolean dialogShowing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_drying_achievement);
        wxApi = WXAPIFactory.createWXAPI(mContext, wxAppId, false);
        // showLoading also runs in loadShareData; the indicator is hidden when the achievement
        // event arrives.
        showLoading();
        initViews();
        shareHelper = new BarcodeBitmapUtils(this);
        // Registration comes before loadShareData so the response event can be delivered.
        EventBus.getDefault().register(this);
        loadShareData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the check avoids registering twice; since
        // onPause unregisters, events posted while paused are not delivered here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void bindShareData() {
        if (shareData != null) {
            ImageLoader.showUrl(avatarView, shareData.headImgurl);

            nameText.setText(shareData.nicName);
            timeText.setText(shareData.createTime);
            shareCountText.setText(shareData.shareNum);

            // The string is parsed as a BigDecimal and rounded half up to two places, so "12.345"
            // becomes 12.35 and "7" becomes 7.00; with no value, commission becomes "0.00" and the
            // income view is left unchanged.
            if (shareData.comission != null && !TextUtils.isEmpty(shareData.comission)) {
                commission = new BigDecimal(shareData.comission).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                incomeText.setText(commission + "元");
            } else {
                commission = "0.00";
            }
            try {
                // shareUrl only gates the QR code; the encoded text is the achievement URL
                // constant followed by the stored uin, drawn 100 dp wide in pixels.
                if (shareData.shareUrl != null && !TextUtils.isEmpty(shareData.shareUrl)) {
                    String contents = AppConstants.URL_DIST_SHARE_DRYING_ACHIEVEMENT + AppPrefs.getUin();
                    qrCodeView.setImageBitmap(QrCodeUtils.createQrCode(contents, DisplayUtils.dpToPx(mContext, 100.0F)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Invalidates the container so the newly set texts and images are redrawn.
            invalidateView.invalidate();
        }
    }

    private void loadShareData() {
        showLoading();
        UserRequest.loadService().getPerformanceInfo2();
    }

    public void onEvent(DistBeanShareAchievement bean) {
        hideLoading();
        if (bean.isSuccessCode()) {
            // The bean's data replaces shareData wholesale; bindShareData does nothing if it is
            // null.
            shareData = bean.data;
            bindShareData();
        } else {
            ToastHelper.show(mContext, getString(R.string.text_network_error));
        }
    }

    private void initViews() {
        invalidateView = (LinearLayout) this.findViewById(R.id.invalidateTV);
        backView = (RelativeLayout) this.findViewById(R.id.backBtn);
        backView.setOnClickListener(this);
        avatarView = (SimpleDraweeView) this.findViewById(R.id.avatorIV);
        qrCodeView = (SimpleDraweeView) this.findViewById(R.id.QRIV);
        nameText = (TextView) this.findViewById(R.id.nameTV);
        timeText = (TextView) this.findViewById(R.id.timeTV);
        shareCountText = (TextView) this.findViewById(R.id.countTV);
        incomeText = (TextView) this.findViewById(R.id.incomeTV);
        saveButton = (TextView) this.findViewById(R.id.saveBtn);
        shareButton = (TextView) this.findViewById(R.id.shareBtn);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        logoView = (ImageView) findViewById(R.id.logoIV);


        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        qrCodeView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                ToastHelper.show(mContext, getString(R.string.treasure_please_scan_code_right_now));
                // Returning false leaves the long press unconsumed after the toast is shown.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        } else if (v == saveButton) {   // 保存图片
            // Disabled until the save fails, or until the dialog's share button or a key press on
            // the dialog re-enables it, so repeated taps cannot start overlapping saves.
            saveButton.setClickable(false);
            showLoading();
            saveScreenshotAsync();
        } else if (v == shareButton) {
            // commission is placed between the left and right title strings; the avatar URL
            // doubles as the share image.
            ShareActivity.with((Activity) mContext, mContext).share(getString(R.string.treasure_share_title_left) + commission + getString(R.string.treasure_share_title_right)
                    , getString(R.string.treasure_share_describe), shareData.headImgurl, shareData.shareUrl, false, true);
        }
    }

    private void openWeChat() {
        // Starts WeChat's launcher activity directly by component name, and only when the app is
        // installed and its API is supported; otherwise a not-installed toast is shown.
        if (wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivityForResult(intent, 0);
            hideLoading();
        } else {
            ToastHelper.show(mContext, getString(R.string.dist_wx_no_install));
        }

    }

    public Bitmap captureScrollView(ScrollView scrollView) {
        int h = 0;
        // Summing the child heights sizes the bitmap to the full scrollable content, not just the
        // visible viewport.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
            // RGB_565 has no alpha channel, so transparent areas would come out dark; each child
            // gets a white background first, which also changes it on screen.
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }

        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * The image is re-encoded as JPEG at quality 100, 90, 80 and so on until size/1024 is no more
     * than 100 or quality 0 has been tried. With integer division, up to 103,423 bytes passes.
     * The returned bitmap keeps its pixel size but carries the JPEG loss.
     */
    public Bitmap compressBitmap(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first encode sets the size the loop checks; if it already meets the limit, the loop
        // never runs and the quality-100 data is decoded.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;

        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {  //循环判断如果压缩后图片是否大于xxk,大于继续压缩

            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10

        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        // Decoding yields a new bitmap; the input image is not modified.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    public String saveBitmapToFile(Bitmap b) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        File outfile = new File("/sdcard/image");
        if (!outfile.isDirectory()) {
            try {

                outfile.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String fname = outfile + "/" + sdf.format(new Date()) + ".png";
        try {
            FileOutputStream fos = new FileOutputStream(fname);
            b.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fname;
    }

    private static Bitmap drawWatermark(Bitmap imageMap, Bitmap markImg, int x, int y) {
        Paint paint = new Paint();
        Bitmap newBitmap = imageMap;
        if (!newBitmap.isMutable()) {
            newBitmap = imageMap.copy(Bitmap.Config.RGB_565, true);
        }

        Canvas canvas = new Canvas(newBitmap);

        canvas.drawBitmap(markImg, x, y, paint);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return newBitmap;
    }

    public void saveImageToGallery(Bitmap bm, String fileName) throws IOException {
        File dirFile = new File(IMAGE_DIR);
        if (!dirFile.exists()) {
            // mkdir creates only the final directory, whose parent is the external storage root.
            dirFile.mkdir();
        }
        File myCaptureFile = new File(IMAGE_DIR + fileName);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            try {
                // Written as JPEG at quality 80 under the given name, which the caller passes
                // without a file extension.
                bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
            } finally {
                bos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // bm is recycled whether or not the write worked, so callers must not use it
            // afterwards; an IOException is rethrown after logging so the AsyncTask reports
            // failure.
            bm.recycle();
        }
        try {
            // insertImage adds the file to the MediaStore; a FileNotFoundException there is only
            // logged, and the scan broadcast still runs.
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), myCaptureFile.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Asks the media scanner to index the written file so gallery apps can list it.
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(myCaptureFile)));
    }

    /**
     * The capture draws views, so it runs on the calling UI thread. Compression and writing run in
     * the background. onPostExecute runs on the main thread and posts message 1 once saved.
     */
    public void saveScreenshotAsync() {
        final Bitmap bitmap = captureScrollView(scrollView);

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // The compressed copy is what gets written and then recycled, and the
                    // millisecond timestamp gives each save its own file name.
                    saveImageToGallery(compressBitmap(bitmap), "img_" + System.currentTimeMillis());
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean saved) {
                super.onPostExecute(saved);
                if (saved) {
                    // On success the dialog is shown through messageHandler as message 1; on
                    // failure the button is re-enabled here.
                    messageHandler.sendEmptyMessage(1);
                } else {
                    hideLoading();
                    saveButton.setClickable(true);
                    ToastHelper.showFailure(mContext, getString(R.string.treasure_picture_save_failure));
                }
            }
        }.execute();
    }

    /**
     * Created with the activity on the main thread, so it handles messages on the main looper;
     * only what == 1 is acted on.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                hideLoading();
                try {
                    // The flag is set before show, so a second message 1 arriving while the dialog
                    // is open is ignored.
                    if (!dialogShowing) {
                        dialogShowing = true;
                        final CustomDialog customDialog = new CustomDialog(mContext, R.style.OrderCancelDialog,
                                R.layout.dist_more_pic_share_dialog);
                        customDialog.show();

                        //  隐藏不用的文字
                        customDialog.findViewById(R.id.tipTextRL).setVisibility(View.GONE);

                        // Tapping share in the dialog is one of two ways the save button becomes
                        // clickable again; the other is the key listener below.
                        customDialog.findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openWeChat();
                                customDialog.dismiss();
                                dialogShowing = false;
                                saveButton.setClickable(true);
                            }
                        });

                        // Every key event, Back included, clears the flag and re-enables saving;
                        // returning false lets the dialog's default key handling, such as
                        // dismissing on Back, still run.
                        customDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                dialogShowing = false;
                                saveButton.setClickable(true);
                                return false;
                            }
                        });
                    }

                } catch (Exception e) {
                    // Any exception while building the dialog is logged and reported with the same
                    // failure toast used for a failed save.
                    e.printStackTrace();
                    ToastHelper.showFailure(mContext, getString(R.string.treasure_picture_save_failure));
                }
            }
            // Every message, including what == 1, is also passed to the base Handler.
            super.handleMessage(msg);
        }
    };
}

package com.melmeto.android.template.home.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.distribution.DistributionActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;

/**
 * 引导页
 */
public class GuideDialog extends Dialog implements android.view.View.OnClickListener {
    private Activity activity;
    private RelativeLayout guideLayout;
    private SimpleDraweeView guideImage;
    private ImageView skipIcon;
    private int guideState;

    /**
     * The activity is kept for screen metrics and for starting the distribution page.
     */
    public GuideDialog(Activity contextActivity) {
        super(contextActivity, R.style.dialog_with_alpha);
        this.activity = contextActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_guide);

        // The window is stretched to full screen width and pinned to the bottom.
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        WindowManager.LayoutParams p = this.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = metric.widthPixels;  //宽度设置为屏幕宽度

        Window window = this.getWindow();  //得到对话框窗口
        window.setAttributes(p);  //设置生效
        window.setGravity(Gravity.BOTTOM);  //设置靠底部对齐

        // Back and outside touches close the dialog without clearing the first-login flag; only
        // the skip icon clears it.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        initViews();
    }

    public void initViews() {
        guideState = 2;
        guideLayout = (RelativeLayout) this.findViewById(R.id.rl_guide);
        guideImage = (SimpleDraweeView) this.findViewById(R.id.iv_guide);
        skipIcon = (ImageView) this.findViewById(R.id.guideSkipIV);
        // The skip icon starts hidden.
        skipIcon.setVisibility(View.GONE);

        guideLayout.setOnClickListener(this);
        guideImage.setOnClickListener(this);
        skipIcon.setOnClickListener(this);

        guideImage.setImageURI(Uri.parse("res:///2130903260"));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View view) {
        // Background taps are swallowed so the dialog stays. Tapping the image opens the
        // distribution page and dismisses without clearing the first-login flag.
        if (view == guideLayout) {
            // 点击背景不做处理
        } else if (view == guideImage) {// 跳转分销页面
            activity.startActivity(new Intent(activity, DistributionActivity.class));
            dismiss();
        } else if (view == skipIcon) {// 关闭图片
            AppPrefs.setFirstLogin(false);
            dismiss();
        }
    }
}

/*
 * Shows one essay read-only, with actions that depend on whether the viewer owns it, which is
 * decided once from the intent extras. The detail is requested in every onResume, so coming back
 * from DistEditActivity redraws the saved text. Each button sends one request, and the matching
 * EventBus event answers it with a toast, closes the screen after a delete, or opens the share
 * sheet with the returned ShareInfo. The quoting flag ties a DistBeanAddEssay answer to a quote
 * sent from this screen.
 */
package com.dranerel.distribution.edit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.BeanDeleteEssay;
import com.dranerel.distribution.bean.DistBeanAddEssay;
import com.dranerel.distribution.bean.DistBeanEssayDetail;
import com.dranerel.distribution.bean.DistBeanShareEssay;
import com.dranerel.distribution.bean.DistBeanTextQuote;
import com.dranerel.lib.api.EssayEditRequest;
import com.dranerel.lib.api.ShareRequest2;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

/**
 * Shows the essay EXTRA_EID. Its owner (EXTRA_ISOWNER, or EXTRA_ACTION ENTER_FROM_REEDIT) may edit
 * or delete it; others may like it, and quote it when EXTRA_CAN_QUOTE is "1". Anyone may share it.
 */
public class DistPreviewActivity extends ApActivity implements View.OnClickListener {
    private String eid;
    /**
     * True from a quote request until the next DistBeanAddEssay arrives; while false, answers of
     * that type are ignored.
     */
    private boolean quoting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_preview_activity);
        EventBus.getDefault().register(this);
        eid = getIntent().getStringExtra("EXTRA_EID");
        // Either extra gives owner rights; with both absent the viewer is treated as a visitor.
        boolean owner = getIntent().getBooleanExtra("EXTRA_ISOWNER", false)
                || "ENTER_FROM_REEDIT".equals(getIntent().getStringExtra("EXTRA_ACTION"));
        boolean canQuote = "1".equals(getIntent().getStringExtra("EXTRA_CAN_QUOTE"));
        ((TextView) findViewById(R.id.titleTV)).setText(R.string.dist_preview_title);
        int[] buttons = {R.id.backBtn, R.id.editBtn, R.id.deleteBtn, R.id.quoteBtn, R.id.likeBtn, R.id.shareBtn};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        // Owners get edit and delete; visitors get like, and quote only when EXTRA_CAN_QUOTE is
        // "1". Share and back stay visible for everyone.
        findViewById(R.id.editBtn).setVisibility(owner ? View.VISIBLE : View.GONE);
        findViewById(R.id.deleteBtn).setVisibility(owner ? View.VISIBLE : View.GONE);
        findViewById(R.id.likeBtn).setVisibility(owner ? View.GONE : View.VISIBLE);
        findViewById(R.id.quoteBtn).setVisibility(!owner && canQuote ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loaded again on each return, so an essay edited meanwhile shows as saved.
        showLoading();
        EssayEditRequest.getInstance().getEssayDetail2(eid);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backBtn) {
            finish();
        } else if (id == R.id.editBtn) {
            // Passing the same eid makes DistEditActivity alter this essay rather than create one.
            startActivity(new Intent(this, DistEditActivity.class).putExtra("EXTRA_EID", eid));
        } else if (id == R.id.deleteBtn) {
            // No loading indicator is shown; the toast from the delete answer is the only
            // feedback.
            EssayEditRequest.getInstance().deleteEssay2(eid);
        } else if (id == R.id.quoteBtn) {
            // Set before the request so that the answer, whenever it arrives, is recognised as
            // this quote.
            quoting = true;
            EssayEditRequest.getInstance().quoteEssay2(eid);
        } else if (id == R.id.likeBtn) {
            // A like goes through quoteText2 and is answered with DistBeanTextQuote, not with the
            // quote bean.
            EssayEditRequest.getInstance().quoteText2(eid);
        } else if (id == R.id.shareBtn) {
            ShareRequest2.loadService().getShareEssay(eid, null);
        }
    }

    public void onEvent(DistBeanEssayDetail bean) {
        hideLoading();
        // A failed load keeps any earlier content on screen and shows only the network error.
        if (!bean.isSuccessCode() || bean.data == null) {
            ToastHelper.show(context, getString(R.string.text_network_error));
            return;
        }
        ImageLoader.showUrl((SimpleDraweeView) findViewById(R.id.imageSDV), bean.data.titleImg);
        ((TextView) findViewById(R.id.nameTV)).setText(bean.data.title);
        ((TextView) findViewById(R.id.timeTV)).setText(bean.data.createTime);
        ((TextView) findViewById(R.id.contentTV)).setText(bean.data.content);
    }

    public void onEvent(BeanDeleteEssay bean) {
        ToastHelper.show(context, bean.isSuccessCode() ? getString(R.string.dist_essay_deleted) : bean.desc);
        // Only a successful delete closes the screen; a failure leaves it open after showing desc.
        if (bean.isSuccessCode()) {
            finish();
        }
    }

    /**
     * Publishing in DistEditActivity answers with the same bean, so only a quote asked here counts.
     */
    public void onEvent(DistBeanAddEssay bean) {
        if (quoting) {
            // Cleared before the toast, so each quote shows one answer.
            quoting = false;
            ToastHelper.show(context, bean.isSuccessCode() ? getString(R.string.dist_essay_quoted) : bean.desc);
        }
    }

    public void onEvent(DistBeanTextQuote bean) {
        ToastHelper.show(context, bean.isSuccessCode() ? getString(R.string.dist_essay_liked) : bean.desc);
    }

    public void onEvent(DistBeanShareEssay bean) {
        if (bean.isSuccessCode() && bean.data != null) {
            ShareActivity.with(this, context).share(bean.data.title, bean.data.content, bean.data.logo, bean.data.shareUrl, true);
        } else {
            ToastHelper.show(context, bean.desc);
        }
    }
}

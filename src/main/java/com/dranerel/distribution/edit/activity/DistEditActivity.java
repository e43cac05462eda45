/*
 * Edits one essay. The title, content and quote box are filled either from the EXTRA_EID detail or
 * from a tapped draft, and the two save buttons send them with status "0" (draft) or "1"
 * (publish). Requests go out through EssayEditRequest and UserRequest, and the answers come back
 * as EventBus events, so the activity stays registered between onCreate and onDestroy. The eid
 * field decides between creating and altering an essay. The status field marks a save in flight,
 * so the DistBeanAddEssay handler ignores answers to requests this screen did not make.
 */
package com.dranerel.distribution.edit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanAddEssay;
import com.dranerel.distribution.bean.DistBeanDraftEssayList;
import com.dranerel.distribution.bean.DistBeanEssayDetail;
import com.dranerel.distribution.bean.inner.EssayInfo;
import com.dranerel.lib.api.EssayEditRequest;
import com.dranerel.lib.api.UserRequest;

import de.greenrobot.event.EventBus;

/**
 * Writes an essay, or edits EXTRA_EID, and saves it as a draft or publishes it. The drafts are
 * listed below; a tap opens one.
 */
public class DistEditActivity extends ApActivity implements View.OnClickListener {
    private static final String STATUS_DRAFT = "0";
    private static final String STATUS_RELEASE = "1";
    private static final int PAGE_SIZE = 20;
    private EditText titleEdit;
    private EditText contentEdit;
    private CheckBox quoteCheck;
    private CommonAdapter<EssayInfo> draftAdapter;
    private String eid;
    /**
     * Sent unchanged with every save; only fill changes it, turning a null image into "".
     */
    private String titleImg = "";
    /**
     * Status of the save in flight, or null when none is pending; onClick sets it and the save
     * answer clears it.
     */
    private String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_edit_activity);
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.titleTV)).setText(R.string.dist_edit_title);
        titleEdit = (EditText) findViewById(R.id.titleET);
        contentEdit = (EditText) findViewById(R.id.contentET);
        quoteCheck = (CheckBox) findViewById(R.id.quoteCB);
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.draftBtn).setOnClickListener(this);
        findViewById(R.id.releaseBtn).setOnClickListener(this);
        draftAdapter = new CommonAdapter<EssayInfo>(context, R.layout.dist_list_item) {
            @Override
            protected void convert(AdapterHelper helper, EssayInfo item) {
                // Drafts show no image, only the title and the creation time.
                helper.setVisible(R.id.imageSDV, false);
                helper.setText(R.id.nameTV, item.title);
                helper.setText(R.id.descTV, item.createTime);
            }
        };
        ListView draftList = (ListView) findViewById(R.id.dataLV);
        draftList.setAdapter(draftAdapter);
        draftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a draft makes its eid the target, so the next save alters that draft
                // instead of the essay opened first.
                fill(draftAdapter.getItem(position));
            }
        });
        eid = getIntent().getStringExtra("EXTRA_EID");
        // With no EXTRA_EID the form starts empty and the first save creates a new essay.
        if (!TextUtils.isEmpty(eid)) {
            EssayEditRequest.getInstance().getEssayDetail2(eid);
        }
        // Only page 0 of PAGE_SIZE (20) drafts is requested; no later pages are loaded.
        UserRequest.loadService().getDraftEssayList2(0, PAGE_SIZE);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Loads an essay into the form and makes it the target of later saves; canQuote "1" checks the
     * box, and any other value or null leaves it clear.
     */
    private void fill(EssayInfo essay) {
        eid = essay.eid;
        titleImg = essay.titleImg == null ? "" : essay.titleImg;
        titleEdit.setText(essay.title);
        contentEdit.setText(essay.content);
        quoteCheck.setChecked("1".equals(essay.canQuote));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            finish();
            return;
        }
        // Both fields are trimmed, so input that is only whitespace counts as empty and nothing is
        // sent.
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            ToastHelper.show(context, getString(R.string.dist_edit_empty));
            return;
        }
        // Only releaseBtn publishes; draftBtn, the one other button besides back that has this
        // listener, saves a draft.
        status = v.getId() == R.id.releaseBtn ? STATUS_RELEASE : STATUS_DRAFT;
        String canQuote = quoteCheck.isChecked() ? "1" : "0";
        showLoading();
        // With no eid yet a new essay is released; otherwise the current eid is altered with the
        // chosen status.
        if (TextUtils.isEmpty(eid)) {
            EssayEditRequest.getInstance().releaseEssay2("", title, titleImg, content, canQuote, status);
        } else {
            EssayEditRequest.getInstance().alterEssay2(eid, "", title, titleImg, content, canQuote, status);
        }
    }

    public void onEvent(DistBeanEssayDetail bean) {
        // Only the detail for the essay still being edited is applied; if a draft was tapped
        // first, a late detail for EXTRA_EID no longer matches eid and is dropped.
        if (bean.isSuccessCode() && bean.data != null && bean.data.eid != null && bean.data.eid.equals(eid)) {
            fill(bean.data);
        }
    }

    public void onEvent(DistBeanDraftEssayList bean) {
        if (bean.isSuccessCode() && bean.data != null) {
            // Replaces the rows rather than appending, matching the page-0 request.
            draftAdapter.setData(bean.data.list);
        }
    }

    public void onEvent(DistBeanAddEssay bean) {
        // No save is pending, so the bean answers another screen's request, such as a quote sent
        // from DistPreviewActivity, and is ignored.
        if (status == null) {
            return;
        }
        hideLoading();
        if (!bean.isSuccessCode()) {
            ToastHelper.show(context, bean.desc);
        } else if (STATUS_RELEASE.equals(status)) {
            ToastHelper.show(context, getString(R.string.dist_edit_released));
            finish();
        } else {
            ToastHelper.show(context, getString(R.string.dist_edit_saved));
            if (bean.data != null) {
                // Keeping the returned eid makes a second draft save alter this essay instead of
                // creating another.
                eid = bean.data.eid;
            }
            UserRequest.loadService().getDraftEssayList2(0, PAGE_SIZE);
        }
        // Cleared last so that a repeated or late answer is not handled again.
        status = null;
    }
}

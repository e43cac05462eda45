/*
 * Shows one open group and lets the user join it. onCreate reads the open id, hides the join
 * button and fires two requests, one for the group detail and one for the other groups. Their
 * replies arrive as EventBus events, and this subscriber is registered only between onResume and
 * onPause. The detail reply fills the shared layout through GrouponProductDetailActivity's static
 * helpers and stores detail, which the join click needs. The click sends judgeGroup, and a
 * successful reply starts checkout. Tapping another group opens a new instance of this same
 * screen.
 */
package com.melmeto.android.template.groupon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.lib.api.GroupBuyRequest;
import com.dranerel.lib.api.ProductApi;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanGrouponDetail;
import com.melmeto.android.template.bean.BeanJudgeGroup;
import com.melmeto.android.template.bean.BeanOtherGroupon;

import de.greenrobot.event.EventBus;

/**
 * 拼团详情: one open group (EXTRA_GROUP_OPEN_ID), its members, a "join" button while the user is not
 * in it and it is not complete, and the other open groups of the offer.
 */
public class GrouponDetailActivity extends ApActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String EXTRA_GROUP_OPEN_ID = "EXTRA_GROUP_OPEN_ID";
    private String groupOpenId;
    private BeanGrouponDetail.Data detail;
    private View joinButton;
    private OtherAdapter otherAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupon_detail_activity);
        // This is null if the caller left out the extra; the value goes unchanged to both requests
        // and to judgeGroup.
        groupOpenId = getIntent().getStringExtra(EXTRA_GROUP_OPEN_ID);
        joinButton = findViewById(R.id.actionTV);
        joinButton.setOnClickListener(this);
        // Stays hidden until the detail reply decides whether joining is allowed.
        joinButton.setVisibility(View.GONE);
        findViewById(R.id.backBtn).setOnClickListener(this);
        otherAdapter = new OtherAdapter(this);
        ListView otherList = (ListView) findViewById(R.id.otherLV);
        otherList.setAdapter(otherAdapter);
        otherList.setOnItemClickListener(this);
        // One loading indicator covers the detail request; the other-groups handler never hides
        // it.
        showLoading();
        GroupBuyRequest.loadService().getGroupDetail(groupOpenId);
        ProductApi.loadService().getOtherGroupons(groupOpenId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Events reach the onEvent methods only while the screen is resumed; onPause unregisters
        // to match.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            finish();
        } else if (detail != null) {
            showLoading();
            // Passing groupOpenId joins this existing group, whereas the offer screen passes null
            // to open a new one.
            ProductApi.loadService().judgeGroup(detail.groupId, groupOpenId);
        }
    }

    public void onEvent(BeanGrouponDetail bean) {
        hideLoading();
        if (bean.isSuccessCode() && bean.data != null) {
            detail = bean.data;
            GrouponProductDetailActivity.showDetail(this, detail.groupImg, detail.tittle, detail.tittleMsg, detail.groupPrice);
            // The text starts with the groupon_member count line, e.g. 2 of 3, and each member's
            // nickname is then appended on its own line.
            StringBuilder members = new StringBuilder(getString(R.string.groupon_member, detail.groupMember, detail.groupNeedMember));
            if (detail.groupMemberList != null) {
                for (BeanGrouponDetail.GroupMemberList member : detail.groupMemberList) {
                    members.append('\n').append(member.nickName);
                }
            }
            GrouponProductDetailActivity.setText(this, R.id.memberTV, members);
            GrouponProductDetailActivity.setText(this, R.id.descTV, detail.msg);
            // The original-price view is reused for the group status: success when groupStatus is
            // Y, open otherwise.
            GrouponProductDetailActivity.setText(this, R.id.originalPriceTV, getString("Y".equals(detail.groupStatus) ? R.string.groupon_status_success : R.string.groupon_status_open));
            // Join stays hidden when isJoin is Y (already a member) or groupStatus is Y (group
            // complete); any other value, null included, shows it.
            joinButton.setVisibility("Y".equals(detail.isJoin) || "Y".equals(detail.groupStatus) ? View.GONE : View.VISIBLE);
        } else {
            GrouponProductDetailActivity.showError(this, bean);
        }
    }

    public void onEvent(BeanOtherGroupon bean) {
        // On failure the list keeps its old rows, no message is shown and the loading state is
        // untouched.
        if (bean.isSuccessCode()) {
            otherAdapter.setData(bean.data);
        }
    }

    public void onEvent(BeanJudgeGroup bean) {
        hideLoading();
        if (bean.isSuccessCode()) {
            // detail is set at this point because judgeGroup is only sent from onClick after
            // detail exists.
            GrouponProductDetailActivity.startOrder(this, detail.groupId, groupOpenId, detail.itemCode);
        } else {
            GrouponProductDetailActivity.showError(this, bean);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Pushes a new instance of this screen for the tapped group rather than reloading this
        // one.
        Intent intent = new Intent(this, GrouponDetailActivity.class);
        intent.putExtra(EXTRA_GROUP_OPEN_ID, otherAdapter.getItem(position).groupOpenId);
        startActivity(intent);
    }

    /**
     * Rows use the platform one-line layout, so each row is only the groupon_other text with
     * nickname and member counts.
     */
    class OtherAdapter extends CommonAdapter<BeanOtherGroupon.Item> {
        OtherAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1);
        }

        @Override
        protected void convert(AdapterHelper helper, BeanOtherGroupon.Item item) {
            helper.setText(android.R.id.text1, getString(R.string.groupon_other, item.nickName, item.groupMember, item.groupNeedMember));
        }
    }
}

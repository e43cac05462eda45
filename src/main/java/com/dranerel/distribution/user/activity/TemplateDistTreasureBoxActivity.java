/*
 * Shows a menu screen with four tappable rows. One row closes the screen, and each of the other
 * three opens a separate activity with a plain intent that carries no extras. onCreate inflates
 * the layout first and then wires every row to this activity as their shared click listener.
 */
package com.dranerel.distribution.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.distribution.R;

public class TemplateDistTreasureBoxActivity extends ApActivity implements View.OnClickListener{

	private RelativeLayout backBtn;
	private RelativeLayout achievementLayout;
	private RelativeLayout companyLayout;
	private RelativeLayout couponLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dist_my_treasure_box_activity);
		initViews();
	}
	
	/**
	 * Must run after setContentView, because findViewById looks the rows up in the inflated
	 * layout.
	 */
	private void initViews() {
		backBtn = (RelativeLayout) findViewById(R.id.backBtn);
		achievementLayout = (RelativeLayout) findViewById(R.id.drying_achievement_RL);
		companyLayout = (RelativeLayout) findViewById(R.id.drying_acompany_RL);
		couponLayout = (RelativeLayout) findViewById(R.id.dispatchCouponTV);

		backBtn.setOnClickListener(this);
		achievementLayout.setOnClickListener(this);
		companyLayout.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Views are matched by identity against the stored fields. Any other view that reaches
		// this listener falls through to the last branch and also closes the screen.
		if (v == backBtn) {
			finish();
		} else if (v == achievementLayout) {
			Intent intent = new Intent(this, TemplateDistDryingAchievementActivity.class);
			startActivity(intent);
		} else if (v == companyLayout) {
			Intent intent = new Intent(this, TemplateDistDryingCompanyActivity.class);
			startActivity(intent);
		} else if (v == couponLayout) {
			Intent intent = new Intent(this, TemplateDistDispatchCouponActivity.class);
			startActivity(intent);
		} else {
			finish();
		}
	}

}

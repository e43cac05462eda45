/*
 * Shows a bottom popup that asks for an ID card number, validates the entry and hands it back
 * through IdCompleteListener. show saves the address id and receiver name for the confirm step,
 * inflates and anchors the popup, and dims the activity window. Closing the popup restores full
 * opacity and reports onDismissed. A successful confirm leaves the popup open, so the caller must
 * close it with dismiss.
 */
package com.melmeto.android.template.order.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.IdCardUtils;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.Logger;
import com.melmeto.android.R;

/**
 * 描    述：身份证信息完善弹窗
 */
public class IdCompleteController implements View.OnClickListener {

	/**
	 * A new PopupWindow is created on each show. dismiss uses this field, so show must have run
	 * first.
	 */
	public PopupWindow popupWindow;
	private Activity activity;
	private TextView payButton;
	private EditText idCardInput;
	public IdCompleteListener listener;
	private long addressId;
	private String userId;
	private String receiverName;

	/**
	 * A null activity turns both show and dismiss into no-ops.
	 */
	public IdCompleteController(Activity activity) {
		Logger.log("MELMETO", "IDCompleteController");
		this.activity = activity;
	}

	public void setCompleteListener(IdCompleteListener listener) {
		this.listener = listener;
	}

	public void show(long addressId, String userId, String name) {
		if (activity == null) {
			return;
		}

		this.addressId = addressId;
		this.userId = userId;
		this.receiverName = name;

		View view = View.inflate(activity, R.layout.popup_id_accomplish, null);
		// The popup is focusable so the ID field can take keyboard input. The resize soft-input
		// mode lets the popup stay above the keyboard.
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Outside touches are enabled together with a background drawable, so a tap outside the
		// popup closes it and fires the dismiss listener.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_have_share_top_pop));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				setWindowAlpha(activity, 1.0f);
				if (listener != null) {
					listener.onDismissed();
				}
			}
		});
		// The anchor is looked up in the host activity, so that activity's layout must contain
		// order_confirm.
		popupWindow.showAtLocation((View) activity.findViewById(R.id.order_confirm), Gravity.BOTTOM, 0, 0);

		TextView custom = (TextView) view.findViewById(R.id.custom);
		// The receiver name passed to show fills the prompt's format argument.
		custom.setText(activity.getResources().getString(R.string.user_address_name_pay, name));
		payButton = (TextView) view.findViewById(R.id.continue_to_pay);
		payButton.setOnClickListener(this);
		idCardInput = (EditText) view.findViewById(R.id.id_no);
		// This dims the whole activity window behind the popup. The dismiss listener above sets it
		// back to 1.0.
		setWindowAlpha(activity, 0.5f);
	}

	public void dismiss() {
		if (activity == null) {
			return;
		}
		// popupWindow.dismiss also fires the dismiss listener, so alpha is reset to 1 here and
		// again there, and onDismissed is reported.
		setWindowAlpha(activity, 1f);
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.continue_to_pay:
				Logger.log("MELMETO", "continue_to_pay");
				String id = idCardInput.getText().toString();
				// The checks run in order and stop at the first failure, each with its own toast:
				// no listener, empty text, wrong length, then bad characters. Only a number that
				// passes all three IdCardUtils checks reaches onConfirmed, together with the
				// address and name saved by show.
				if (listener == null) {
					ToastHelper.show(activity, activity.getString(R.string.error_unknown));
				} else if (IdCardUtils.isNullOrEmpty(id)) {
					ToastHelper.show(activity, activity.getString(R.string.address_id_is_null));
				} else if (!IdCardUtils.hasValidIdLength(id)) {
					ToastHelper.show(activity, activity.getString(R.string.address_idcare));
				} else if (!IdCardUtils.hasValidIdChars(id)) {
					ToastHelper.show(activity, activity.getString(R.string.address_idcard_error_format));
				} else {
					listener.onConfirmed(addressId, id, receiverName);
				}
				break;
		}
	}

	public interface IdCompleteListener {
		void onDismissed();

		void onConfirmed(long addressId, String idNo, String receiverName);
	}

	/**
	 * This adds FLAG_DIM_BEHIND on every call and writes the alpha into the window attributes. A
	 * value of 0.5 half-fades the activity and 1.0 restores it.
	 */
	public void setWindowAlpha(Activity context, float bgAlpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}
}

/*
 * Base screen that fixes the setup order for every subclass. onCreate hides the window title,
 * keeps the soft keyboard hidden, then calls findViewsById, looks up the three title bar views,
 * and calls initData and setViews. It also owns one loading dialog at a time, which
 * showLoadingDialog replaces and dismissLoadingDialog closes, and it is the click listener that
 * subclasses register on their views.
 */
package com.dranonia.property.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranonia.property.R;

public abstract class BaseActivity extends FragmentActivity implements
		OnClickListener {
	/**
	 * These are looked up after findViewsById, so they are null inside it but usable from initData
	 * and setViews. The layout that the subclass sets must contain the titlebar ids for them to be
	 * found.
	 */
	protected TextView tvTitle, tvTitleLeft, tvTitleRight;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before any content is set. That is why it comes before
		// findViewsById, where subclasses call setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		findViewsById();
		tvTitleLeft = (TextView) findViewById(R.id.titlebar_left);
		tvTitle = (TextView) findViewById(R.id.titlebar_middle);
		tvTitleRight = (TextView) findViewById(R.id.titlebar_right);
		initData();
		setViews();
	}

	/**
	 * UI控件初始化
	 */
	protected abstract void findViewsById();

	/**
	 * 其他数据初始化
	 */
	protected abstract void initData();

	/**
	 * UI控件赋值
	 */
	protected abstract void setViews();

	/**
	 * loadingDialog
	 * 
	 * @param msg
	 *            显示的提示信息
	 * @param cancelable
	 *            能否取消
	 */
	protected Dialog showLoadingDialog(String msg, boolean cancelable) {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_loading,
				null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.circle);
		img.startAnimation(operatingAnim);

		TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
		tipTextView.setText(msg);
		// A new dialog replaces the field on each call, so the one shown before is closed first and
		// dismissLoadingDialog closes the one still showing.
		dismissLoadingDialog();
		// The transparent style leaves only the inflated view visible, and the cancelable flag
		// decides whether the back key can close the dialog.
		loadingDialog = new Dialog(this, R.style.dialog_bgtransparent);

		loadingDialog.setContentView(view);
		loadingDialog.setCancelable(cancelable);
		Window window = loadingDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Pins the dialog to the top of the screen and moves it 200 pixels down.
		window.setGravity(Gravity.TOP);
		lp.y = 200;
		window.setAttributes(lp);
		loadingDialog.show();
		return loadingDialog;
	}

	protected void dismissLoadingDialog() {
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	/**
	 * Returns this activity itself.
	 */
	protected FragmentActivity getActivity() {
		return this;
	}
}

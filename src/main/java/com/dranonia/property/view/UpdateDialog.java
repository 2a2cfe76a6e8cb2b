/*
 * An update prompt that shows the update message and size. The update button starts UpdateService
 * with the download URL and force level, then swaps the buttons for the progress area. The cancel
 * button exits the app when forceLevel is "1" and only closes the dialog when it is "0". onCreate
 * sets up the window, binds the views and publishes progressHandler in AppConfig.handler. Progress
 * messages sent there reach UpdateHandler, which moves the bar and posts percentUpdater on handler
 * to refresh the percent text.
 */
package com.dranonia.property.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranonia.property.R;
import com.dranonia.property.service.UpdateService;
import com.dranonia.property.util.ActivityStackManager;
import com.dranonia.property.util.AppConfig;

public class UpdateDialog extends Dialog implements View.OnClickListener {

	Activity activity;

	private String message;
	private String size;
	private String downloadUrl;
	private String forceLevel;

	private RelativeLayout progressLayout;
	private TextView titleView;
	private TextView sizeView;
	TextView percentView;
	private Button updateButton;
	private Button cancelButton;
	ProgressBar progressBar;

	/**
	 * A Handler on the thread that builds the dialog, used to post percent text updates.
	 */
	Handler handler = new Handler();
	Handler progressHandler = new UpdateHandler(this);

	/**
	 * The latest percent from UpdateHandler, read by PercentRunnable; it is set to 100 once the
	 * reported value reaches 98.
	 */
	int progress;

	public UpdateDialog(Activity activity, String message, String size,
			String downloadUrl, String forceLevel) {
		super(activity, R.style.updateDialog);
		this.activity = activity;
		this.message = message;
		this.size = size;
		this.downloadUrl = downloadUrl;
		this.forceLevel = forceLevel;
	}

	private void initViews() {
		progressLayout = (RelativeLayout) findViewById(R.id.rl);
		titleView = (TextView) findViewById(R.id.updateMessage);
		sizeView = (TextView) findViewById(R.id.updateSize);
		percentView = (TextView) findViewById(R.id.pb_text);
		updateButton = (Button) findViewById(R.id.update);
		cancelButton = (Button) findViewById(R.id.cancel);
		progressBar = (ProgressBar) findViewById(R.id.pb);
		updateButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		titleView.setText(message);
		sizeView.setText(size);
		// Any other force level keeps the layout's default cancel label, and cancel clicks then do
		// nothing.
		if ("1".equals(forceLevel)) {
			cancelButton.setText("退出程序");
		} else if ("0".equals(forceLevel)) {
			cancelButton.setText("下次再说");
		}
	}

	Runnable percentUpdater = new PercentRunnable(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update:
			Toast.makeText(activity, "开始下载...", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(activity, UpdateService.class);
			intent.putExtra("Key_App_Name", "停车物业管理");
			intent.putExtra("isForce", this.forceLevel);
			intent.putExtra("Key_Down_Url", this.downloadUrl);
			activity.startService(intent);
			progressLayout.setVisibility(View.VISIBLE);
			updateButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			break;
		case R.id.cancel:
			if ("1".equals(this.forceLevel)) {
				ActivityStackManager.getInstance().exitApp();
			} else if ("0".equals(this.forceLevel)) {
				this.cancel();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.updatedialog_layout);
		Display d = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		// 设置宽度
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		dialogWindow.setAttributes(p);
		initViews();
		AppConfig.handler = progressHandler;
	}
}

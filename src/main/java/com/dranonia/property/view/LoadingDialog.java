/*
 * A progress dialog that shows a message beside a frame animation. onCreate loads the layout,
 * finds the image and text views, and then sets the animation drawable and message. That order
 * matters because startAnimation uses views that exist only after initViews.
 */
package com.dranonia.property.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranonia.property.R;

public class LoadingDialog extends ProgressDialog {
    private ImageView loadingImage;
    private TextView loadingText;
    private String message;
    private int backgroundRes;
    /**
     * Package-private so that AnimationStarter can start it.
     */
    AnimationDrawable animation;
    private int state = 0;
    private Context context;

    public LoadingDialog(Context context, String message, int backgroundRes) {
        super(context);
        this.context = context;
        this.message = message;
        this.backgroundRes = backgroundRes;
        setCanceledOnTouchOutside(true);
    }

    private void startAnimation() {
        loadingImage.setBackgroundResource(backgroundRes);
        // backgroundRes must be an animation-list drawable, or this cast throws
        // ClassCastException.
        animation = (AnimationDrawable) loadingImage.getBackground();
        // Starting is posted to the image view rather than done here, so it runs after onCreate
        // returns.
        loadingImage.post(new AnimationStarter(this));
        loadingText.setText(message);
    }

    private void initViews() {
        setContentView(R.layout.progress_dialog);
        loadingText = (TextView) findViewById(R.id.loadingTv);
        loadingImage = (ImageView) findViewById(R.id.loadingIv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        startAnimation();
    }
}

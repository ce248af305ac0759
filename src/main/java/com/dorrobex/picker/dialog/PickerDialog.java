/*
 * A bottom-anchored, full-width dialog that hosts a PickerContentView and slides it in and out.
 * setContentView must receive that view first, because layout, show, dismiss and back-key handling
 * all use it. Showing triggers onShow, which posts a 350 ms slide-up. dismiss only starts a 200 ms
 * slide-down, and the real Dialog dismissal runs when that animation ends. The back key goes to
 * the content view's hide instead of cancelling the dialog.
 */
package com.dorrobex.picker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class PickerDialog extends Dialog implements OnShowListener {
    private PickerContentView contentView;

    public PickerDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
        //需要删除默认的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //点击外部不会取消
        setCanceledOnTouchOutside(false);
        // The dialog is its own show listener, so every show runs the slide-in.
        setOnShowListener(this);
        Window dialogWindow = getWindow();
        //去掉dialog默认的padding
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        //对话框的背景变暗
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A 0.4 dim behind the dialog is applied on API 14 and newer.
            dialogWindow.setDimAmount(0.4f);
        }
    }

    /**
     * Only the end event matters; start and repeat are final no-ops.
     */
    abstract class AnimationListener implements Animation.AnimationListener {
        @Override
        public final void onAnimationEnd(Animation animation) {
            onAnimationDone();
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {

        }

        @Override
        public final void onAnimationStart(Animation animation) {

        }

        public abstract void onAnimationDone();
    }

    private Animation createShowAnimation() {
        // Moves from one parent height below its final position up to its place.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0f);
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationDone() {
            }
        });
        animation.setDuration(350);
        return animation;
    }

    private Animation createHideAnimation() {
        // Moves from its place down by one parent height.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f);
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationDone() {
                // Calls Dialog.dismiss directly, because this class's own dismiss only starts this
                // animation and would otherwise loop.
                PickerDialog.super.dismiss();
            }
        });
        animation.setDuration(200);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    public void adjustLayout() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            //对dialog的位置设置
            LayoutParams lp = dialogWindow.getAttributes();

            //width屏幕的宽度 height高度
            lp.width = LayoutParams.MATCH_PARENT;
            // The height comes from the content view, so it must be set before this runs.
            lp.height = contentView.getContentHeight();
            lp.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(lp);
        }
    }

    @Override
    public void dismiss() {
        // Posted to the content view, so a content view must already be set; the dialog stays up
        // until the hide animation finishes.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                contentView.startAnimation(createHideAnimation());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key-down is consumed so the dialog's default back handling does not run; the
        // key-up then hides through the content view.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //back键交给内容视图处理
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            contentView.hide();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The slide-in is posted to the content view rather than started directly in the show
        // callback.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                contentView.startAnimation(createShowAnimation());
            }
        });
    }

    //不会随着点击空白处取消屏幕
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Any view that is not a PickerContentView fails this cast. The field is assigned before
        // adjustLayout because adjustLayout reads its height.
        contentView = (PickerContentView) view;
        adjustLayout();
    }

}

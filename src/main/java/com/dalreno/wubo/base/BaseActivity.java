/*
 * Base for every screen, fixing the order of setup in onCreate: setLayout, then lookup of the
 * shared title-bar views by id, then find, init and setListener. Each screen adds itself to
 * MyApplication.activities on create and removes itself on destroy, which lets MyApplication.exit
 * finish them all. It also offers a lazily created loading dialog, window dimming for popups, and
 * a dialog for denied permissions.
 */
package com.dalreno.wubo.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalreno.wubo.MyApplication;
import com.dalreno.wubo.R;

/**
 * Every screen: setLayout, then the title bar (where the layout has one), then find, init and
 * setListener.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Kept so subclasses can hand it to map views in find or init, which both run inside onCreate.
     */
    protected Bundle savedInstanceState;
    protected View btn_left;
    protected TextView btn_right;
    private TextView tv_title;
    private ProgressDialog loadDialog;

    protected abstract void setLayout();

    protected abstract void find();

    protected abstract void init();

    protected abstract void setListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        MyApplication.activities.add(this);
        // setLayout must come first, because the findViewById calls below return null until a
        // content view is set.
        setLayout();
        btn_left = findViewById(R.id.btn_left);
        btn_right = (TextView) findViewById(R.id.btn_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Layouts without a title bar give null for these ids, so every use below is guarded.
        if (btn_left != null) {
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        if (btn_right != null) {
            // Hidden by default; a subclass that needs the button makes it visible in init or
            // later.
            btn_right.setVisibility(View.GONE);
        }
        find();
        init();
        setListener();
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed here so it does not keep a window of an activity being
        // destroyed.
        MyApplication.activities.remove(this);
        hideLoadDialog();
        super.onDestroy();
    }

    /**
     * Overloads Activity.setTitle(CharSequence): a String argument selects this method, which
     * writes to the bar's tv_title rather than the window title. It does nothing when the layout
     * has no tv_title.
     */
    public void setTitle(String title) {
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    public void intentTo(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void showLoadDialog() {
        // Created once and reused, so repeated calls show the same dialog again.
        if (loadDialog == null) {
            loadDialog = new ProgressDialog(this);
            loadDialog.setMessage("加载中...");
        }
        // Skipped while the activity is finishing, when attaching a dialog window can fail.
        if (!isFinishing()) {
            loadDialog.show();
        }
    }

    public void hideLoadDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    /** Dims this screen while a popup shows (BasePopupWindow: on show and on dismiss). */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Acts on the window of the activity passed in, which need not be this one. 0.5 dims it to
        // half and 1.0 restores it.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    /** 权限被拒绝：去设置里打开，或退出 */
    public void showPermissionDialog() {
        // Not cancelable, so only the two buttons close it. "去设置" leaves the dialog's screen
        // running, while "退出" finishes it.
        new AlertDialog.Builder(this)
                .setTitle("需要权限")
                .setMessage("请在设置中允许存储、位置和相机权限，否则无法正常使用")
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package: URI opens the system details page for this app, where the
                        // user can grant the permissions.
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + getPackageName())));
                    }
                })
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }
}

/*
 * Shows a permission prompt as a bottom-sheet dialog whose texts, icon, button set and hide
 * behaviour are configured through chained setters before it is shown. The setters only store
 * values. On first show, onCreate inflates the layout by resource name, then initView finds the
 * views, initData copies the stored values into them, and setListeners wires the controls. Clicks
 * are forwarded to the ClickListener given to the constructor, so values set after onCreate has
 * run do not reach the views.
 */
package com.telvotec.x3dgame.lib;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

public class PermissionNewDialog extends BottomSheetDialog {

    /**
     * Null until onCreate takes it from the sheet container, and read again in each onStart.
     */
    private BottomSheetBehavior behavior;
    private Button button_normalPermission,
            button_settingPermission,
            button_exitGame;
    private ImageView iv_close, iv_smile, iv_logo;
    private View neverShowContainer;
    private Switch switch_permission_on_off;
    private TextView tv_permissionScene, tv_permissionContent;
    /**
     * An empty value means the layout's own text is kept, because initData skips empty strings;
     * the same holds for the button texts below.
     */
    private String permissionContent = "", permissionScene = "";
    /**
     * Zero means the layout's own logo image stays in place.
     */
    private int permissionLogoResId = 0;
    /**
     * Only "type_setting_permission", "type_normal_permission" and "type_exit_game" change
     * visibility in initData; any other value leaves the layout's defaults.
     */
    private String current_permission_type = "";
    /**
     * Read in onStart; with the default false the user cannot swipe the sheet away.
     */
    private boolean canBeHideAble = false;
    private String normalPermissionContent = "", settingPermissionTextContent = "", exitGameTextContent = "";
    private ClickListener clickListener = null;

    public PermissionNewDialog(Context context, ClickListener clickListener) {
        // The theme is looked up by name at run time, so a missing style gives id 0 and the
        // default dialog theme.
        super(context, X3dResUtil.getStyleId(context, "BottomSheetDialogSheet"));

        this.clickListener = clickListener;
    }

    /**
     * 设置屏幕场景文本
     */
    public PermissionNewDialog setPermissionScene(String permissionScene) {
        this.permissionScene = permissionScene;
        return this;
    }

    /**
     * 设置权限内容文本
     */
    public PermissionNewDialog setPermissionContent(String permissionContent) {
        this.permissionContent = permissionContent;
        return this;
    }

    /**
     * 设置权限图标
     */
    public PermissionNewDialog setPermissionLogo(int permissionLogoResId) {
        this.permissionLogoResId = permissionLogoResId;
        return this;
    }

    /**
     * 设置当前权限类型
     */
    public PermissionNewDialog setPermissionType(String current_permission_type) {
        this.current_permission_type = current_permission_type;
        return this;
    }

    /**
     * 设置是否可下滑隐藏
     */
    public PermissionNewDialog setCanBeHideAble(boolean canBeHideAble) {
        this.canBeHideAble = canBeHideAble;
        return this;
    }

    /**
     * 设置权限按钮文本
     */
    public PermissionNewDialog setNormalPermissionContent(String normalPermissionContent) {
        this.normalPermissionContent = normalPermissionContent;
        return this;
    }

    /**
     * 设置去设置按钮文本
     */
    public PermissionNewDialog setSettingPermissionTextContent(String settingPermissionTextContent) {
        this.settingPermissionTextContent = settingPermissionTextContent;
        return this;
    }

    /**
     * 设置退出游戏按钮文本
     */
    public PermissionNewDialog setExitGameTextContent(String exitGameTextContent) {
        this.exitGameTextContent = exitGameTextContent;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflating with no parent leaves the root layout params unresolved; setContentView then
        // places the view inside the bottom sheet container.
        View view = LayoutInflater.from(getContext()).inflate(X3dResUtil.getLayoutId(getContext(), "layout_bottom_sheet"), null, false);
        setContentView(view);
        // The parent exists only after setContentView has wrapped the view, so this call must
        // follow it.
        behavior = BottomSheetBehavior.from((View) view.getParent());
        Window window = this.getWindow();
        // Stretching the window to the full screen lets the sheet span the whole width.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(X3dResUtil.getStyleId(getContext(), "AnimLeft"));

        // initView must run first, because initData and setListeners dereference the view fields
        // it fills.
        initView();
        initData();
        setListeners();

        // Consuming the back key means the sheet can only be closed through its own controls.
        setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                //拦截返回键
                return true;
            }
            return false;
        });

        setCanceledOnTouchOutside(false);
    }

    private void setListeners() {
        button_normalPermission.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.retryClick();
            }
        });

        button_settingPermission.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.settingClick();
            }
        });

        button_exitGame.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.exitGameClick();
            }
        });

        // While the exit button is visible (the "type_exit_game" layout) the close icon does
        // nothing; otherwise it dismisses first and then reports cancelClick.
        iv_close.setOnClickListener(view -> {
            if (button_exitGame.getVisibility() == View.VISIBLE) {

            } else {
                dismiss();
                if (clickListener != null) {
                    clickListener.cancelClick();
                }
            }
        });

        // Checking the switch shows the unhappy face and unchecking it the smile; either way the
        // new state is passed to neverShowClick.
        switch_permission_on_off.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                iv_smile.setImageResource(X3dResUtil.getDrawableId(getContext(), "ic_x3d_unhappy"));
            } else {
                iv_smile.setImageResource(X3dResUtil.getDrawableId(getContext(), "ic_ic_x3d_smile"));
            }

            if (clickListener != null) {
                clickListener.neverShowClick(isChecked);
            }
        });
    }

    private void initView() {
        Context context = getContext();

        button_normalPermission = findViewById(X3dResUtil.getId(context, "buttonNormalPermission"));
        button_settingPermission = findViewById(X3dResUtil.getId(context, "buttonSettingPermission"));
        button_exitGame = findViewById(X3dResUtil.getId(context, "buttonExitGame"));

        iv_close = findViewById(X3dResUtil.getId(context, "ic_x3d_close"));
        iv_smile = findViewById(X3dResUtil.getId(context, "image_smile"));
        iv_logo = findViewById(X3dResUtil.getId(context, "ic_x3d_permission_logo"));
        neverShowContainer = findViewById(X3dResUtil.getId(context, "neverShowContainer"));
        switch_permission_on_off = findViewById(X3dResUtil.getId(context, "switch_remind_later_or_no"));

        tv_permissionScene = findViewById(X3dResUtil.getId(context, "permission_scene"));
        tv_permissionScene.setSelected(true);
        tv_permissionContent = findViewById(X3dResUtil.getId(context, "permission_content"));
    }

    private void initData() {
        // Each text or image below is replaced only when a value was set, so an unset field keeps
        // what the layout file declares.
        if (!TextUtils.isEmpty(permissionScene))
            tv_permissionScene.setText(permissionScene);

        if (!TextUtils.isEmpty(permissionContent))
            tv_permissionContent.setText(permissionContent);

        if (!TextUtils.isEmpty(normalPermissionContent))
            button_normalPermission.setText(normalPermissionContent);

        if (!TextUtils.isEmpty(settingPermissionTextContent))
            button_settingPermission.setText(settingPermissionTextContent);

        if (!TextUtils.isEmpty(exitGameTextContent))
            button_exitGame.setText(exitGameTextContent);

        if (permissionLogoResId != 0)
            iv_logo.setImageResource(permissionLogoResId);

        // For example "type_exit_game" hides the retry button and the never-show switch area and
        // shows both the settings and the exit buttons, which also disables the close icon in
        // setListeners.
        if (!TextUtils.isEmpty(current_permission_type)) {
            switch (current_permission_type) {
                case "type_setting_permission":
                    button_normalPermission.setVisibility(View.GONE);
                    button_settingPermission.setVisibility(View.VISIBLE);
                    button_exitGame.setVisibility(View.GONE);
                    neverShowContainer.setVisibility(View.VISIBLE);
                    break;
                case "type_normal_permission":
                    button_normalPermission.setVisibility(View.VISIBLE);
                    button_settingPermission.setVisibility(View.GONE);
                    button_exitGame.setVisibility(View.GONE);
                    neverShowContainer.setVisibility(View.GONE);
                    break;
                case "type_exit_game":
                    button_normalPermission.setVisibility(View.GONE);
                    button_settingPermission.setVisibility(View.VISIBLE);
                    button_exitGame.setVisibility(View.VISIBLE);
                    neverShowContainer.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * onStart runs on every show, so the sheet is re-expanded and its hideable flag re-applied
     * each time, not just on creation.
     */
    @Override
    protected void onStart() {
        super.onStart();

        //"展开"状态
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        //true:可以下滑隐藏  false:不可以下滑隐藏
        behavior.setHideable(canBeHideAble);
    }

    /**
     * Callbacks for the dialog's controls; only cancelClick follows a dismiss done by the dialog
     * itself, so the other callbacks must dismiss it if needed.
     */
    public interface ClickListener {
        void retryClick();

        void settingClick();

        void exitGameClick();

        void neverShowClick(boolean open);

        void cancelClick();
    }
}

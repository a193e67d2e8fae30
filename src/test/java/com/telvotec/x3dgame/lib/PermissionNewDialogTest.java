/*
 * Checks PermissionNewDialog under Robolectric: each test builds a dialog on a resumed activity,
 * shows it through a helper that runs the main looper, then asserts on its texts, images, window
 * attributes, bottom-sheet behaviour and button visibilities. A shared listener writes every
 * callback into one StringBuilder, so a test asserts the whole order of calls as one string.
 * Because JUnit creates a new instance for each test method, the activity and the buffer start
 * fresh per test but collect calls from every dialog that test shows.
 */
package com.telvotec.x3dgame.lib;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionNewDialogTest {
    /**
     * A field initializer, so a new activity is built for every test method, not shared between
     * them.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Each callback appends a word and a space, so three clicks compare as one string such as
     * "retry setting exit ".
     */
    private final StringBuilder calls = new StringBuilder();
    private final PermissionNewDialog.ClickListener listener = new PermissionNewDialog.ClickListener() {
        @Override
        public void retryClick() {
            calls.append("retry ");
        }

        @Override
        public void settingClick() {
            calls.append("setting ");
        }

        @Override
        public void exitGameClick() {
            calls.append("exit ");
        }

        @Override
        public void neverShowClick(boolean open) {
            // The switch state is recorded with its boolean, giving "never:true " then
            // "never:false " for two clicks.
            calls.append("never:").append(open).append(' ');
        }

        @Override
        public void cancelClick() {
            calls.append("cancel ");
        }
    };

    /**
     * Returns the same dialog so a call can wrap a builder chain and still assert on the result.
     */
    private PermissionNewDialog show(PermissionNewDialog dialog) {
        dialog.show();
        // Runs the main looper, as a device would, so that the sheet's window is attached.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private PermissionNewDialog showType(String type) {
        return show(new PermissionNewDialog(activity, listener).setPermissionType(type));
    }

    /**
     * design_bottom_sheet is the support library's sheet container; BottomSheetBehavior.from
     * throws if that view carries no bottom-sheet behaviour.
     */
    private static BottomSheetBehavior<?> behavior(PermissionNewDialog dialog) {
        return BottomSheetBehavior.from(dialog.findViewById(android.support.design.R.id.design_bottom_sheet));
    }

    private static String text(PermissionNewDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static int imageOf(PermissionNewDialog dialog, int id) {
        // The shadow keeps the resource id a drawable was created from, so images are compared by
        // id rather than by pixels.
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showOpensTheExpandedSheetFillingTheScreen() {
        PermissionNewDialog dialog = show(new PermissionNewDialog(activity, listener));

        assertTrue(dialog.isShowing());
        // With no setter called, the content shows the default string resource.
        assertEquals(activity.getString(R.string.x3d_permission_content), text(dialog, R.id.permission_content));
        // The dialog's context is a theme wrapper, so its theme id shows which style the sheet was
        // built with.
        assertEquals(R.style.BottomSheetDialogSheet, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        assertEquals(R.style.AnimLeft, attributes.windowAnimations);
        // Width and height are both MATCH_PARENT, so the window covers the whole screen.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, attributes.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, attributes.height);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior(dialog).getState());
        // By default the sheet opens expanded and cannot be swiped away.
        assertFalse(behavior(dialog).isHideable());
    }

    @Test
    public void settersFillTheSheetAndEmptyOrZeroKeepTheLayouts() {
        PermissionNewDialog dialog = show(new PermissionNewDialog(activity, listener)
                .setPermissionScene("Saving").setPermissionContent("Storage please")
                .setNormalPermissionContent("Grant").setSettingPermissionTextContent("Settings")
                .setExitGameTextContent("Quit").setPermissionLogo(R.drawable.ic_x3d_unhappy));
        TextView scene = dialog.findViewById(R.id.permission_scene);

        assertEquals("Saving", scene.getText().toString());
        // Setting the scene also leaves its TextView in the selected state.
        assertTrue(scene.isSelected());
        assertEquals("Storage please", text(dialog, R.id.permission_content));
        assertEquals("Grant", text(dialog, R.id.buttonNormalPermission));
        assertEquals("Settings", text(dialog, R.id.buttonSettingPermission));
        assertEquals("Quit", text(dialog, R.id.buttonExitGame));
        assertEquals(R.drawable.ic_x3d_unhappy, imageOf(dialog, R.id.ic_x3d_permission_logo));

        // An empty string and a zero logo id count as unset: the layout's default scene and button
        // texts stay, and the logo falls back to the platform's ic_dialog_info.
        PermissionNewDialog plain = show(new PermissionNewDialog(activity, listener)
                .setPermissionScene("").setNormalPermissionContent("").setPermissionLogo(0));
        assertEquals(activity.getString(R.string.x3d_permission_scene), text(plain, R.id.permission_scene));
        assertEquals(activity.getString(R.string.x3d_normal_permission), text(plain, R.id.buttonNormalPermission));
        assertEquals(android.R.drawable.ic_dialog_info, imageOf(plain, R.id.ic_x3d_permission_logo));
    }

    /**
     * The type is passed as the assertion message, so a failure names the type that broke.
     */
    private void assertVisibilities(String type, int normal, int setting, int exit, int neverShow) {
        PermissionNewDialog dialog = showType(type);
        assertEquals(type, normal, dialog.findViewById(R.id.buttonNormalPermission).getVisibility());
        assertEquals(type, setting, dialog.findViewById(R.id.buttonSettingPermission).getVisibility());
        assertEquals(type, exit, dialog.findViewById(R.id.buttonExitGame).getVisibility());
        assertEquals(type, neverShow, dialog.findViewById(R.id.neverShowContainer).getVisibility());
    }

    @Test
    public void eachTypeShowsItsButtonsAndAnUnknownTypeKeepsTheLayouts() {
        // Only the setting type shows the never-show row.
        assertVisibilities("type_setting_permission", GONE, VISIBLE, GONE, VISIBLE);
        assertVisibilities("type_normal_permission", VISIBLE, GONE, GONE, GONE);
        assertVisibilities("type_exit_game", GONE, VISIBLE, VISIBLE, GONE);
        // An unknown type gives the same visibilities as the normal type.
        assertVisibilities("type_unknown", VISIBLE, GONE, GONE, GONE);
    }

    @Test
    public void buttonsCallTheListenerAndDoNothingWithoutOne() {
        // performClick fires even on gone views, so the hidden normal button of the exit type
        // still records "retry".
        PermissionNewDialog dialog = showType("type_exit_game");
        dialog.findViewById(R.id.buttonNormalPermission).performClick();
        dialog.findViewById(R.id.buttonSettingPermission).performClick();
        dialog.findViewById(R.id.buttonExitGame).performClick();
        assertEquals("retry setting exit ", calls.toString());

        // With a null listener the clicks must not throw; the close icon still dismisses the
        // dialog.
        PermissionNewDialog silent = show(new PermissionNewDialog(activity, null));
        silent.findViewById(R.id.buttonNormalPermission).performClick();
        silent.findViewById(R.id.buttonSettingPermission).performClick();
        silent.findViewById(R.id.buttonExitGame).performClick();
        silent.findViewById(R.id.switch_remind_later_or_no).performClick();
        silent.findViewById(R.id.ic_x3d_close).performClick();
        assertFalse(silent.isShowing());
    }

    @Test
    public void neverShowSwitchSwapsTheFaceAndTellsTheListener() {
        // The switch only shows for the setting type, so the test uses that type.
        PermissionNewDialog dialog = showType("type_setting_permission");
        dialog.findViewById(R.id.switch_remind_later_or_no).performClick();
        // One click turns the switch on and swaps the face to the unhappy image; a second click
        // restores the smile.
        assertEquals(R.drawable.ic_x3d_unhappy, imageOf(dialog, R.id.image_smile));
        dialog.findViewById(R.id.switch_remind_later_or_no).performClick();
        assertEquals(R.drawable.ic_ic_x3d_smile, imageOf(dialog, R.id.image_smile));
        assertEquals("never:true never:false ", calls.toString());
    }

    @Test
    public void closeIconClosesAndCancelsExceptWhileTheExitButtonShows() {
        PermissionNewDialog exit = showType("type_exit_game");
        // While the exit button shows, the close icon neither dismisses the dialog nor records a
        // cancel.
        exit.findViewById(R.id.ic_x3d_close).performClick();
        assertTrue(exit.isShowing());

        PermissionNewDialog normal = showType("type_normal_permission");
        normal.findViewById(R.id.ic_x3d_close).performClick();
        assertFalse(normal.isShowing());
        // The buffer holds only "cancel ", which proves the exit dialog's close click recorded
        // nothing.
        assertEquals("cancel ", calls.toString());
    }

    @Test
    public void setCanBeHideAbleChainedBeforeShowMakesTheSheetHideable() {
        // setCanBeHideAble is chained before show and still makes the shown sheet hideable,
        // overriding the default checked above.
        assertTrue(behavior(show(new PermissionNewDialog(activity, listener)
                .setCanBeHideAble(true).setPermissionScene("Saving"))).isHideable());
    }

    @Test
    public void backKeyAndOutsideTouchLeaveTheSheetShowing() {
        PermissionNewDialog dialog = showType("type_normal_permission");
        // A full back press needs both the down and up events.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // touch_outside is the support library's view around the sheet; clicking it stands for a
        // tap outside.
        dialog.findViewById(android.support.design.R.id.touch_outside).performClick();
        assertTrue(dialog.isShowing());
    }
}

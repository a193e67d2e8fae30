/*
 * Shows a PermissionNewDialog on a Robolectric activity and reports what a player would see, with
 * the type, scene and content taken from system properties or the defaults given here. Control
 * runs in a fixed order: build and show the dialog, run the main looper, read the texts and button
 * visibilities, draw the window into a PNG, then click the shown buttons. Reading and drawing must
 * come after the looper runs, because the window only has a size once it is laid out. Each
 * listener callback only prints its name, so the console shows which callbacks the clicks reach.
 */
package com.telvotec.x3dgame.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * Example, not a test (the test command leaves it out): a game's Activity shows the sheet. Run it
 * with the README's example command; -Dtype, -Dscene and -Dcontent choose what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PermissionNewDialogExample {
    @Test
    public void showTheSheet() throws Exception {
        // setup() takes the activity through its start-up calls, so it is resumed and can host a
        // dialog window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The setters chain, so the configured dialog is what gets assigned; any property not
        // passed falls back to the default string after the comma.
        PermissionNewDialog dialog = new PermissionNewDialog(activity, new PermissionNewDialog.ClickListener() {
            @Override
            public void retryClick() {
                System.out.println("callback: retryClick");
            }

            @Override
            public void settingClick() {
                System.out.println("callback: settingClick");
            }

            @Override
            public void exitGameClick() {
                System.out.println("callback: exitGameClick");
            }

            @Override
            public void neverShowClick(boolean open) {
                System.out.println("callback: neverShowClick(" + open + ")");
            }

            @Override
            public void cancelClick() {
                System.out.println("callback: cancelClick");
            }
        }).setPermissionType(System.getProperty("type", "type_setting_permission"))
                .setPermissionScene(System.getProperty("scene", "Saving your game"))
                .setPermissionContent(System.getProperty("content", "The game needs storage to save your progress."));
        dialog.show();
        // Runs the main looper, as a device would, so that the sheet is laid out before it is drawn.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The casts assume these ids are TextViews in the sheet's layout; an id missing from the
        // shown layout gives null and a NullPointerException here.
        System.out.println("scene: " + ((TextView) dialog.findViewById(R.id.permission_scene)).getText());
        System.out.println("content: " + ((TextView) dialog.findViewById(R.id.permission_content)).getText());
        // The same three ids drive both the printed visibility report and the click loop below, so
        // the two always agree.
        int[] buttons = {R.id.buttonNormalPermission, R.id.buttonSettingPermission, R.id.buttonExitGame};
        for (int id : buttons) {
            TextView button = dialog.findViewById(id);
            // isShown is true only when the view and every ancestor are visible and the view is in
            // an attached window, so a gone button prints "gone".
            System.out.println("button '" + button.getText() + "': " + (button.isShown() ? "visible" : "gone"));
        }
        System.out.println("never-show row: " + (dialog.findViewById(R.id.neverShowContainer).isShown() ? "visible" : "gone"));

        // The decor view is the window's root, so drawing it captures the whole sheet, not only
        // its content.
        View window = dialog.getWindow().getDecorView();
        // Bitmap.createBitmap throws if the width or height is zero, which is what happens when
        // the looper has not laid the window out.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, so the target directory must already
        // exist or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/permission-sheet.png")) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/permission-sheet.png");

        // The player taps each visible button, so the listener prints its callbacks.
        for (int id : buttons) {
            // Gone buttons are skipped, so only callbacks a player could trigger are printed.
            if (dialog.findViewById(id).isShown()) {
                dialog.findViewById(id).performClick();
            }
        }
    }
}

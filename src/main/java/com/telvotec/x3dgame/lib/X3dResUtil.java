package com.telvotec.x3dgame.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Finds resources by name in the running app's package through getIdentifier. An unknown name
 * gives 0 instead of a compile error.
 */
public class X3dResUtil {
    /**
     * Get the drawable with the specified resource ID
     */
    public static Drawable getDrawable(Context context, int resourceId) {
        // Context.getDrawable(int) requires API 21 or higher.
        return context.getDrawable(resourceId);
    }

    /**
     * Get the view ID by resource name, or 0 if it does not exist
     */
    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * Get the style ID by resource name, or 0 if it does not exist
     */
    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    /**
     * Get the string ID by resource name, or 0 if it does not exist
     */
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * Get the string value by resource name
     */
    public static String getStringValueByName(Context context, String name) {
        int resId = getStringId(context, name);
        // If the name is unknown, resId is 0 and getString throws Resources.NotFoundException.
        return context.getResources().getString(resId);
    }

    /**
     * Get the color ID by resource name, or 0 if it does not exist
     */
    public static int getColorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    /**
     * Get the dimension ID by resource name, or 0 if it does not exist
     */
    public static int getDimenId(Context context, String name) {
        return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
    }

    /**
     * Get the drawable ID by resource name, or 0 if it does not exist
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Get the mipmap ID by resource name, or 0 if it does not exist
     */
    public static int getMipMapId(Context context, String name) {
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    /**
     * Get the layout ID by resource name, or 0 if it does not exist
     */
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /**
     * Gets the Meta-Data configured in the Manifest file
     */
    public static String getMetaData(Context context, String key) {
        ApplicationInfo applicationInfo;
        try {
            // Without GET_META_DATA, metaData is not filled in.
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns an empty string if the package cannot be found.
            return "";
        }

        if (applicationInfo.metaData == null) {
            // The app declares no meta-data at all, so the key is missing: "0", as below.
            return "0";
        }

        // getString returns null when the value is not a String. For example, android:value="5" is
        // stored as an Integer.
        String result = applicationInfo.metaData.getString(key);

        if (result == null && !(applicationInfo.metaData.get(key) instanceof Boolean)) {
            // In that case the value is read as an int, so 5 gives "5". A missing key gives "0".
            // A boolean is left to the branch below.
            result = String.valueOf(applicationInfo.metaData.getInt(key));
        }

        if (result == null) {
            result = String.valueOf(applicationInfo.metaData.getBoolean(key));
        }

        return result;
    }
}

/*
 * Checks X3dResUtil against the generated R ids using the Robolectric application context. The id
 * getters are asked for names of each resource type and must return that type's id, or 0 when the
 * name is missing or belongs to another type. The string, drawable and meta-data helpers are
 * checked for the values they return, and meta-data is read from a bundle written into the shadow
 * package manager.
 */
package com.telvotec.x3dgame.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class X3dResUtilTest {
    /**
     * The application context resolves this package's resources, so names map to the same ids as
     * R.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void idGettersFindTheirKindOfResourceByNameAndGiveZeroOtherwise() {
        assertEquals(R.id.permission_scene, X3dResUtil.getId(context, "permission_scene"));
        assertEquals(R.style.AnimLeft, X3dResUtil.getStyleId(context, "AnimLeft"));
        assertEquals(R.string.x3d_exit_game, X3dResUtil.getStringId(context, "x3d_exit_game"));
        assertEquals(R.color.design_fab_stroke_top_outer_color, X3dResUtil.getColorId(context, "design_fab_stroke_top_outer_color"));
        assertEquals(R.dimen.design_bottom_sheet_peek_height_min, X3dResUtil.getDimenId(context, "design_bottom_sheet_peek_height_min"));
        assertEquals(R.drawable.ic_x3d_unhappy, X3dResUtil.getDrawableId(context, "ic_x3d_unhappy"));
        assertEquals(R.layout.layout_bottom_sheet, X3dResUtil.getLayoutId(context, "layout_bottom_sheet"));
        // No mipmap is built: a drawable's name is not found as a mipmap.
        assertEquals(0, X3dResUtil.getMipMapId(context, "ic_x3d_unhappy"));
        // A missing name gives 0 rather than throwing.
        assertEquals(0, X3dResUtil.getId(context, "no_such_view"));
        // AnimLeft exists only as a style, so asking for it as a string gives 0: each lookup
        // searches one resource type.
        assertEquals(0, X3dResUtil.getStringId(context, "AnimLeft"));
    }

    @Test
    public void stringValueByNameGivesTheTextAndThrowsForAnUnknownName() {
        // Returns the resource's text, not its id.
        assertEquals("Exit game", X3dResUtil.getStringValueByName(context, "x3d_exit_game"));
        // Unlike the id getters, which give 0, an unknown name here throws NotFoundException.
        assertThrows(Resources.NotFoundException.class, () -> X3dResUtil.getStringValueByName(context, "no_such_string"));
    }

    @Test
    public void getDrawableLoadsTheId() {
        assertEquals(R.drawable.ic_x3d_unhappy,
                shadowOf(X3dResUtil.getDrawable(context, R.drawable.ic_x3d_unhappy)).getCreatedFromResId());
    }

    @Test
    public void metaDataGivesStringsIntegerDigitsBooleansAndZeroForAMissingKey() {
        Bundle metaData = new Bundle();
        metaData.putString("channel", "store");
        metaData.putInt("level", 5);
        metaData.putBoolean("debug", true);
        // This replaces the application's manifest meta-data with the bundle above, which is where
        // getMetaData reads.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;

        assertEquals("store", X3dResUtil.getMetaData(context, "channel"));
        // The integer 5 comes back as the string "5".
        assertEquals("5", X3dResUtil.getMetaData(context, "level"));
        // A missing key gives "0", not null.
        assertEquals("0", X3dResUtil.getMetaData(context, "missing"));
        // A boolean comes back as "true".
        assertEquals("true", X3dResUtil.getMetaData(context, "debug"));
    }
}

/*
 * Maps a screen class to its layout resource by reflection. The simple class name loses its screen
 * prefix, the remainder names a view holder class, and that class's static int field gives the id.
 */
package app.audio.capture.layout;

import java.lang.reflect.Field;

import lib.app.base.core.util.naming.ViewHolderNames;

/**
 * Finds a screen's layout by naming convention: ActivityX and FragmentX (in any package under
 * com.pw.app.ipcpro.component) use the layout of com.pw.app.ipcpro.viewholder.VhX, read from its
 * static int LAYOUT_RES.
 */
public class LayoutResolver {

    private static final String LAYOUT_FIELD = "LAYOUT_RES";

    private static final String[] SCREEN_PREFIXES = {"Activity", "Fragment"};

    /**
     * @return the layout id, or 0 when the class has no matching view holder or the view holder
     * has no readable LAYOUT_RES.
     */
    public static int getLayoutId(Class<?> screenClass) {
        String screenName = screenClass.getSimpleName();
        String baseName = null;
        // Prefixes are tried in array order and only a leading match counts. ActivityLogin yields
        // "Login", and a class named just "Activity" yields an empty name and so 0.
        for (String prefix : SCREEN_PREFIXES) {
            if (screenName.startsWith(prefix)) {
                baseName = screenName.substring(prefix.length());
                break;
            }
        }
        if (baseName == null || baseName.isEmpty()) {
            return 0;
        }
        String vhName = ViewHolderNames.VIEW_HOLDER_PACKAGE + ".Vh" + baseName;
        try {
            Class<?> vhClass = Class.forName(vhName);
            // getField sees only public fields. A non-static field makes getInt(null) throw
            // NullPointerException, which is caught and gives 0.
            Field field = vhClass.getField(LAYOUT_FIELD);
            return field.getInt(null);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException
                 | IllegalArgumentException | NullPointerException e) {
            return 0;
        }
    }
}

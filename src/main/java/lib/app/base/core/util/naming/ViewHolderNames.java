/*
 * Derives a view holder class name from a presenter class by string rules alone. A name is
 * returned even when no class of that name exists.
 */
package lib.app.base.core.util.naming;

/**
 * Naming convention between presenters and view holders: com.pw.app.ipcpro.presenter.bind.PresenterBindDevice
 * is served by com.pw.app.ipcpro.viewholder.VhBindDevice. View holders all sit in one package, the
 * "viewholder" package next to the "presenter" package.
 */
public class ViewHolderNames {

    public static final String VIEW_HOLDER_PACKAGE = "com.pw.app.ipcpro.viewholder";

    private static final String VIEW_HOLDER_PREFIX = "Vh";

    /**
     * @return the full name of the view holder class for the given presenter class: the first
     * "Presenter" in the simple name is replaced by "Vh".
     */
    public static String getViewHolderClassName(Class<?> presenterClass) {
        // A simple name without "Presenter" is kept whole, so Foo maps to VhFoo. getSimpleName
        // drops any enclosing class name.
        String simpleName = presenterClass.getSimpleName().replaceFirst("Presenter", "");
        return VIEW_HOLDER_PACKAGE + "." + VIEW_HOLDER_PREFIX + simpleName;
    }
}

package app.audio.capture.layout;

/**
 * Start-up hook of the screen wiring module, called once from the Application.
 */
public class ModuleInitializer {

    /**
     * Nothing has to be prepared: each screen's presenter, view model, view holder and layout are
     * found by naming convention when the screen is created (see LayoutResolver and
     * ViewHolderNames).
     */
    public static void init() {
    }
}

/*
 * Supplies the width, height and gravity to use for a dialog's window.
 */
package app.dialog;

public interface DialogWindowSetting {

    int getWidth();

    int getHeight();

    int getGravity();
}

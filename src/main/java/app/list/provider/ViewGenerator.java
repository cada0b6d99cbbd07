/*
 * Builds views by type for a model, plus divider views placed between items.
 */
package app.list.provider;

import android.view.View;

public interface ViewGenerator {

  View[] genView(int type, Object object);

  View genDivider();
}

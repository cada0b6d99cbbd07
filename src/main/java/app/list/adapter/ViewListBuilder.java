/*
 * Collects models into rows, then builds views for them through a ViewGenerator. addRow must come
 * before addItem, since items join the last row and are dropped while no row exists; render does
 * nothing until rows and a generator are set. For each row render asks for a frame (type 0), then
 * an item view (type 1) for each model, setting stored ids and putting dividers between items.
 */
package app.list.adapter;

import android.view.View;
import android.view.ViewGroup;

import app.list.provider.ViewGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewListBuilder {

  List<List<Object>> rows = null;
  ViewGenerator generator = null;
  /**
   * Keyed by the model object, so equal models share the id that was put last.
   */
  Map<Object, Integer> idMap = new HashMap<>();

  public ViewListBuilder addItem(Object model, int id) {
    if (rows != null && !rows.isEmpty()) {
      rows.get(rows.size() - 1).add(model);
      idMap.put(model, id);
    }
    return this;
  }

  public ViewListBuilder addRow() {
    if (rows == null) {
      rows = new ArrayList<>();
    }
    List<Object> list = new ArrayList<>();
    rows.add(list);
    return this;
  }

  public void render(ViewGroup container) {
    if (container == null || rows == null || generator == null) {
      return;
    }
    for (List<Object> row : rows) {
      // type 0 yields {outer view, item container}
      View[] groupViews = generator.genView(0, null);
      if (groupViews == null || groupViews.length != 2 || !(groupViews[1] instanceof ViewGroup)) {
        continue;
      }
      int count = row.size();
      for (int j = 0; j < count; j++) {
        Object object = row.get(j);
        View[] views = generator.genView(1, object);
        if (views == null || views.length <= 0) {
          continue;
        }
        Integer id = idMap.get(object);
        if (id != null) {
          views[0].setId(id);
        }
        ((ViewGroup) groupViews[1]).addView(views[0]);
        // Dividers follow every index but the last: three items give item, divider, item, divider,
        // item; if the last item yields no view, the divider before it still remains.
        if (j != count - 1) {
          View divider = generator.genDivider();
          ((ViewGroup) groupViews[1]).addView(divider);
        }
      }
      container.addView(groupViews[0]);
    }
  }

  public ViewListBuilder setGenerator(ViewGenerator generator) {
    this.generator = generator;
    return this;
  }
}

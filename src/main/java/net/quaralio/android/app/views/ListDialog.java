/*
 * Shows a list of strings in a title-less dialog, reports the tapped string to a listener and then
 * closes. Items can be set before or after creation. Before creation, onCreate builds the adapter
 * from them. After creation, the setters rebuild the adapter at once, because listView is already
 * bound.
 */
package net.quaralio.android.app.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import net.quaralio.android.R;

public class ListDialog extends Dialog {
  public interface OnItemChosenListener {
    void onItemChosen(String item);
  }

  private OnItemChosenListener itemChosenListener;

  /**
   * Backing list for the adapter; setItems adopts the caller's list, while setItemsArray fills the
   * current list in place.
   */
  private ArrayList<String> items;

  @BindView(R.id.lv_list)
  ListView listView;

  private ArrayAdapter<String> adapter;

  public ListDialog(Context context) {
    super(context);
  }

  public boolean isEmpty() {
    return (items == null) || (items.size() == 0);
  }

  public void setItems(ArrayList<String> items) {
    // A different previous list is emptied in place, so anyone still holding it sees it cleared.
    if((this.items != null) && (this.items != items))
      this.items.clear();

    this.items = items;
    // listView is null until onCreate binds it; until then only the list is stored, and onCreate
    // builds the adapter.
    if(listView != null) {
      adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, this.items);
      listView.setAdapter(adapter);
    }
  }

  public void setItemsArray(String[] items) {
    // Null or empty arrays are ignored, which leaves the current items untouched.
    if((items == null) || (items.length == 0))
      return;

    // An existing list is reused and cleared, so a list handed in earlier through setItems is
    // overwritten.
    if(this.items == null) {
      this.items = new ArrayList<>(items.length);
    }
    this.items.clear();
    for(String item : items)
      this.items.add(item);

    if(listView != null) {
      adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, this.items);
      listView.setAdapter(adapter);
    }
  }

  public void setItemChosenListener(OnItemChosenListener listener) {
    itemChosenListener = listener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Android requires requestFeature to come before setContentView.
    if(getWindow() != null)
      getWindow().requestFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.dialog_list);
    ButterKnife.bind(this);

    // With no items, no adapter is set here; the click handler is still attached.
    if((items != null) && (items.size() > 0)) {
      adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, this.items);
      listView.setAdapter(adapter);
    }

    // The listener is looked up at tap time, so it may be set after the dialog is created.
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(itemChosenListener != null) {
          itemChosenListener.onItemChosen(items.get(position));
          // Without a listener a tap does nothing and the dialog stays open.
          dismiss();
        }
      }
    });
  }
}

package net.quaralio.android.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import dc.ReorderListener;

import java.util.ArrayList;

import net.quaralio.android.app.adapters.StandbyAdapter;
import net.quaralio.android.app.models.Notification;

/**
 * List whose rows can be reordered: a long press picks a row up and dragging moves it through the
 * list. The listener is told when a drag starts and ends. Clearing the long-click listener turns
 * reordering off.
 */
public class DynamicListView extends ListView {

  private ArrayList<Notification> cheeseList;
  private ReorderListener listener;
  private long eventId;
  private int draggedPosition = INVALID_POSITION;

  public DynamicListView(Context context) {
    super(context);
    init();
  }

  public DynamicListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public DynamicListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    setOnItemLongClickListener(new OnItemLongClickListener() {
      @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (cheeseList == null || position >= cheeseList.size()) {
          return false;
        }
        draggedPosition = position;
        if (listener != null) {
          listener.onDisableRefresh();
        }
        return true;
      }
    });
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    if (draggedPosition == INVALID_POSITION) {
      return super.onTouchEvent(event);
    }
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_MOVE:
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        // The dragged row moves to the row under the finger, shifting the rows between.
        if (position != INVALID_POSITION && position != draggedPosition && position < cheeseList.size()) {
          cheeseList.add(position, cheeseList.remove(draggedPosition));
          draggedPosition = position;
          if (getAdapter() instanceof StandbyAdapter) {
            ((StandbyAdapter) getAdapter()).notifyDataSetChanged();
          }
        }
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        draggedPosition = INVALID_POSITION;
        if (listener != null) {
          listener.onEnableRefresh();
        }
        return super.onTouchEvent(event);
      default:
        return true;
    }
  }

  /**
   * The list is shown through the adapter and is reordered in place. A null list is kept until a
   * real one arrives.
   */
  public void setCheeseList(ArrayList<Notification> cheeseList) {
    this.cheeseList = cheeseList;
    if (getAdapter() instanceof StandbyAdapter) {
      ((StandbyAdapter) getAdapter()).setNotifications(cheeseList);
    }
  }

  @Override public void setAdapter(ListAdapter adapter) {
    super.setAdapter(adapter);
    if (adapter instanceof StandbyAdapter) {
      ((StandbyAdapter) adapter).setNotifications(cheeseList);
    }
  }

  public void setListener(ReorderListener listener) {
    this.listener = listener;
  }

  public void setEventId(long eventId) {
    this.eventId = eventId;
  }
}

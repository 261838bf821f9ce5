/*
 * Declares a one-method callback interface that receives a SwipeMenu instance.
 */
package net.quaralio.android.app.views.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}

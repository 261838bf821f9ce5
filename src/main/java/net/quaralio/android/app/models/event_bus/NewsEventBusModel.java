/*
 * Carries a News object together with an action code: 1 for create, 2 for delete, 3 for edit.
 * Unlike the gallery event, it is not Parcelable.
 */
package net.quaralio.android.app.models.event_bus;

import net.quaralio.android.app.models.club.News;

public class NewsEventBusModel {
  private News news;
  private int action;
  public static final int ACTION_CREATE = 1;
  public static final int ACTION_DELETE = 2;
  public static final int ACTION_EDIT = 3;

  public NewsEventBusModel() {
  }

  public int getAction() {
    return action;
  }

  public News getNews() {
    return news;
  }

  public void setAction(int action) {
    this.action = action;
  }

  public void setNews(News news) {
    this.news = news;
  }

  public NewsEventBusModel(int action, News news) {
    this.action = action;
    this.news = news;
  }

  /**
   * Leaves action at 0, which matches none of the three constants.
   */
  public NewsEventBusModel(News news) {
    this.news = news;
  }

}

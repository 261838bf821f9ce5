/*
 * Holds the state of one gallery upload: a progress value, finished and error flags, an error
 * message and the file's Uri. The nested builder collects these values with chained setters, and
 * build copies them into a new model. The model's own setters allow later updates.
 */
package net.quaralio.android.app.data;

import android.net.Uri;

public class GalleryUploadProgressModel {

  private float progress;
  private boolean isFinished;
  private Uri filePath;
  private String error;
  private boolean isErrorOccured;

  /**
   * Copies each builder field at construction, so later changes to the builder do not reach this
   * model.
   */
  public GalleryUploadProgressModel(GalleryUploadProgressModelBuilder builder){
    this.progress = builder.progress;
    this.isFinished = builder.isFinished;
    this.filePath = builder.filePath;
    this.error = builder.error;
    this.isErrorOccured = builder.isErrorOccurred;
  }


  public float getProgress() {
    return progress;
  }

  public void setProgress(float progress) {
    this.progress = progress;
  }

  public boolean isFinished() {
    return isFinished;
  }

  public void setFinished(boolean finished) {
    isFinished = finished;
  }

  public Uri getFilePath() {
    return filePath;
  }

  public void setFilePath(Uri filePath) {
    this.filePath = filePath;
  }

  public String getError() {
    return error;
  }

  public void setError(String error) {
    this.error = error;
  }

  public boolean isErrorOccured() {
    return isErrorOccured;
  }

  public void setErrorOccured(boolean errorOccured) {
    isErrorOccured = errorOccured;
  }

  /**
   * Every setter returns this same builder so calls chain, and fields never set keep Java
   * defaults: null, 0f and false.
   */
  public static class GalleryUploadProgressModelBuilder {
    Uri filePath;
    String error;
    float progress;
    boolean isErrorOccurred;
    boolean isFinished;

    public GalleryUploadProgressModelBuilder setFilePath(Uri filePath) {
      this.filePath = filePath;
      return this;
    }

    /**
     * Sets the flag the model exposes through isErrorOccured. It is independent of the message set
     * by setError.
     */
    public GalleryUploadProgressModelBuilder setHasError(boolean error) {
      this.isErrorOccurred = error;
      return this;
    }

    public GalleryUploadProgressModelBuilder setError(String error) {
      this.error = error;
      return this;
    }

    public GalleryUploadProgressModelBuilder setProgress(float progress) {
      this.progress = progress;
      return this;
    }

    public GalleryUploadProgressModelBuilder setHasFinished(boolean finished) {
      this.isFinished = finished;
      return this;
    }

    /**
     * Each call makes a separate model from the current values, so one builder can produce several
     * snapshots.
     */
    public GalleryUploadProgressModel build() {
      return new GalleryUploadProgressModel(this);
    }
  }
}

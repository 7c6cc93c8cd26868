package com.dorvovex.mb.tpi.beans.submit;

import java.io.Serializable;

@SuppressWarnings("all")
public class Content implements Serializable {
  /**
   * A file path or pure text before the submit, the attachment's content id on the wire.
   */
  private String _href;
  private String _filename;
  public String getFilename()
  {
    return this._filename;
  }
  public String getHref()
  {
    return this._href;
  }
  public void setFilename(final String filename)
  {
    this._filename= filename;
  }
  public void setHref(final String href)
  {
    this._href= href;
  }
}

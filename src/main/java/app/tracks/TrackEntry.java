/*
 * Pairs a label with a TrackModel whose holders load their data from a cursor, and builds the
 * displayed label from the holder's source name.
 */
package app.tracks;

import android.database.Cursor;

import app.model.TrackModel;

public class TrackEntry {
  public String label;
  public TrackModel details;

  /**
   * Creates details on first use, then passes the same cursor and file name to every holder in
   * list order.
   */
  public void loadFrom(Cursor data, String fileName) {
    if (this.details == null)
      this.details  = new TrackModel();
    int i = 0;
    while (i < this.details.holders.size()) {
      this.details.holders.get(i).load(fileName, data);
      i++;
    }
  }
  /**
   * Returns an empty string when details or its holder is null, or when reading the source name
   * throws; otherwise returns the source name.
   */
  public String getLabel() {
    String label = "";
    if (details != null && details.holder != null) {
      String	title 	= null;
      try {
        title = details.holder.source.getName();
      } catch (Exception ex) {
        ex.printStackTrace();
        title = "";
      }
      if (title != null) {
        try {
          label = details.holder.source.getName();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return label;
  }

}

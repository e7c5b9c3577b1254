// Stand-in for the UVC framework's ResultSetInterface: rows of a query, read by 0-based column index.
package com.uvc.database;

import java.util.Date;

public interface ResultSetInterface {
    /** moves to the next row; false after the last one */
    boolean moveNext();

    long getLong(int column);

    int getInt(int column);

    String getString(int column);

    /** the text of the column, "" for null */
    String getStringNoNull(int column);

    Date getDate(int column);

    boolean getBoolean(int column);

    /** releases the rows and the connection */
    void close();
}

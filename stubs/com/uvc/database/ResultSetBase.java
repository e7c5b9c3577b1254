// Stand-in for the UVC framework's result set base: a JDBC result set read by 0-based column index.
package com.uvc.database;

import com.uvc.utils.UVCLogger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public abstract class ResultSetBase implements ResultSetInterface {
    protected LocalDatabaseManager database;
    protected Connection connection;
    protected Statement statement;
    protected ResultSet resultSet;

    private Object get(int column) {
        try {
            return resultSet.getObject(column + 1);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean moveNext() {
        try {
            return resultSet != null && resultSet.next();
        } catch (SQLException e) {
            UVCLogger.log(e, null, false);
            return false;
        }
    }

    public long getLong(int column) {
        Object v = get(column);
        return v == null ? 0 : ((Number) v).longValue();
    }

    public int getInt(int column) {
        return (int) getLong(column);
    }

    public String getString(int column) {
        Object v = get(column);
        return v == null ? null : v.toString();
    }

    public String getStringNoNull(int column) {
        Object v = get(column);
        return v == null ? "" : v.toString();
    }

    public Date getDate(int column) {
        Object v = get(column);
        return v == null ? null : new Date(((Date) v).getTime());
    }

    public boolean getBoolean(int column) {
        return Boolean.TRUE.equals(get(column));
    }

    public void close() {
        try {
            if (statement != null) statement.close();
        } catch (SQLException e) {
            UVCLogger.log(e, null, false);
        }
        if (connection != null) database.releaseConnection(connection, true);
        statement = null;
        resultSet = null;
        connection = null;
    }
}

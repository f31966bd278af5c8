/*
 * Stand-in for the unpublished Volley extension's DB layer: a WHERE clause of conditions joined by AND.
 * Column names and operators ("==", "<>", ...) come from the code; values are bound as parameters.
 */
package com.android.volley.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    /** No condition at all: the query has no WHERE part. */
    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().and(column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append('"').append(column).append("\" ");
        if (value == null) {
            sql.append("<>".equals(op) || "!=".equals(op) ? "IS NOT NULL" : "IS NULL");
        } else {
            sql.append(op).append(" ?");
            args.add(value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : value);
        }
        return this;
    }

    /** The conditions with "?" for each value, "" when there are none. */
    @Override
    public String toString() {
        return sql.toString();
    }

    public List<Object> getArgs() {
        return args;
    }
}

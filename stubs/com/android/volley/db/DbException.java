/* Stand-in for the unpublished Volley extension's DB layer: the checked exception DbTools throws. */
package com.android.volley.db;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}

/*
 * An empty subclass of the support-library FileProvider that inherits all of its behaviour
 * unchanged.
 */
package com.nordaza.code.base;

import android.support.v4.content.FileProvider;

public class MyFileProvider  extends FileProvider{
}

/*
 * Abstract database model requiring subclasses to clear their table, save a given model, and
 * override toString.
 */
package com.nordaza.code.model.XML;

import com.nordaza.code.base.BaseModel;

public abstract class DbBaseModel extends BaseModel {

	public abstract boolean clearTable();

	public abstract void save(DbBaseModel newCourseModel);

	@Override
	public abstract String toString();
}

/*
 * Model type with no members of its own beyond BaseModel.
 */
package com.nordaza.code.model;

import com.nordaza.code.base.BaseModel;

public class AlipayText extends BaseModel {
}

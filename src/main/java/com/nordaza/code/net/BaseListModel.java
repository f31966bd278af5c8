/*
 * Model whose data field holds a nested list of further BaseListModel entries.
 */
package com.nordaza.code.net;

import com.nordaza.code.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class BaseListModel extends  BaseModel{

    public List<BaseListModel> data = new ArrayList<BaseListModel>();
}

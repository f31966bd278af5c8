/*
 * Node in a province, city and county tree: the lists data, city and county hold child nodes, and
 * parentId links a node to its enclosing one.
 */
package com.nordaza.code.model.entity;

import com.nordaza.code.base.BaseModel;

import java.util.List;

/**
 * 三级市列表
 */

public class City extends BaseModel {

    public String id = "";
    public String level = "";
    public String name = "";
    public String parentId = "";//省或市的id
    public List<City> data = null;
    public List<City> county = null;
    public List<City> city = null;

}

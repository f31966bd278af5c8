/*
 * Model with token, url and urls strings plus a nested same-type data field.
 */
package com.nordaza.code.model;

import com.nordaza.code.base.BaseModel;

public class QiNiuLoadFileModel extends BaseModel {

    public QiNiuLoadFileModel data = null;

    public String token = "";
    public String url = "";
    public String urls = "";


}

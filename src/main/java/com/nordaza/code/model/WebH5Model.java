/*
 * Serializable web share model whose fields default to empty strings and can be filled from JSON.
 */
package com.nordaza.code.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;

import java.io.Serializable;
import java.lang.reflect.Type;

/**网页分享Model
 */
public class WebH5Model implements Serializable{

    public String title="";
    public String desc="";
    public String content="";
    public String icon="";
    public String url="";

    /**
     * Returns a default model with empty fields when CheckUtil treats the input as empty or when
     * Gson parsing fails, which is only logged. Otherwise Gson's result replaces the default, and
     * fields absent from the JSON keep their empty-string initial values.
     */
    public static WebH5Model getData(String strlist){
        WebH5Model model=new WebH5Model();
        if (!CheckUtil.isEmpty(strlist)) {
            Gson gson = new Gson();
            Type t = null;
            try {

                t = new TypeToken<WebH5Model>() {
                }.getType();
                model =  gson.fromJson(strlist, t);

            } catch (Exception e) {
                Log.w("error", "数据解析出错！");
            }
        }
        return model;
    }


}

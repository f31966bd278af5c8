/*
 * Stores teaching materials in the local table "net_material_list" and keeps the user's chosen
 * material in preferences keyed by the signed-in user's id. updateMaterialMsg fetches the current
 * choice from the server and hands it to setChooseMaterialMsg. getChooseMaterialMsg rebuilds a
 * MaterialModel from those entries, while getMaterialModelId, getMPressId and getMName each read
 * one field. Four of the keys are the same ones HomeWorkBookModel uses, so a material's id, name,
 * pressId and image overwrite the chosen homework book's id, name, application id and photo, and
 * the reverse. The table helpers catch their exceptions, print them and return null or true.
 */
package com.nordaza.code.model.BookDB;

import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.android.volley.db.sqlite.Selector;
import com.android.volley.db.sqlite.WhereBuilder;
import com.android.volley.ext.RequestInfo;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.List;

@Table(name = "net_material_list")
public class MaterialModel extends BaseModel {


    @Column(name = "id", autoGen = true, isId = true)
    public int id;

    @Column(name = "name")
    public String name = "";

    @Column(name = "curriculumId")
    public String curriculumId = "";

    @Column(name = "pressId")
    public String pressId = "";

    @Column(name = "instruction")
    public String instruction = "";

    @Column(name = "image")
    public String image = "";

    /**
     * Not a column. It holds the single material carried by the choice response parsed in
     * updateMaterialMsg.
     */
    public MaterialModel data = null;

    /**
     * Changes the passed model as a side effect: an empty curriculumId is replaced by the id. For
     * example, a model with id 12 and curriculumId "" is stored with curriculumId "12", and the
     * caller's object now holds "12" too.
     */
    public static void setChooseMaterialMsg(MaterialModel model) {
        if (CheckUtil.isEmpty(model.curriculumId)) {
            model.curriculumId = "" + model.id;
        }
        // This is the key HomeWorkBookModel.getBookId parses, so the id is written as digits that
        // parse back. For example, 12 is written as "12".
        PreferencesUtil.putPreferences("USER_CHOOSE_HOMEWORKBOOK" + Token.getInstance().userMsgModel.id, "" + model.id);
        PreferencesUtil.putPreferences("USER_CHOOSE_MHOMEWORKBOOK" + Token.getInstance().userMsgModel.id, model.curriculumId);
        PreferencesUtil.putPreferences("USER_CHOOSE_HOMEWORKBOOK_NAME" + Token.getInstance().userMsgModel.id, model.name);
        // pressId goes into the key that HomeWorkBookModel.getAppId reads.
        PreferencesUtil.putPreferences("CHOOSE_HOMEWORKBOOK_NAME_APPID" + Token.getInstance().userMsgModel.id, model.pressId);
        PreferencesUtil.putPreferences("USER_CHOOSE_HOMEWORKBOOKBOOK_NAME_PHOTO" + Token.getInstance().userMsgModel.id, model.image);
        PreferencesUtil.putPreferences("USER_CHOOSE_HOMEWORKBOOK_MATERTEXT1" + Token.getInstance().userMsgModel.id, model.instruction);
    }

    /**
     * Builds a new model from the stored entries. The id is read through the int overload with
     * default 0, string fields that were never saved come back as empty strings, and data stays
     * null.
     */
    public static MaterialModel getChooseMaterialMsg() {
        MaterialModel model = new MaterialModel();
        model.id = PreferencesUtil.getPreferences("USER_CHOOSE_HOMEWORKBOOK" + Token.getInstance().userMsgModel.id, 0);
        model.curriculumId = PreferencesUtil.getPreferences("USER_CHOOSE_MHOMEWORKBOOK" + Token.getInstance().userMsgModel.id, "");
        model.name = PreferencesUtil.getPreferences("USER_CHOOSE_HOMEWORKBOOK_NAME" + Token.getInstance().userMsgModel.id, "");
        model.pressId = PreferencesUtil.getPreferences("CHOOSE_HOMEWORKBOOK_NAME_APPID" + Token.getInstance().userMsgModel.id, "");
        model.image = PreferencesUtil.getPreferences("USER_CHOOSE_HOMEWORKBOOKBOOK_NAME_PHOTO" + Token.getInstance().userMsgModel.id, "");
        model.instruction = PreferencesUtil.getPreferences("USER_CHOOSE_HOMEWORKBOOK_MATERTEXT1" + Token.getInstance().userMsgModel.id, "");
        return model;
    }

    public static String getMaterialModelId() {
        return PreferencesUtil.getPreferences("USER_CHOOSE_MHOMEWORKBOOK" + Token.getInstance().userMsgModel.id,"");
    }

    public static String getMPressId() {
        return PreferencesUtil.getPreferences("CHOOSE_HOMEWORKBOOK_NAME_APPID" + Token.getInstance().userMsgModel.id,"");
    }

    public static String getMName() {
        return PreferencesUtil.getPreferences("USER_CHOOSE_HOMEWORKBOOK_NAME" + Token.getInstance().userMsgModel.id,"");
    }

    /**
     * Appends "4" to the given name, so "book" gives "book4".
     */
    public static String format(String originName) {
        return originName + "4";
    }


    @Override
    public String toString() {
        return "net_material_list{" +
                "id='" + id + '\'' +
                "curriculumId='" + curriculumId + '\'' +
                ", name='" + name + '\'' +
                ", pressId='" + pressId + '\'' +
                ", instruction='" + instruction + '\'' +
                ", image='" + image + '\'' +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPressId() {
        return pressId;
    }

    public void setPressId(String pressId) {
        this.pressId = pressId;
    }

    public MaterialModel getData() {
        return data;
    }

    public void setData(MaterialModel data) {
        this.data = data;
    }

    public String getCurriculumId() {
        return curriculumId;
    }

    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Returns every stored material without filtering, or null if the query throws.
     */
    public static List<MaterialModel> getAllList() {
        List<MaterialModel> alist = null;
        try {
            alist = BaseApplication.getInstance().dbManager.findAll(MaterialModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alist;
    }

    /**
     * Returns rows whose pressId equals the argument; saveOrUpdateList stamps that value on each
     * row. Returns null if the query throws.
     */
    public static List<MaterialModel> getAllList(String pressid) {
        List<MaterialModel> alist = null;
        try {
            alist = BaseApplication.getInstance().dbManager.findAll(Selector.from(MaterialModel.class)
                    .where(WhereBuilder.b("pressId", "==", pressid))
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alist;
    }


    /**
     * Removes every stored material. It returns true whether or not the delete succeeded.
     */
    public static boolean clearTable() {
        try {
            BaseApplication.getInstance().dbManager.deleteAll(MaterialModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean save(MaterialModel model) {
        try {
            BaseApplication.getInstance().dbManager.save(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Tries replace first, then falls back to a plain save if replace throws. It returns true
     * either way.
     */
    public static boolean saveOrUpdate(MaterialModel model) {
        try {
            BaseApplication.getInstance().dbManager.replace(model);

        } catch (Exception e) {
            save(model);
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Stamps every item with pressid so that getAllList(pressid) can find it later, then writes
     * the list with replaceAll. Unlike HomeWorkBookModel.saveOrUpdateList it deletes nothing, so
     * rows stored under other presses stay. A null list throws inside the try, the error is
     * printed, and the method still returns true.
     */
    public static boolean saveOrUpdateList(String pressid,List<MaterialModel> list) {
        try {
            for (int i=0;i<list.size();i++){
                list.get(i).setPressId(pressid);
            }
            BaseApplication.getInstance().dbManager.replaceAll(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 获取用户选择的辅助素材信息
     */
    public static void updateMaterialMsg() {
        NetLoading.getInstance().getUserChooseMetarial(BaseApplication.context, true, new RequestInfo.NetRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String content, boolean cache) {
                MaterialModel model = ModelParser.parseModel(content, MaterialModel.class);
                // The choice is saved only on a 200 status, a non-null parsed model passing
                // CheckCode, and a data object whose id CheckUtil does not report as empty.
                // Otherwise the stored choice is left untouched.
                if (statusCode == 200 && !CheckUtil.isEmpty(model) && model.CheckCode() && !CheckUtil.isEmpty(model.data) && !CheckUtil.isEmpty(model.data.getId())) {
                    setChooseMaterialMsg(model.data);
                }
            }
        });
    }
}

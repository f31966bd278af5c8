/*
 * Models a three-level list of titled page ranges: each top entry has a list of SecondariesBean,
 * and each of those has a list of TertiariesBean. getGsonData turns a JSON array into top-level
 * entries with Gson, which fills the private fields by name. The capitalized field names must
 * therefore match the JSON keys exactly (ID, Title, StartPage, EndPage, Img, Secondaries,
 * Tertiaries). Page numbers are kept as strings. The remaining methods are plain accessors.
 */
package com.nordaza.code.model.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nordaza.code.base.BaseModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 点读接口
 */

public class PointReadEntity extends BaseModel {

    /**
     * ID : 420208
     * Title : M1 Things I love
     * StartPage : 4
     * EndPage : 5
     * Secondaries : [{"ID":420209,"Title":"Starter (1)","StartPage":"6","EndPage":"7","Img":"\r\n","Tertiaries":[{"ID":420210,"Title":"Period One(1)","StartPage":"6","EndPage":"7","Img":""},{"ID":420211,"Title":"Let's learn","StartPage":"8","EndPage":"9","Img":""}]},{"ID":420212,"Title":"Starter (2)","StartPage":"12","EndPage":"13","Img":""}]
     */
    private int ID;
    private String Title;
    private String StartPage;
    private String EndPage;
    /**
     * Filled from the JSON "Secondaries" array; stays null when that key is absent, because Gson
     * leaves missing fields untouched.
     */
    private List<SecondariesBean> Secondaries;

    /**
     * Leaves out Secondaries, so nested entries do not appear when an entry is printed or logged.
     */
    @Override
    public String toString() {
        return "PointReadEntity{" +
                "ID=" + ID +
                ", Title='" + Title + '\'' +
                ", StartPage='" + StartPage + '\'' +
                ", EndPage='" + EndPage + '\'' +
                '}';
    }

    /**
     * The anonymous TypeToken subclass keeps the generic ArrayList<PointReadEntity> type at
     * runtime, so Gson builds entries of this class instead of generic maps. A null or empty json
     * string gives null rather than a list. Malformed JSON makes Gson throw, and nothing here
     * catches it. Example: [{"ID":1,"Title":"A"}] gives one entry with ID 1, Title "A" and null
     * pages and children.
     */
    public static List<PointReadEntity> getGsonData(String json) {
        List<PointReadEntity> pointReadEntitys = null;
        Type type = new TypeToken<ArrayList<PointReadEntity>>() {}.getType();
        Gson gson = new Gson();
        pointReadEntitys = gson.fromJson(json, type);
        return pointReadEntitys;
    }


    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getStartPage() {
        return StartPage;
    }

    public void setStartPage(String StartPage) {
        this.StartPage = StartPage;
    }

    public String getEndPage() {
        return EndPage;
    }

    public void setEndPage(String EndPage) {
        this.EndPage = EndPage;
    }

    public List<SecondariesBean> getSecondaries() {
        return Secondaries;
    }

    public void setSecondaries(List<SecondariesBean> Secondaries) {
        this.Secondaries = Secondaries;
    }

    /**
     * Second level: the same page fields as the top level plus Img, and its own Tertiaries list
     * for the third level.
     */
    public static class SecondariesBean {
        /**
         * ID : 420209
         * Title : Starter (1)
         * StartPage : 6
         * EndPage : 7
         * Img :
         * Tertiaries : [{"ID":420210,"Title":"Period One(1)","StartPage":"6","EndPage":"7","Img":""},{"ID":420211,"Title":"Let's learn","StartPage":"8","EndPage":"9","Img":""}]
         */

        private int ID;
        private String Title;
        private String StartPage;
        private String EndPage;
        private String Img;
        /**
         * Null when the JSON entry has no Tertiaries key, as with the second sample entry in the
         * parent comment.
         */
        private List<TertiariesBean> Tertiaries;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getStartPage() {
            return StartPage;
        }

        public void setStartPage(String StartPage) {
            this.StartPage = StartPage;
        }

        public String getEndPage() {
            return EndPage;
        }

        public void setEndPage(String EndPage) {
            this.EndPage = EndPage;
        }

        public String getImg() {
            return Img;
        }

        public void setImg(String Img) {
            this.Img = Img;
        }

        public List<TertiariesBean> getTertiaries() {
            return Tertiaries;
        }

        public void setTertiaries(List<TertiariesBean> Tertiaries) {
            this.Tertiaries = Tertiaries;
        }

        /**
         * Leaf level with the same fields as its parent but no further children.
         */
        public static class TertiariesBean {
            /**
             * ID : 420210
             * Title : Period One(1)
             * StartPage : 6
             * EndPage : 7
             * Img :
             */

            private int ID;
            private String Title;
            private String StartPage;
            private String EndPage;
            private String Img;

            public int getID() {
                return ID;
            }

            public void setID(int ID) {
                this.ID = ID;
            }

            public String getTitle() {
                return Title;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public String getStartPage() {
                return StartPage;
            }

            public void setStartPage(String StartPage) {
                this.StartPage = StartPage;
            }

            public String getEndPage() {
                return EndPage;
            }

            public void setEndPage(String EndPage) {
                this.EndPage = EndPage;
            }

            public String getImg() {
                return Img;
            }

            public void setImg(String Img) {
                this.Img = Img;
            }
        }
    }

}

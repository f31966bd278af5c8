/*
 * Holds a point-read book parsed from a file: book metadata, a per-page list with image, audio and
 * touch tracks, and a catalogue of class and unit entries. loadReadBook reads the file text
 * through PointRead.ReadFile and parses it with ModelParser into this class and its nested beans.
 * getMp3BeanList turns page_list into one playback entry per page, giving a file path, a duration
 * and a seek window. It caches the result in mp3BeanList, so the page list should be loaded before
 * the first call. getMp3Name and getImgName read single pages by zero-based index.
 */
package com.nordaza.code.model.model;

import com.nordaza.code.activity.pointread.PointRead;
import com.nordaza.code.activity.touchread.TouchEncryptName;
import com.nordaza.code.base.BaseModel;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.ModelParser;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class TouchBookModel extends BaseModel {
    private String id;
    private String download_url;
    private String grade;
    private String edition;
    private String mp3_path_root;
    private String img_path_root;
    private String cover_img;
    private String subject;
    private String title;
    private List<PageListBean> page_list;
    private List<CatagroyBean> catagroy;

    /**
     * Cache filled once by getMp3BeanList, with entries in the same order as page_list. It is
     * public and is returned directly, so callers share and can modify it.
     */
    public List<PageListBean.Mp3Bean> mp3BeanList = new  ArrayList<>();

    /**
     * The hasen flag is passed unchanged to PointRead.ReadFile. Any read or parse exception is
     * printed and null is returned, so callers must check for null.
     */
    public static TouchBookModel loadReadBook(boolean hasen, String file){
        TouchBookModel touchBookModel  = null;
        try {
            String s = PointRead.ReadFile(hasen, file);
            touchBookModel = ModelParser.parseModel(s, TouchBookModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return touchBookModel;
    }

    /**
     * Returns the cache as it stands without building it, so it is empty until getMp3BeanList has
     * run with a non-empty page list.
     */
    public List<PageListBean.Mp3Bean> getMp3BeanLists() {
        return mp3BeanList;
    }


    /**
     * Builds entries only when the cache is empty and page_list has pages. Later calls return the
     * cached list and ignore a different path argument.
     */
    public  List<PageListBean.Mp3Bean> getMp3BeanList(String path) {

        if (CheckUtil.isEmpty(mp3BeanList) && !CheckUtil.isEmpty(getPage_list())){
            mp3BeanList.clear();
            for (PageListBean plst : getPage_list()){
                PageListBean.Mp3Bean mp3Bean = new PageListBean.Mp3Bean();
                // A page with no mp3, or an mp3 with an empty name, gets a placeholder: the app
                // home directory followed by "empty.mp3", a duration of 1500 and a seek window
                // from 0 to 1500.
                if (CheckUtil.isEmpty(plst.getMp3()) || CheckUtil.isEmpty(plst.getMp3().getName())){
                    mp3Bean.setName(BaseApplication.getInstance().getSelfHome()+"empty.mp3");
                    mp3Bean.setDuration(1500);
                    mp3Bean.setSeekto(0);
                    mp3Bean.setSeekend(1500);
                }else {
                    // The file path is the given prefix joined to the name returned by
                    // TouchEncryptName.getTouchECodeName. The parsed duration is scaled by 1000,
                    // so 12.5 becomes 12500.0, on the same scale as the 1500 placeholder.
                    mp3Bean.setName(path+TouchEncryptName.getTouchECodeName(plst.getMp3().getName()));
                    mp3Bean.setDuration((1000d*plst.getMp3().getDuration()));
                    // The seek window runs from the first track's start_time to the last track's
                    // end_time, each parsed as a double and scaled by 1000. For example, "2.4" and
                    // "9.75" give 2400.0 and 9750.0. A time that is not a number makes
                    // Double.parseDouble throw, and that exception is not caught here.
                    if ( !CheckUtil.isEmpty(plst.getTracks())){
                        mp3Bean.setSeekto(1000d*Double.parseDouble(plst.getTracks().get(0).getStart_time()));
                        mp3Bean.setSeekend(1000d*Double.parseDouble(plst.getTracks().get(plst.getTracks().size()-1).getEnd_time()));
                    }else {
                        // A page without tracks gets an empty window from 0 to 0.
                        mp3Bean.setSeekto(0);
                        mp3Bean.setSeekend(0);
                    }
                }

                // The logged text concatenates the name and duration with no separator between
                // them.
                Log.d("getMp3BeanList:::"+mp3Bean.getName()+mp3Bean.getDuration());

                mp3BeanList.add(mp3Bean);
            }
        }

        return mp3BeanList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public String getMp3_path_root() {
        return mp3_path_root;
    }

    public void setMp3_path_root(String mp3_path_root) {
        this.mp3_path_root = mp3_path_root;
    }

    public String getImg_path_root() {
        return img_path_root;
    }

    public void setImg_path_root(String img_path_root) {
        this.img_path_root = img_path_root;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }



    public List<CatagroyBean> getCatagroy() {
        return catagroy;
    }

    public void setCatagroy(List<CatagroyBean> catagroy) {
        this.catagroy = catagroy;
    }


    public List<PageListBean> getPage_list() {
        return page_list;
    }

    public void setPage_list(List<PageListBean> page_list) {
        this.page_list = page_list;
    }



    /**
     * A null or empty page_list yields "". Otherwise pagenum must lie between 0 and size-1, and
     * the page must have an mp3 entry, or the lookup throws.
     */
    public String getMp3Name(int pagenum) {
        if (CheckUtil.isEmpty(page_list)){
            return "";
        }
        return page_list.get(pagenum).getMp3().getName();
    }

    /**
     * A null or empty page_list yields ""; otherwise pagenum must be a valid zero-based index into
     * page_list.
     */
    public String getImgName(int pagenum) {
        if (CheckUtil.isEmpty(page_list)){
            return "";
        }
        return page_list.get(pagenum).getImg_name();
    }

    /**
     * One parsed page, holding its image name, its audio entry, the touch tracks on the page and
     * the class and unit labels; every label and number is kept as a string.
     */
    public static class PageListBean {
        private Mp3Bean mp3;
        private String img_name;
        private String page;
        private String class_num;
        private List<TracksBean> tracks;

        private String class_name;
        private String unit_name;
        private String unit_num;
        private String page_index;

        public String getUnit_name() {
            return unit_name;
        }

        public void setUnit_name(String unit_name) {
            this.unit_name = unit_name;
        }

        public String getUnit_num() {
            return unit_num;
        }

        public void setUnit_num(String unit_num) {
            this.unit_num = unit_num;
        }

        public Mp3Bean getMp3() {
            return mp3;
        }

        public void setMp3(Mp3Bean mp3) {
            this.mp3 = mp3;
        }

        public String getPage_index() {
            return page_index;
        }

        public void setPage_index(String page_index) {
            this.page_index = page_index;
        }

        public String getClass_name() {
            return class_name;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }

        public String getImg_name() {
            return img_name;
        }

        public void setImg_name(String img_name) {
            this.img_name = img_name;
        }

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public String getClass_num() {
            return class_num;
        }

        public void setClass_num(String class_num) {
            this.class_num = class_num;
        }

        public List<TracksBean> getTracks() {
            return tracks;
        }

        public void setTracks(List<TracksBean> tracks) {
            this.tracks = tracks;
        }

        /**
         * Serves two uses: as a page's parsed audio, where only name and duration are read, and as
         * a playback entry built by getMp3BeanList that also carries the scaled seek window.
         */
        public static class Mp3Bean {
            public double seekto;
            public double seekend;
            private double duration;
            private String name;

            public double getSeekto() {
                return seekto;
            }

            public void setSeekto(double seekto) {
                this.seekto = seekto;
            }

            public double getSeekend() {
                return seekend;
            }

            public void setSeekend(double seekend) {
                this.seekend = seekend;
            }

            public double getDuration() {
                return duration;
            }

            public void setDuration(double duration) {
                this.duration = duration;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * One touch track on a page. Its start_time and end_time strings are parsed as numbers by
         * getMp3BeanList, and the up, down, left and right edges are kept as strings.
         */
        public static class TracksBean {
            private String down;
            private String right;
            private String end_time;
            private String text;
            private String start_time;
            private String translate;
            private String up;
            private String left;
            private String track_id;

            /**
             * Selection flag that starts false on each new track object.
             */
            private boolean choose = false;

            public boolean isChoose() {
                return choose;
            }

            public void setChoose(boolean choose) {
                this.choose = choose;
            }

            public String getTrack_id() {
                return track_id;
            }

            public void setTrack_id(String track_id) {
                this.track_id = track_id;
            }

            public String getDown() {
                return down;
            }

            public void setDown(String down) {
                this.down = down;
            }

            public String getRight() {
                return right;
            }

            public void setRight(String right) {
                this.right = right;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getTranslate() {
                return translate;
            }

            public void setTranslate(String translate) {
                this.translate = translate;
            }

            public String getUp() {
                return up;
            }

            public void setUp(String up) {
                this.up = up;
            }

            public String getLeft() {
                return left;
            }

            public void setLeft(String left) {
                this.left = left;
            }
        }
    }

    /**
     * One catalogue entry pairing class and unit names and numbers with a page and a
     * page_list_index, all stored as strings.
     */
    public static class CatagroyBean {
        private String page;
        private String page_list_index;
        private String class_name;
        private String class_num;
        private String unit_name;
        private String unit_num;


        public String getUnit_name() {
            return unit_name;
        }

        public void setUnit_name(String unit_name) {
            this.unit_name = unit_name;
        }

        public String getUnit_num() {
            return unit_num;
        }

        public void setUnit_num(String unit_num) {
            this.unit_num = unit_num;
        }

        public String getClass_name() {
            return class_name;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }

        public String getPage_list_index() {
            return page_list_index;
        }

        public void setPage_list_index(String page_list_index) {
            this.page_list_index = page_list_index;
        }

        public String getClass_num() {
            return class_num;
        }

        public void setClass_num(String class_num) {
            this.class_num = class_num;
        }

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }
    }
}

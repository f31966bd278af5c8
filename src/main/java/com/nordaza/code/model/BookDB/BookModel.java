package com.nordaza.code.model.BookDB;

import com.android.volley.db.annotation.Column;
import com.android.volley.db.annotation.Table;
import com.android.volley.db.sqlite.Selector;
import com.nordaza.code.base.BaseModel;
import com.nordaza.kutingshuo.base.BaseApplication;

import java.util.List;

@Table(name = "book")
public class BookModel extends BaseModel {

    /**
     * Marked isId without autoGen, so the value set before saving becomes the row key.
     */
    @Column(name = "id", isId = true)
    public int id;

    @Column(name ="name")
    public String name;//课本名称

    @Column(name ="img")
    public String img;

    @Column(name ="gradeName")
    public String gradeName = "";

    @Column(name ="curriculumId")
    public int curriculumId;

    @Column(name ="booktype")
    public int booktype = 0;

    @Column(name ="gradeId")
    public int gradeId;

    @Column(name ="sequence")
    public int sequence;

    public String photo = "";

    public List<BookModel> data = null;

    @Override
    public String toString() {
        return "book{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", img='" + img + '\'' +
                ", gradeName='" + gradeName + '\'' +
                ", curriculumId=" + curriculumId +
                ", booktype=" + booktype +
                ", gradeId=" + gradeId +
                '}';
    }

    public String getName(){
        return name;
    }
    public int getBooktype() {
        return booktype;
    }

    public String getGradeName(){
        return gradeName;
    }
    public String getPhoto(){
        return photo;
    }

    public void setBooktype(int booktype) {
        this.booktype = booktype;
    }

    public void setData(List<BookModel> data) {
        this.data = data;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public List<BookModel> getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public int getCurriculumId() {
        return curriculumId;
    }

    public void setCurriculumId(int curriculumId) {
        this.curriculumId = curriculumId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Returns every row sorted on id, with orderBy's flag set to true. When the query throws it
     * returns null rather than an empty list, so callers must check for null.
     */
    public static List<BookModel> getAllList() {
        List<BookModel> alist = null;
        try {
            alist = BaseApplication.getInstance().dbManager.findAll(Selector.from(BookModel.class).orderBy("id", true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alist;
    }

}

/*
 * Describes a school, and also serves as a letter-indexed grouping of schools. id, name, type and
 * firstchar describe one school, while the lists A to Z each hold the schools filed under that
 * letter. data nests another instance for wrapped responses.
 */
package com.nordaza.code.model.entity;

import com.nordaza.code.base.BaseModel;

import java.util.List;

/**
 * 学校名称
 */

public class SchoolNameEntity extends BaseModel {

    public String id = "";
    public String name = "";// school
    public String type = "";// 学校性质 country,city
    public String firstchar = "";// 拼接键
    public SchoolNameEntity data = null;

    /**
     * One list per letter from A to Z, 26 in all. Each stays null until filled, so check for null
     * before iterating any of them.
     */
    public List<SchoolNameEntity> A = null;
    public List<SchoolNameEntity> B = null;
    public List<SchoolNameEntity> C = null;
    public List<SchoolNameEntity> D = null;
    public List<SchoolNameEntity> E = null;
    public List<SchoolNameEntity> F = null;
    public List<SchoolNameEntity> G = null;
    public List<SchoolNameEntity> H = null;
    public List<SchoolNameEntity> I = null;
    public List<SchoolNameEntity> J = null;
    public List<SchoolNameEntity> K = null;
    public List<SchoolNameEntity> L = null;
    public List<SchoolNameEntity> M = null;
    public List<SchoolNameEntity> N = null;
    public List<SchoolNameEntity> O = null;
    public List<SchoolNameEntity> P = null;
    public List<SchoolNameEntity> Q = null;
    public List<SchoolNameEntity> R = null;
    public List<SchoolNameEntity> S = null;
    public List<SchoolNameEntity> T = null;
    public List<SchoolNameEntity> U = null;
    public List<SchoolNameEntity> V = null;
    public List<SchoolNameEntity> W = null;
    public List<SchoolNameEntity> X = null;
    public List<SchoolNameEntity> Y = null;
    public List<SchoolNameEntity> Z = null;

    public SchoolNameEntity() {
    }

    /**
     * Sets the four scalar fields only; data and every letter list stay null.
     */
    public SchoolNameEntity(String id, String name, String type, String firstchar) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.firstchar = firstchar;
    }

    /**
     * Returns the same value as getFirstchar, offered under a sorting name.
     */
    public String getSortKey() {
        return firstchar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFirstchar() {
        return firstchar;
    }

    public void setFirstchar(String firstchar) {
        this.firstchar = firstchar;
    }

    public SchoolNameEntity getData() {
        return data;
    }

    public void setData(SchoolNameEntity data) {
        this.data = data;
    }
}

/*
 * Serializable bean for a navigation request. It holds navigator, component and title strings plus
 * a nested ParamsBean of two ints, each set and read through plain getters and setters. Nothing
 * here validates or converts values.
 */
package com.nordaza.kutingshuo.reactinterface;

import java.io.Serializable;

public class JsonPam implements Serializable {

    /**
     * Null until setParams is called, so callers of getParams must handle null.
     */
    private ParamsBean params;
    private String navigator;
    private String component;
    private String title;

    public ParamsBean getParams() {
        return params;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    public String getNavigator() {
        return navigator;
    }

    public void setNavigator(String navigator) {
        this.navigator = navigator;
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Static nested class, so it needs no outer instance. It is Serializable so it can travel
     * inside a serialized JsonPam. Both ints read 0 until set.
     */
    public static class ParamsBean implements Serializable {

        private int ceshi1;
        private int ceshi2;

        public int getCeshi1() {
            return ceshi1;
        }

        public void setCeshi1(int ceshi1) {
            this.ceshi1 = ceshi1;
        }

        public int getCeshi2() {
            return ceshi2;
        }

        public void setCeshi2(int ceshi2) {
            this.ceshi2 = ceshi2;
        }
    }
}

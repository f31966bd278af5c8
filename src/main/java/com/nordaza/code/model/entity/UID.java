/*
 * Model that holds only a device uuid string, empty until parsed.
 */
package com.nordaza.code.model.entity;

import com.nordaza.code.base.BaseModel;

/**
 * 设备的 uuid（由 RN 传来）。
 */
public class UID extends BaseModel {

    private String uuid = "";

    public String getUuid() {
        return uuid;
    }
}

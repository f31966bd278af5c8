package com.nordaza.code.service.autoupdate;

import java.io.Serializable;

/**
 * 检测到的版本（AppUpdate / Displayer / ResponseParser 之间传递）。这些接口没有实现，版本内容也无人读取；
 * 新版本的地址和状态走 AutoUpdateEntity（toNative 21 -> apkautoupdate.UpdateDialog）。
 */
public class Version implements Serializable {
}

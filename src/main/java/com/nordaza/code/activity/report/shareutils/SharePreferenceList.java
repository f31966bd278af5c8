/*
 * Turns a stored string back into a ScoreEntity list by decoding it from Base64 and reading one
 * serialized object from the bytes.
 */
package com.nordaza.code.activity.report.shareutils;

import android.util.Base64;

import com.nordaza.code.model.entity.ScoreEntity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

/**
 * 存在 SharedPreferences 里的成绩列表：Java 序列化后再 Base64 的字符串
 */
public class SharePreferenceList {

    @SuppressWarnings("unchecked")
    public static List<ScoreEntity> stringToSceneList(String sceneListString) throws IOException, ClassNotFoundException {
        byte[] bytes = Base64.decode(sceneListString.getBytes(), Base64.DEFAULT);
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try {
            return (List<ScoreEntity>) in.readObject();
        } finally {
            // Closing in finally releases the stream whether readObject returns or throws. Both
            // IOException and ClassNotFoundException are passed on to the caller.
            in.close();
        }
    }
}

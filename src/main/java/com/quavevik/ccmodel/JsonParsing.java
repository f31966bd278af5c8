/*
 * Parses subtitle sentences from a JSON object into one shared list held by a lazily created
 * instance. setSubtitles clears the list, then adds one Sentence per "info" entry, with start and
 * end times converted from seconds to milliseconds. It finishes by appending an end marker that
 * callers can detect through isEnd.
 */
package com.quavevik.ccmodel;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParsing {
    private static volatile JsonParsing Instance = null;
    Context ctx;

    private JsonParsing() {
    }

    /**
     * Uses the same volatile double-checked locking as AShared, so every caller shares one
     * instance and one sentList.
     */
    public static JsonParsing getInstance() {
        if (Instance == null) {
            synchronized (JsonParsing.class) {
                if (Instance == null) {
                    Instance = new JsonParsing();
                }
            }
        }
        return Instance;
    }
    private ArrayList<Sentence> sentList = new ArrayList();
    public ArrayList<Sentence> getSentList(){
        return sentList;
    }
    /**
     * Any exception is caught and printed, so a failure leaves whatever was added before it. An
     * empty "info" array makes sentList.get(-1) throw, which leaves the list empty with no end
     * marker.
     */
    public void setSubtitles(JSONObject jsonObject){
        this.sentList.clear();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("info");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonSync = jsonArray.getJSONObject(i);
                Sentence sentence = new Sentence();
                sentence.sent = jsonSync.getString("sentence");
                sentence.sent_kr = jsonSync.getString("translation");
                // A start of "3.25" seconds becomes 3250 ms, and sync and sync_start always hold
                // the same value.
                sentence.sync = (long) (Float.parseFloat(jsonSync.getString("sync_start")) * 1000);
                sentence.sync_start = sentence.sync;
                sentence.sync_end = (long) (Float.parseFloat(jsonSync.getString("sync_end")) * 1000);
                sentence.page_num = Integer.parseInt(jsonSync.getString("page_num"));
                this.sentList.add(sentence);
            }
            // closing sentence that starts and ends where the last one ends
            Sentence sentence = new Sentence();
            sentence.sent = ".";
            sentence.sent_kr ="";
            sentence.sync = sentList.get(jsonArray.length()-1).sync_end;
            sentence.sync_start = sentence.sync;
            sentence.sync_end = sentList.get(jsonArray.length()-1).sync_end;
            sentence.page_num =0;
            // isEnd flags this zero-length entry on page 0; it is appended only when every "info"
            // entry parsed without an exception.
            sentence.isEnd = true;
            this.sentList.add(sentence);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

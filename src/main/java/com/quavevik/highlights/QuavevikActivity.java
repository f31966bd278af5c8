/*
 * Shows a fixed list of three titles and, when one is tapped, prepares its content and opens the
 * player for it. The tap first copies that title's asset folder to Down/<title> on external
 * storage, synchronously. It then starts a DRMAsyncTask that decrypts that folder into
 * Highlights/<title> under the cache directory. When decryption succeeds, the callback parses that
 * title's sync.txt as JSON into the JsonParsing singleton and launches VideoSVGActivity with the
 * title and the cache root. The asset copy must finish before the task starts, since the task
 * reads the files it wrote.
 */
package com.quavevik.highlights;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavevik.ccmodel.AShared;
import com.quavevik.ccmodel.JsonParsing;
import com.quavevik.component.DRMAsyncTask;
import com.quavevik.highlights.adapter.CategoryAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QuavevikActivity extends Activity{

    ListView listview;
    public Context mContext = null;
    private ArrayList<HashMap<String, String>> categoryList;
    private HashMap<String, String> putlist;
    private HashMap<String, String>rowlist;
    /**
     * Each title also serves as an asset folder name and as the directory name under Down and
     * under the cache.
     */
    private String []strTitle={"A Cup of Tea", "Whose Dinner is This", "A Garden Grows"};
    private int pos;
    private String sourceFilePath;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.activity_list);
        SharedPreferences sharedSetting = getSharedPreferences("Highlights", 0);
        String userId=sharedSetting.getString("ID", "none");
        categoryList = new ArrayList<>();
        // Each row is a map whose "title" key both the adapter and the click handler read.
        for(int i=0; i<strTitle.length; i++) {
            rowlist = new HashMap<String, String>();
            rowlist.put("title", strTitle[i]);
            Log.i("title", strTitle[i]);
            categoryList.add(rowlist);
        }
        listview = (ListView) findViewById(R.id.listview);
        CategoryAdapter adapter = new CategoryAdapter(this,
                R.layout.item_extensive, categoryList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                putlist = (HashMap<String, String>) listview.getItemAtPosition(position);
                String title=putlist.get("title");
                Log.i("title", title);
                // copyAssetsPath runs on the UI thread and returns before onReading starts
                // decryption, so the source files are in place when the task begins.
                copyAssetsPath(title);
                onReading(title);
            }
        });
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    /**
     * Copies the files listed directly under the asset folder path into Down/path on external
     * storage and skips any destination that already exists; only one level is listed, so nested
     * asset folders are not descended into.
     */
    public void copyAssetsPath(String path){
        String filepath = Environment.getExternalStorageDirectory().getPath() + "/Down";
        File tempFile = new File(filepath);
        if(!tempFile.exists())
            tempFile.mkdirs(); // its folder

        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            File newDir = new File(filepath, path);

            if(!newDir.exists()){
                newDir.mkdirs();
            }


            String newPath = newDir.getAbsolutePath();



            files = assetManager.list(path);
            for(int j=0; j < files.length; j++){
                String dest = newPath + "/"+ files[j];

                File checkExist = new File(dest);

                if(!checkExist.exists()){
                    InputStream in = assetManager.open(path+"/"+files[j]);
                    OutputStream out = null;
                    try {
                        out = new FileOutputStream(dest);

                        // Transfer bytes from in to out
                        byte[] buffer = new byte[1024];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                        out.flush();
                    } catch (IOException e) {
                        // A failed copy deletes its partial file so the existence check lets a
                        // later call retry it, then rethrows to the outer catch, which stops
                        // copying the remaining files.
                        checkExist.delete();
                        throw e;
                    } finally {
                        in.close();
                        if (out != null) out.close();
                    }

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void onReading(final String strTitle){
        String fact_path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Down/"+strTitle;
        File originDir = new File(fact_path);
        // Kept in a field so the completion callback can build the sync.txt path and pass the same
        // cache root to the player.
        sourceFilePath = getCacheDir().getAbsolutePath()+"/Highlights/";
        File cacheDir = new File(getCacheDir().getAbsolutePath()+"/Highlights/"+strTitle);
        Log.i("onListening filepath", originDir +", " +cacheDir);
        DRMAsyncTask drmAsyncTask=new DRMAsyncTask(new DRMAsyncTask.OnDRMListener() {
            @Override
            public void onDRMComplete() {
                // Reads the decrypted sync.txt from the cache copy, e.g. <cache>/Highlights/A Cup
                // of Tea/sync.txt for the first title.
                File strPath = new File(String.format(sourceFilePath + "%s/sync.txt", strTitle));
                try {
                    FileInputStream fis = new FileInputStream(strPath);
                    String str = AShared.convertStreamToString(fis);
                    JSONObject jsonObject = new JSONObject(str);
                    JsonParsing.getInstance().setSubtitles(jsonObject);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached even when reading or parsing failed, since those errors are only logged;
                // setSubtitles is then not called for this title.
                Intent intent = new Intent(getApplicationContext(), VideoSVGActivity.class);
                intent.putExtra("title", strTitle);
                intent.putExtra("sourceFilePath", sourceFilePath);
                startActivity(intent);
            }

        });
        // The order matches what doInBackground expects: the encrypted folder first, the cache
        // folder second.
        drmAsyncTask.execute(new File[] {originDir, cacheDir});

    }

}

/*
 * Walks a source tree on a background thread and writes an AES/CBC-decrypted copy of each selected
 * file into a matching target tree, then tells a listener on the UI thread. doInBackground takes
 * the source and target as its two File arguments and hands them to copyDirectory. That method
 * recurses into directories and decrypts leaf files through a CipherInputStream. Any checked
 * exception turns the result into "FALSE", and onPostExecute calls onDRMComplete only for "TRUE".
 * Every decryption reads the shared static ivBytes as its IV.
 */
package com.quavevik.component;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DRMAsyncTask extends AsyncTask<File, String, String> {
    private ProgressDialog pDialog;
    private int drmPercent=100;
    private OnDRMListener onDRMListener;
    /**
     * Shared by every instance and read each time a file is decrypted, so a change here affects
     * all later copies; its 16 bytes match the AES block size that CBC needs for an IV.
     */
    public static byte[] ivBytes = new byte[16];
    public  DRMAsyncTask(OnDRMListener onDRMListener) {
        this.onDRMListener=onDRMListener;
    }

    /**
     * Copies sourceLocation to targetLocation and creates target directories along the way; a
     * directory recurses once per child, and a regular file is decrypted rather than copied byte
     * for byte.
     */
    public void copyDirectory(File sourceLocation, File targetLocation) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                targetLocation.mkdir();
            }
            String[] children = sourceLocation.list();


            for (int i = children.length-1; i >= 0; i--) {
                File src=new File(sourceLocation, children[i]);
                File dst=new File(targetLocation, children[i]);
                // An extension is derived only for names containing .mp3, .jpg, .svg, .json, png
                // or jpg; for example "a.json" gives ".json", "icon.png" gives its last three
                // characters "png", and "sync.txt" stays empty.
                String extention="";
                if(children[i].contains(".mp3")||children[i].contains(".jpg")||children[i].contains(".svg")||children[i].contains(".json"))
                    extention=children[i].substring(
                            children[i].lastIndexOf("."), children[i].length());
                else if (children[i].contains("png")||children[i].contains("jpg")){
                    extention=children[i].substring(children[i].length()-3);
                }
                Log.i("extension", extention);
                // Every branch recurses except a computed extension of ".wav" or ".zip" or one
                // containing ".json", and those entries are left out of the target; an empty
                // extension falls to the final else and is copied too.
                if(extention.equals(".mp3")){
                    copyDirectory(src, dst);
                }else if (extention.equals(".jpg")){
                    copyDirectory(src, dst);
                }else if (extention.equals(".wav")){

                }else if (extention.equals(".zip")){

                }else if (extention.contains(".json")){

                }else if (extention.contains("jpg")){
                    copyDirectory(src, dst);
                }else if (extention.contains(".svg")){
                    copyDirectory(src, dst);
                }else if (extention.contains("png")){
                    copyDirectory(src, dst);
                }else if (extention.contains(".txt")){
                    copyDirectory(src, dst);
                }else {
                    copyDirectory(src, dst);
                }
            }
        } else {
            // Targets that already exist are skipped, so running again over the same tree only
            // fills in missing files.
            if(sourceLocation.exists()){
                if(!targetLocation.exists()){
                    // The target does not exist at this point, so its length is 0 and this test
                    // passes only for non-empty sources.
                    if(sourceLocation.length() > targetLocation.length()) {
                        File directory = targetLocation.getParentFile();
                        if (directory != null && !directory.exists() && !directory.mkdirs()) {
                            throw new IOException("Cannot create dir "
                                    + directory.getAbsolutePath());
                        }
                        int s = targetLocation.getAbsolutePath().lastIndexOf("/");
                        String fileName = targetLocation.getAbsolutePath().substring(s + 1, targetLocation.getAbsolutePath().length());
                        String fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
                        int fileSize = (int) sourceLocation.length();
                        FileInputStream fis = new FileInputStream(sourceLocation);
                        FileOutputStream fos = null;
                        boolean done = false;
                        try {
                        fos = new FileOutputStream(targetLocation);
                        AlgorithmParameterSpec ivSpec = new IvParameterSpec(ivBytes);

                        SecretKeySpec sks = null;
                        Cipher decrypt;

                        // The key spec is built from a fixed string in code; decryption succeeds
                        // only with the same key and IV used to encrypt, otherwise the final block
                        // fails its padding check.
                        sks = new SecretKeySpec("abcdefghijklmnopqrstuvwxyz123456".getBytes(), "AES");

                        decrypt = Cipher.getInstance("AES/CBC/PKCS5Padding");

                        decrypt.init(Cipher.DECRYPT_MODE, sks, ivSpec);

                        // Reading the CipherInputStream yields plaintext in chunks of up to 4096
                        // bytes, and the padding is stripped once the end of the encrypted file is
                        // reached.
                        CipherInputStream cis = new CipherInputStream(fis, decrypt);
                        byte[] data = new byte[4096];
                        int index = 0;
                        int len = 0;
                        while ((len = cis.read(data)) != -1) {
                            index += len;
                            fos.write(data, 0, len);
                        }
                        fos.flush();
                        fos.close();
                        cis.close();
                        fis.close();
                        done = true;
                        } finally {
                            // This runs on success too; if a step threw before done was set, the
                            // partial output is deleted so the existence check above does not
                            // later treat it as finished.
                            fis.close();
                            if (fos != null) fos.close();
                            if (!done) targetLocation.delete();
                        }
                    }
                }
            }

        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(File... params) {
        try {
            // params[0] must be the encrypted source and params[1] the target.
            copyDirectory(params[0], params[1]);
            return "TRUE";
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return "FALSE";
    }

    /**
     * This runs on the UI thread, so the listener can start activities directly; a "FALSE" result
     * calls nothing, and the caller gets no signal.
     */
    @Override
    protected void onPostExecute(String result) {
        if(result.equals("TRUE")){
            onDRMListener.onDRMComplete();
        }
        super.onPostExecute(result);
    }
    public interface OnDRMListener {
        void onDRMComplete();
    }
}

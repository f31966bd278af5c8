/*
 * RecyclerView adapter that reports zero items, so the list never asks it to create or bind a row;
 * the nested view holder only hands its item view to the base holder.
 */
package com.nordaza.code.activity.music.newmusic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class NewMusicAdapter extends RecyclerView.Adapter<NewMusicAdapter.NewMusicViewHolder> {
    @Override
    public NewMusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(NewMusicViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * Declared as an inner (non-static) class, so each holder keeps a reference to its enclosing
     * adapter instance.
     */
    public class NewMusicViewHolder extends RecyclerView.ViewHolder{


        public NewMusicViewHolder(View itemView) {
            super(itemView);
        }
    }
}

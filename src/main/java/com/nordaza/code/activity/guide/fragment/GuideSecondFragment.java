/*
 * Shows the second guide page by inflating its own layout with no parent, keeping that view in a
 * field and handing it back as the fragment's view.
 */
package com.nordaza.code.activity.guide.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordaza.code.R;

public class GuideSecondFragment extends Fragment {

    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.guide_second_fragment,null);
        return view;
    }
}

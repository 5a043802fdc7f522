/*
 * Club tab of the main page: one tappable area opens ClubActivity.
 */
package com.beldavik.jiaduobao.activity.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.club.ClubActivity;

/**
 * 俱乐部
 */
public class ClubFragment extends Fragment implements View.OnClickListener {

    /**
     * The title goes into the arguments bundle under "title", which the fragment system keeps when
     * the fragment is recreated.
     */
    public static ClubFragment newInstance(String title) {
        ClubFragment fragment = new ClubFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_club, container, false);
        view.findViewById(R.id.relative_club).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relative_club) {
            // getActivity supplies the context for the intent.
            startActivity(new Intent(getActivity(), ClubActivity.class));
        }
    }
}

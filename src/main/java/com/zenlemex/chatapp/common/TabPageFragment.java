package com.zenlemex.chatapp.common;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/** A main-screen tab page showing its title. */
public class TabPageFragment extends Fragment {
    private final int titleRes;

    public TabPageFragment(int titleRes) {
        this.titleRes = titleRes;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setGravity(Gravity.CENTER);
        text.setText(titleRes);
        return text;
    }
}

package com.taltevik.workorders.fragments.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for settings pages. The host activity must implement OnPageChangeListener, and the page
 * sets the activity title from getTitle while visible.
 */
public abstract class SettingsFragment extends PreferenceFragmentCompat {
    protected OnPageChangeListener mPageChangeListener = null;

    // Container Activity must implement this interface
    public interface OnPageChangeListener {
        void onSettingsPageUpdate(SettingsFragment newPage);
    }

    public abstract String getTitle();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mPageChangeListener = (OnPageChangeListener) context;
        } catch (Exception e) {
            // The cast failure is rethrown with a message that names the host.
            throw new ClassCastException(context.toString() + " must implement OnPageChangeListener");
        }
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // This is the same check for the Activity overload of onAttach.
            mPageChangeListener = (OnPageChangeListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + " must implement OnPageChangeListener");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // remove dividers and padding of the list
        RecyclerView list = getListView();
        if (list != null) {
            // Index 0 is removed repeatedly until no decorations remain.
            while (list.getItemDecorationCount() > 0)
                list.removeItemDecorationAt(0);
            list.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is cleared on detach, so subclasses must check it for null before use.
        mPageChangeListener = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // The hint can arrive before attach. getTitle calls getString, which needs an attached
            // fragment.
            if (isAdded())
                updateTitle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On resume, only the visible page sets the title, so hidden pages do not overwrite it.
        if (getUserVisibleHint())
            updateTitle();
    }

    private void updateTitle() {
        // The title is set only when the host is an AppCompatActivity.
        Activity activity = getActivity();
        // title bar of settings fragments is updated
        if (activity != null && activity instanceof AppCompatActivity)
            activity.setTitle(getTitle());
    }
}

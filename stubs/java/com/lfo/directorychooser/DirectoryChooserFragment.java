package com.lfo.directorychooser;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the directory chooser library, which no registry here serves: a dialog that
 * browses folders from the configured start folder and reports the choice, or a cancel, to its
 * target fragment. The target dismisses the dialog; the dialog never dismisses itself.
 */
public class DirectoryChooserFragment extends DialogFragment {
    private static final String ARG_INITIAL_DIRECTORY = "initialDirectory";
    private static final String PARENT_ENTRY = "..";

    private File currentDir;
    private TextView pathView;
    private ArrayAdapter<String> adapter;

    public interface OnFragmentInteractionListener {
        void onSelectDirectory(@NonNull String path);

        void onCancelChooser();
    }

    /**
     * Only the initial folder is passed on, and the config's new folder name and its modification
     * flag are dropped. So this chooser has no way to make a folder, unlike the library's chooser,
     * which offers a create-folder button.
     */
    public static DirectoryChooserFragment newInstance(DirectoryChooserConfig config) {
        DirectoryChooserFragment fragment = new DirectoryChooserFragment();
        Bundle args = new Bundle();
        args.putString(ARG_INITIAL_DIRECTORY, config.initialDirectory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        currentDir = new File(getArguments().getString(ARG_INITIAL_DIRECTORY));
        if (!currentDir.exists()) {
            currentDir.mkdirs();
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        pathView = new TextView(context);
        root.addView(pathView);

        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    File up = currentDir.getParentFile();
                    if (up != null) {
                        changeDirectory(up);
                    }
                } else {
                    changeDirectory(new File(currentDir, adapter.getItem(position)));
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);

        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnFragmentInteractionListener) getTargetFragment()).onCancelChooser();
            }
        });
        buttons.addView(cancel);

        Button choose = new Button(context);
        choose.setText("Choose");
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnFragmentInteractionListener) getTargetFragment()).onSelectDirectory(currentDir.getAbsolutePath());
            }
        });
        buttons.addView(choose);
        root.addView(buttons);

        changeDirectory(currentDir);
        return root;
    }

    private void changeDirectory(File dir) {
        currentDir = dir;
        pathView.setText(dir.getAbsolutePath());

        List<String> names = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    names.add(file.getName());
                }
            }
        }
        Collections.sort(names);

        adapter.clear();
        adapter.add(PARENT_ENTRY);
        adapter.addAll(names);
    }
}

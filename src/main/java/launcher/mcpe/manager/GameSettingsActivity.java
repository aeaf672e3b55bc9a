/*
 * Builds four content rows whose counts come from FoldersParseHelper reading fixed folders under
 * external storage. Each row's click loads that folder's items into one shared RecyclerView
 * through DeleteMapsAdapter. A delete callback removes the item from the list, deletes its paths,
 * refreshes the adapter and reruns updateCounts, so the counts and the shown list stay in step.
 * Counts are read only in onCreate and after a delete.
 */
package launcher.mcpe.manager;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import launcher.mcpe.manager.adapters.DeleteMapsAdapter;
import launcher.mcpe.manager.fragments.DetailsFragment;
import launcher.mcpe.manager.helpers.FoldersParseHelper;
import launcher.mcpe.manager.model.DeleteMapModel;
import launcher.mcpe.manager.views.MapsCountView;

/**
 * Counts the installed worlds, addons and textures, skins and mods, in the folders that the
 * downloaders write to. A tap on a row lists that content, and each item can be deleted.
 */
public class GameSettingsActivity extends AppCompatActivity {

    /**
     * Appended to the external storage root to form modsPath, next to the folder constants taken
     * from DetailsFragment.
     */
    public static final String MODS_PATH = "/games/mods/";

    /**
     * Resolved once when the activity instance is built, so all four paths below share the same
     * root.
     */
    private final String PATH_TO_EXTERNAL_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath();
    private final String worldsPath = PATH_TO_EXTERNAL_DIRECTORY + DetailsFragment.MAPS_PATH;
    private final String gamePath = PATH_TO_EXTERNAL_DIRECTORY + DetailsFragment.DEFAULT_PATH;
    private final String skinsPath = PATH_TO_EXTERNAL_DIRECTORY + DetailsFragment.PICTURES_FOLDER;
    private final String modsPath = PATH_TO_EXTERNAL_DIRECTORY + MODS_PATH;

    private MapsCountView countWorlds;
    private MapsCountView countAddons;
    private MapsCountView countSkins;
    private MapsCountView countMods;
    private RecyclerView listInstalled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_settings);

        countWorlds = findViewById(R.id.count_worlds);
        countAddons = findViewById(R.id.count_addons);
        countSkins = findViewById(R.id.count_skins);
        countMods = findViewById(R.id.count_mods);
        listInstalled = findViewById(R.id.list_installed);
        // The list needs a layout manager before any adapter from showList can lay out rows.
        listInstalled.setLayoutManager(new LinearLayoutManager(this));

        countWorlds.setTitle(R.string.settings_worlds);
        countAddons.setTitle(R.string.settings_addons);
        countSkins.setTitle(R.string.settings_skins);
        countMods.setTitle(R.string.settings_mods);
        // Counts are filled before any row can be tapped.
        updateCounts();

        countWorlds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap rescans the folder and swaps in a new adapter, so the list shows the
                // files present now rather than those of an earlier tap.
                showList(FoldersParseHelper.getMapsFromFolder(worldsPath));
            }
        });
        countAddons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(FoldersParseHelper.getTexturesAndAddons(gamePath));
            }
        });
        countSkins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(FoldersParseHelper.getPngFilesFromFolder(skinsPath));
            }
        });
        countMods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(FoldersParseHelper.getMapFilesFromFolder(modsPath));
            }
        });
    }

    /**
     * Reads all four counts from disk again, so the rows reflect what remains after a delete.
     */
    private void updateCounts() {
        countWorlds.setCount(FoldersParseHelper.getAmountOfDirsInAFolder(worldsPath));
        countAddons.setCount(FoldersParseHelper.getAddonsAndTexturesCount(gamePath));
        countSkins.setCount(FoldersParseHelper.getAmountOfPngFilesInAFolder(skinsPath));
        countMods.setCount(FoldersParseHelper.getAmountOfFilesInAFolder(modsPath));
    }

    /**
     * A delete removes the item's folder or file, and an addon's behaviour folder with it, then
     * takes the row out and recounts.
     */
    private void showList(final List<DeleteMapModel> items) {
        listInstalled.setAdapter(new DeleteMapsAdapter(items, new DeleteMapsAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Removed from the same list object the adapter was given, before it is notified,
                // so the position matches the row that was tapped.
                DeleteMapModel item = items.remove(position);
                FoldersParseHelper.deleteFile(item.getPath());
                // The second path is null for items other than addons listed by their resource
                // folder.
                FoldersParseHelper.deleteFile(item.getSecondPath());
                // The whole list is redrawn, because one row went and every later position moved
                // up by one.
                listInstalled.getAdapter().notifyDataSetChanged();
                updateCounts();
            }
        }));
    }
}

/*
 * Lists files and subfolders on disk and wraps them as DeleteMapModel entries for the delete
 * screens, each holding a name, an absolute path and an optional paired path. The counts come from
 * the same lists. Every lister builds on getDirectoriesFromFolder or getFilesFromFolder, so a
 * missing or unreadable folder gives an empty list and a count of zero rather than an error. For
 * add-ons, each resource pack is paired with the same-named behaviour pack so both can be removed
 * together.
 */
package launcher.mcpe.manager.helpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import launcher.mcpe.manager.model.DeleteMapModel;

public class FoldersParseHelper {
	public static final String SKIN_EXTENSION = "png";

	public static int getAmountOfDirsInAFolder(String path){
        return getDirectoriesFromFolder(path).size();
    }

    public static List<File> getDirectoriesFromFolder(String path){
        List<File> result = new ArrayList<>();
        File selectedDirectory = new File(path);

        // A path that does not exist or is a plain file gives an empty list, and a null listing is
        // treated the same way.
        if(selectedDirectory.isDirectory() && selectedDirectory.exists()) {
            final File[] mapsFolderFiles = selectedDirectory.listFiles();
            for (File file : mapsFolderFiles != null ? mapsFolderFiles : new File[0]) {
                if (file.isDirectory()) {
                    result.add(file);
                }
            }
        }
        return result;
    }
	public static List<File> getFilesFromFolder(String path){
		List<File> result = new ArrayList<>();
		File selectedDirectory = new File(path);

		if(selectedDirectory.isDirectory() && selectedDirectory.exists()) {
			final File[] mapsFolderFiles = selectedDirectory.listFiles();
			for (File file : mapsFolderFiles != null ? mapsFolderFiles : new File[0]) {
				if (file.isFile()) {
					result.add(file);
				}
			}
		}
		return result;
	}

    public static List<DeleteMapModel> getTexturesAndAddons(String parentFolderPath){
        List<DeleteMapModel> result = new ArrayList<>();
        String behavioursPath = parentFolderPath + "/behavior_packs/";
        String resourcesPath = parentFolderPath + "/resource_packs/";

        List<File> behaviourFolders = getDirectoriesFromFolder(behavioursPath);
        List<File> resourcesFolders = getDirectoriesFromFolder(resourcesPath);

        // A behaviour pack that has a same-named resource pack is skipped here, because the
        // resource loop below reports it with that pair. Example: behaviour packs A and B with
        // resource packs B and C give three entries: A alone, B paired with behavior_packs/B, and
        // C paired with behavior_packs/C, even though behavior_packs/C does not exist.
        for (File behaviourDirectory : behaviourFolders) {
            File resourceAnalog = new File(resourcesPath + behaviourDirectory.getName());
            if(resourceAnalog != null && resourceAnalog.exists()){
                continue;
            }
            result.add(new DeleteMapModel(behaviourDirectory.getName(), behaviourDirectory.getAbsolutePath(), null));
        }
        for (File resourceDirectory : resourcesFolders) {
            result.add(new DeleteMapModel(resourceDirectory.getName(), resourceDirectory.getAbsolutePath(), behavioursPath + resourceDirectory.getName()));
        }
        return result;
    }
    public static int getAddonsAndTexturesCount(String parentFolderPath){
        return getTexturesAndAddons(parentFolderPath).size();
    }


    public static List<DeleteMapModel> getMapsFromFolder(String path){
        List<File> folders = getDirectoriesFromFolder(path);
        List<DeleteMapModel> result = new ArrayList<>();
        for (File directory : folders) {
            result.add(new DeleteMapModel(directory.getName(), directory.getAbsolutePath(), null));
        }
        return result;
    }

	public static List<DeleteMapModel> getMapFilesFromFolder(String path){
		List<File> files = getFilesFromFolder(path);
		List<DeleteMapModel> result = new ArrayList<>();
		for (File fileItem : files) {
			result.add(new DeleteMapModel(fileItem.getName(), fileItem.getAbsolutePath(), null));
		}
		return result;
	}
    public static List<DeleteMapModel> getPngFilesFromFolder(String path){
        List<File> files = getFilesFromFolder(path);
        List<DeleteMapModel> result = new ArrayList<>();
        for (File fileItem : files) {
            // The lowercased name is matched against the suffix without a dot, so "Skin.PNG"
            // counts.
            if(fileItem.getName().toLowerCase().endsWith(SKIN_EXTENSION)) {
                result.add(new DeleteMapModel(fileItem.getName(), fileItem.getAbsolutePath(), null));
            }
        }
        return result;
    }

	public static void deleteFile(String path){
        // Null or empty paths are ignored; any other path is passed to DirectoryCleaner for
        // removal.
        if(!StringHelper.isNullOrEmpty(path)){
            File fileToDelete = new File(path);
            new DirectoryCleaner(fileToDelete).clean();
        }

    }
	public static int getAmountOfFilesInAFolder(String path){
        return getFilesFromFolder(path).size();

    }

    public static int getAmountOfPngFilesInAFolder(String path) {
		return getPngFilesFromFolder(path).size();
	}
}

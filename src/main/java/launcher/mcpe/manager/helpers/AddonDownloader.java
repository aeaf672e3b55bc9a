/*
 * Downloads content for one map: either a skin file through FileLoader, or an add-on as two
 * archives fetched one after the other. The behaviour archive is fetched first. Its completion
 * callback can stamp the version into the package JSON, then starts the resource archive, and that
 * archive's completion reports success to the caller. A failure at either stage reports failure
 * and ends the chain.
 */
package launcher.mcpe.manager.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.webkit.URLUtil;

import launcher.mcpe.manager.R;
import launcher.mcpe.manager.datamodel.Map;
import launcher.mcpe.manager.network.ArchiveDownloader;
import launcher.mcpe.manager.network.FileLoader;
import launcher.mcpe.manager.network.LoadingListener;

public class AddonDownloader {
	public static final String BEHAVIOR_PACKS = "/behavior_packs/";
	public static final String RESOURCE_PACKS = "/resource_packs/";
	private final String pathToCacheDir;
	private Context context;
	private Map map;

	public AddonDownloader(Context context, Map map, String pathToCacheDir) {
		this.context = context;
		this.map = map;
		this.pathToCacheDir = pathToCacheDir;
	}

	/**
	 * The optional listener is null-checked before either callback is passed on.
	 */
	public void downloadSkin(final String dir, final String fileName, final String skinUrl, ProgressDialog progress, final OnResultListener listener) {
		FileLoader fileLoader = new FileLoader(context, new FileLoader.ResultListener() {

			@Override
			public void onSuccess() {
				if (listener != null) {
					listener.onSuccess();
				}

			}

			@Override
			public void onFailure() {
				if (listener != null) {
					listener.onFailure();
				}
			}
		});
	    // The dialog is made non-cancelable and given its title before the download starts.
	    progress.setCancelable(false);
		progress.setTitle(progress.getContext().getString(R.string.progress_dialog_map_download_title));
		fileLoader.download(dir, fileName, skinUrl, progress);
	}

	public void downloadAddon(final String path, final boolean updateVersions, final ProgressDialog progress, final OnResultListener resultListener) {
		final String zipBehaviourURL = map.getMapUrl();
		// The backup URL field holds the resource-pack archive.
		final String zipResourcesURL = map.getMapUrlBackup();
		final String name = map.getName();
		final LoadingListener listenerBehaviour = new LoadingListener() {
			// This listener is nested inside the behaviour listener, so it exists only with it and
			// runs only after the behaviour pack has finished.
			final LoadingListener listenerResources = new LoadingListener() {
				@Override
				public void loadingFinished() {
					if(updateVersions){
						updatePackagesJsonVersion(path,name, VersionWriter.JsonType.RESOURCE);

					}
					resultListener.onSuccess();

				}
				@Override
				public void onFailure() {
					resultListener.onFailure();
				}

			};

			@Override
			public void loadingFinished() {
				if(updateVersions){
					updatePackagesJsonVersion(path,name, VersionWriter.JsonType.BEHAVIOUR);
				}
				// With no resource URL, the add-on is complete after the behaviour pack alone.
				if (StringHelper.hasChars(zipResourcesURL)) {
					new ArchiveDownloader().downloadMap(path + RESOURCE_PACKS, context, name, zipResourcesURL, Map.MapType.ADDON, progress, listenerResources, pathToCacheDir + URLUtil.guessFileName(zipResourcesURL, null, "application/zip"));
				} else {
					resultListener.onSuccess();
				}
			}

			@Override
			public void onFailure() {
				resultListener.onFailure();
			}
		};
		// Each archive is cached under pathToCacheDir with a file name guessed from its URL, using
		// the zip MIME type as the hint.
		new ArchiveDownloader().downloadMap(path + BEHAVIOR_PACKS, context, name, zipBehaviourURL, Map.MapType.ADDON, progress, listenerBehaviour, pathToCacheDir + URLUtil.guessFileName(zipBehaviourURL, null, "application/zip"));
	}

	private void updatePackagesJsonVersion(String path , String name , VersionWriter.JsonType type){
		// Builds a VersionWriter for the unpacked pack of this type under path and applies its
		// update.
		VersionWriter versionWriter = new VersionWriter( context,  path, type, name);
		versionWriter.update();
	}

	public interface OnResultListener {
		void onSuccess();
		void onFailure();
	}

}

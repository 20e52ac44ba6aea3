/*
 * Resolves the folder for received files from the storage_path preference, falling back to a
 * folder under external storage that is created when needed.
 */
package app.transfer.util.helper;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.genonbeta.android.framework.io.DocumentFile;
import com.genonbeta.android.framework.util.FileUtils;
import com.selberio.filetransfer.R;

import java.io.File;

public class StorageHelper
{
	/**
	 * The folder that received files go to: the "storage_path" preference when it names a folder,
	 * otherwise a folder named after the app on the external storage.
	 */
	public static DocumentFile getStorageDirectory(Context context)
	{
		String path = PreferenceUtils.getPreferences(context).getString("storage_path", null);

		// A saved Uri is used only when it resolves to a writable folder; a parse or lookup
		// failure is logged and falls through to the default.
		if (path != null) {
			try {
				DocumentFile folder = FileUtils.fromUri(context, Uri.parse(path));

				if (folder.isDirectory() && folder.canWrite())
					return folder;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		File defaultFolder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
		defaultFolder.mkdirs();

		return DocumentFile.fromFile(defaultFolder);
	}
}

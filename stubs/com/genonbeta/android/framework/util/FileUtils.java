/*
 * Stand-in for com.genonbeta.android.framework.util.FileUtils, which no registry serves: resolves a
 * file:// Uri to a DocumentFile.
 */
package com.genonbeta.android.framework.util;

import android.content.Context;
import android.net.Uri;

import com.genonbeta.android.framework.io.DocumentFile;

import java.io.File;
import java.io.FileNotFoundException;

public class FileUtils
{
	public static DocumentFile fromUri(Context context, Uri uri) throws FileNotFoundException
	{
		// Only file Uris resolve in this stub; content Uris throw here, while the library's
		// FileUtils resolves them as documents.
		if (uri == null || uri.getPath() == null || !"file".equals(uri.getScheme()))
			throw new FileNotFoundException("Not a file Uri: " + uri);

		File file = new File(uri.getPath());

		if (!file.exists())
			throw new FileNotFoundException("No such file: " + uri);

		return new DocumentFile(file);
	}
}

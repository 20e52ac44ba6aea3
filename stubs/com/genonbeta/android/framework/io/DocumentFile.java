/*
 * Stand-in for com.genonbeta.android.framework.io.DocumentFile, which no registry serves: a file or
 * folder on the local file system, with the members that this app calls.
 */
package com.genonbeta.android.framework.io;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class DocumentFile
{
	private final File file;

	public DocumentFile(File file)
	{
		this.file = file;
	}

	public static DocumentFile fromFile(File file)
	{
		return new DocumentFile(file);
	}

	public DocumentFile createFile(String mimeType, String displayName)
	{
		File child = new File(file, displayName);

		try {
			return child.createNewFile() || child.isFile() ? new DocumentFile(child) : null;
		} catch (IOException e) {
			return null;
		}
	}

	public boolean canWrite()
	{
		return file.canWrite();
	}

	public boolean delete()
	{
		return file.delete();
	}

	public File getFile()
	{
		return file;
	}

	public String getName()
	{
		return file.getName();
	}

	public Uri getUri()
	{
		return Uri.fromFile(file);
	}

	public boolean isDirectory()
	{
		return file.isDirectory();
	}

	public boolean isFile()
	{
		return file.isFile();
	}

	public DocumentFile getParentFile()
	{
		File parent = file.getParentFile();
		return parent == null ? null : new DocumentFile(parent);
	}

	public DocumentFile[] listFiles()
	{
		File[] children = file.listFiles();
		DocumentFile[] files = new DocumentFile[children == null ? 0 : children.length];

		for (int i = 0; i < files.length; i++)
			files[i] = new DocumentFile(children[i]);

		return files;
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof DocumentFile && file.equals(((DocumentFile) other).file);
	}

	@Override
	public int hashCode()
	{
		return file.hashCode();
	}
}

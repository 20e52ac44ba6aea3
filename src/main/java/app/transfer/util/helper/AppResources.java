/*
 * Releases the database that AppUtils keeps in a static field.
 */
package app.transfer.util.helper;

import app.transfer.util.AppUtils;

/**
 * What the app holds while its home screen lives.
 */
public class AppResources
{
	/**
	 * Closes the app's database once the home screen is gone; the next use opens it again.
	 */
	public static void release()
	{
		// Locking on AppUtils.class and nulling the field after close makes a repeated call
		// harmless: the second finds null and does nothing.
		synchronized (AppUtils.class) {
			if (AppUtils.database != null) {
				AppUtils.database.close();
				AppUtils.database = null;
			}
		}
	}
}

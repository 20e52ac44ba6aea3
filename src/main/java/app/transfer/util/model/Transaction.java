/*
 * Holds a transfer's file name and its state flag; TransferFragment turns the flag into a label
 * through AppUtils.
 */
package app.transfer.util.model;

/**
 * A file transfer that the database holds.
 */
public class Transaction
{
	/**
	 * The name of the file that is transferred.
	 */
	public String name;
	public Flag flag;

	/**
	 * The state of a transfer.
	 */
	public enum Flag
	{
		INTERRUPTED,
		PENDING,
		REMOVED,
		RUNNING,
		DONE
	}
}

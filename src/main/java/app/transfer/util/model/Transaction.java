package app.transfer.util.model;

/**
 * A file transfer that the database holds.
 */
public class Transaction
{
	/**
	 * The state of a transfer, in the order that AppUtils.getTransactionFlagRes reads.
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

package app.transfer.util.helper;

/**
 * Told how a transfer goes; ReceiveListener is the one for receiving.
 */
public interface ProgressListener
{
}

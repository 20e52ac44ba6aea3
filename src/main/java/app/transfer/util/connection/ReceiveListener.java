/*
 * Adds onReady to the progress callbacks inherited from ProgressListener.
 */
package app.transfer.util.connection;

import app.transfer.util.helper.ProgressListener;

/**
 * Told when the receiver waits for the file, so that the sender can start.
 */
public interface ReceiveListener extends ProgressListener
{
	void onReady();
}

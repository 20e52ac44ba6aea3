/*
 * Lets a listener's onConnect do blocking network work without holding the thread that starts it:
 * once started, it calls onConnect once, on its own thread, with the helper given at construction.
 */
package app.transfer.util.helper;

/**
 * Runs a connection's listener on a thread of its own.
 */
public class ActiveConnectionThread extends Thread
{
	private final ActiveConnectionHelper.ActiveConnectionListener listener;
	private final ActiveConnectionHelper connectionHelper;

	public ActiveConnectionThread(ActiveConnectionHelper.ActiveConnectionListener listener, ActiveConnectionHelper connectionHelper)
	{
		this.listener = listener;
		this.connectionHelper = connectionHelper;
	}

	@Override
	public void run()
	{
		listener.onConnect(connectionHelper);
	}
}

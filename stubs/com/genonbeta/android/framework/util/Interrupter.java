/*
 * Stand-in for com.genonbeta.android.framework.util.Interrupter, which no registry serves: a flag that
 * a long job polls, telling whether the user set it, with closers that release what the job waits on.
 */
package com.genonbeta.android.framework.util;

import java.util.ArrayList;
import java.util.List;

public class Interrupter
{
	private final List<Closer> closers = new ArrayList<>();
	private volatile boolean interrupted = false;
	private volatile boolean interruptedByUser = false;

	public synchronized void addCloser(Closer closer)
	{
		closers.add(closer);
	}

	/**
	 * Sets the flag once and runs every closer. Returns false when it was already set.
	 */
	public boolean interrupt(boolean userAction)
	{
		List<Closer> closing;

		synchronized (this) {
			if (interrupted)
				return false;

			interrupted = true;
			interruptedByUser = userAction;
			closing = new ArrayList<>(closers);
		}

		for (Closer closer : closing)
			closer.onClose(userAction);

		return true;
	}

	public boolean interrupted()
	{
		return interrupted;
	}

	public boolean interruptedByUser()
	{
		return interruptedByUser;
	}

	public interface Closer
	{
		void onClose(boolean userAction);
	}
}

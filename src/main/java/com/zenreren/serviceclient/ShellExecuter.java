/*
 * Runs one fixed shell command through Runtime and returns its standard output as a single string.
 * Lines are joined by newlines, with no trailing newline. Any exception is logged and whatever was
 * read so far is returned. The Runtime is created lazily and can be replaced through setRuntime.
 */
package com.zenreren.serviceclient;

import android.content.Context;

import com.zenreren.servicelib.LogHelper;
import com.zenreren.servicelib.ServiceClientUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ShellExecuter {
	
	public Context mContext;
	public Runtime mRuntime;
	public String mCommand;
	
	public ShellExecuter (Context context, String command) {
		
		ServiceClientUtil.throwIfContextIsNull(context, ServiceClientUtil.createParameterFqdn(getTag(), "ShellExecuter", "context"));
		
		mContext = context;
		mCommand = command;
		
	}
	
	private String getTag () {
		
		return ShellExecuter.class.getSimpleName();
		
	}
	
	public String Executer () {
		
		StringBuffer log = new StringBuffer();
		try {
			// Runtime.exec(String) splits the command on whitespace and does not run it through a
			// shell.
			Process process = getRuntime().exec(mCommand);
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = "";
			// first line without a separator, following lines prefixed with a newline
			if ((line = bufferedReader.readLine()) != null) {
				log.append(line);
			}
			while ((line = bufferedReader.readLine()) != null) {
				log.append("\n" + line);
			}
			// Waits for exit only after all output has been read.
			process.waitFor();
			// Closes the process's streams.
			process.destroy();
			
		} catch (Exception e) {
			LogHelper.d(getTag(), ServiceClientStringConstatnts.SERVICE_CLIENT_SHELL_EXECUTER_EXCEPTION);
		}

		// Output lines "a" and "b" give "a\nb"; a failure before the first line gives an empty
		// string.
		return log.toString();
	}
	
	public Context getContext () {
		
		return mContext;
		
	}
	
	public Runtime getRuntime () {
		
		if (mRuntime == null) {
			mRuntime = Runtime.getRuntime();
		}
		
		return mRuntime;
		
	}
	
	public void setRuntime (Runtime runtime) {
		
		mRuntime = runtime;
		
	}

}

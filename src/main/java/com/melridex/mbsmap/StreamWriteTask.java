/*
 * Hands the stored stream and file name to MapUtils.writeToFile on an AsyncTask background thread.
 * The task always returns false, and onPostExecute does nothing with the result.
 */
package com.melridex.mbsmap;

import android.os.AsyncTask;

import java.io.InputStream;

final class StreamWriteTask extends AsyncTask
{
	private InputStream stream = null;
	private String fileName = null;

	public StreamWriteTask(NetworkHelper helper, InputStream stream, String fileName)
	{
		this.stream = stream;
		this.fileName = fileName;
	}
	
	private Boolean writeInBackground()
	{
		MapUtils.writeToFile(this.fileName, this.stream);
		return false;
	}

	@Override
	protected final Object doInBackground(Object... array)
	{
		return writeInBackground();
	}

	@Override
	protected final void onPostExecute(Object res)
	{
	}
}

/*
 * Starts the package installer when the download whose id is stored in the static enqueue
 * finishes, using the static dm to find the file. Both statics must be set before that broadcast
 * arrives.
 */
package com.zenvenor.library;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 下载完成后安装 SupportClass.download 下载的安装包
 */
public class DownloadDoneReceiver extends BroadcastReceiver
{
	static DownloadManager dm;
	static long enqueue;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		if (id == enqueue)
		{
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(dm.getUriForDownloadedFile(id), "application/vnd.android.package-archive");
			// NEW_TASK is required to start an Activity from a receiver's context; the read grant
			// lets the installer open the download's content URI.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.startActivity(install);
		}
	}
}

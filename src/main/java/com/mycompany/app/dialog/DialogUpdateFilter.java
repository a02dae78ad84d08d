/*
 * Shows a bottom dialog that downloads one or more filter lists in turn, or, in database mode,
 * prunes the filter folder instead. The constructor builds the view and starts a DialogTask. The
 * task's constructor resets the UI on the calling thread, doInBackground downloads through
 * downloadFilter and records the item, and onPostExecute either shows retry and skip controls or
 * calls advance, which moves currentIndex on and starts the next task until the list runs out.
 * Dialog and task share state through public fields: the live connection and streams, byte
 * counters read by posted progress runnables, and the canceled, failed and updated flags.
 * Cancelling closes the streams so a blocked read ends, and dismiss releases the views and tells
 * the listener only if something was updated.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookFilter;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineRelative;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyProgressBar;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DialogUpdateFilter extends MyDialogBottom
{
	public Context context;
	/**
	 * Called at dismiss, and only when at least one item was saved.
	 */
	public DialogSetFull.DialogApplyListener applyListener;

	public MyLineRelative titleFrame;
	public TextView titleView;
	public TextView countView;
	public RelativeLayout progressView;
	public FrameLayout progressInfo;
	public TextView progressText;
	public MyProgressBar progressBar;
	public TextView failView;
	public MyCoverView loadView;

	public MyLineText skipView;
	public TextView applyView;

	/**
	 * The running task, or null once it has finished, been cancelled or the dialog dismissed; the
	 * progress runnables take null as a sign to stop updating.
	 */
	public DialogTask task;
	/**
	 * When true, nothing is downloaded: the task gathers the paths to keep and deletes other files
	 * under the filter directory.
	 */
	public boolean fromDatabase;
	/**
	 * Kept on the dialog rather than in locals so cancelUpdate can close them from the UI thread
	 * and make a blocked read fail.
	 */
	public HttpURLConnection connection;
	public InputStream inputStream;
	public FileOutputStream outputStream;
	/**
	 * While true, closeStreams leaves outputStream open, so several include bodies are appended to
	 * one temp file.
	 */
	public boolean keepOpen;

	/**
	 * Root of the filter directory being pruned; deleteStaleFiles does not delete a directory
	 * whose path equals this.
	 */
	public String listPath;
	/**
	 * Files whose full path equals one of these survive pruning.
	 */
	public ArrayList<String> keepPaths;
	public List<MainItem.ChildItem> items;
	/**
	 * Index into items of the list being downloaded; advance moves it forward, while a retry
	 * reuses it.
	 */
	public int currentIndex;
	/**
	 * Expected and received byte counts for the current body, reset for each download; progress is
	 * downloaded*100/length, so 2500 of 10000 bytes shows 25.
	 */
	public long contentLength;
	public long downloadedBytes;

	/**
	 * Set by a click until its posted work has run, so a second tap on skip or apply in that
	 * window is ignored.
	 */
	public boolean busy;
	public boolean canceled;
	public boolean failed;
	/**
	 * True once any item has been saved; dismiss then calls the listener's onApply.
	 */
	public boolean updated;

	public DialogUpdateFilter(Activity activity, List<MainItem.ChildItem> items,
		String url, String title, boolean fromDatabase, DialogSetFull.DialogApplyListener listener)
	{
		super(activity);

		context = getContext();
		applyListener = listener;
		this.fromDatabase = fromDatabase;
		// A non-empty url replaces the given items with a one-item list; in database mode the
		// items field stays null.
		if (!fromDatabase)
		{
			if (!TextUtils.isEmpty(url))
			{
				MainItem.ChildItem childItem = new MainItem.ChildItem();
				childItem.path = url;
				childItem.title = title;

				items = new ArrayList<>();
				items.add(childItem);
			}

			this.items = items;
		}

		View layoutView = View.inflate(context, R.layout.dialog_update_filter, null);

		titleFrame = layoutView.findViewById(R.id.title_frame);
		titleView = layoutView.findViewById(R.id.title_view);
		countView = layoutView.findViewById(R.id.count_view);
		progressView = layoutView.findViewById(R.id.progress_view);
		progressInfo = layoutView.findViewById(R.id.progress_info);
		progressText = layoutView.findViewById(R.id.progress_text);
		progressBar = layoutView.findViewById(R.id.progress_seek);
		failView = layoutView.findViewById(R.id.fail_view);
		loadView = layoutView.findViewById(R.id.load_view);
		skipView = layoutView.findViewById(R.id.skip_view);
		applyView = layoutView.findViewById(R.id.apply_view);

		if (MainApp.isDarkTheme)
		{
			((TextView) layoutView.findViewById(R.id.progress_title)).setTextColor(MainApp.colorTextDark);
			titleView.setTextColor(MainApp.colorTextDark);
			countView.setTextColor(MainApp.colorTextDark);
			progressText.setTextColor(MainApp.colorTextDark);
			failView.setTextColor(MainApp.colorTextDark);

			skipView.setBackgroundResource(R.drawable.selector_normal_dark);
			skipView.setTextColor(MainApp.colorAccentDark);
			applyView.setBackgroundResource(R.drawable.selector_normal_dark);
			applyView.setTextColor(MainApp.colorAccentDark);
		}
		else
		{
			((TextView) layoutView.findViewById(R.id.progress_title)).setTextColor(Color.BLACK);
			titleView.setTextColor(Color.BLACK);
			countView.setTextColor(Color.BLACK);
			progressText.setTextColor(Color.BLACK);
			failView.setTextColor(Color.BLACK);

			skipView.setBackgroundResource(R.drawable.selector_normal);
			skipView.setTextColor(MainApp.colorAccent);
			applyView.setBackgroundResource(R.drawable.selector_normal);
			applyView.setTextColor(MainApp.colorAccent);
		}

		// Skip is shown only after a failure with more than one item; it leaves the failed list
		// behind and moves to the next one.
		skipView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final View skip = skipView;
				if (skip == null)
				{
					return;
				}

				if (busy)
				{
					return;
				}

				busy = true;
				// The work is posted so the click returns first; busy is cleared only after
				// advance has run.
				skip.post(new Runnable()
				{
					@Override
					public void run()
					{
						advance(DialogUpdateFilter.this);
						busy = false;
					}
				});
			}
		});

		// The apply button serves as Cancel while a task runs and as Retry after a failure.
		applyView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				final View apply = applyView;
				if (apply == null)
				{
					return;
				}

				if (busy)
				{
					return;
				}

				busy = true;
				apply.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (applyView == null)
						{
							return;
						}

						// Retry restarts at the same index, because a failure does not advance
						// currentIndex.
						if (failed)
						{
							failed = false;
							startTask();
						}
						else
						{
							cancelUpdate();
						}

						busy = false;
					}
				});
			}
		});

		// startTask runs before setContentView; the task's constructor uses only the view fields
		// already found above.
		startTask();
		setContentView(layoutView);
	}

	/**
	 * Back presses and outside touches that cancel the dialog go through cancelUpdate, so a
	 * running download is stopped rather than the dialog simply closing.
	 */
	@Override
	public final void cancel()
	{
		cancelUpdate();
	}

	@Override
	public final void dismiss()
	{
		// context is nulled at the end, so repeated calls do nothing.
		if (context == null)
		{
			return;
		}

		// Streams are closed and the task cancelled before the views are released, so the
		// background read stops and posted runnables find null fields.
		closeStreams(false);
		cancelTask(false);

		if (applyListener != null)
		{
			if (updated)
			{
				applyListener.onApply();
			}

			applyListener = null;
		}

		if (titleFrame != null)
		{
			titleFrame.release();
			titleFrame = null;
		}

		if (progressBar != null)
		{
			progressBar.release();
			progressBar = null;
		}

		if (loadView != null)
		{
			loadView.release();
			loadView = null;
		}

		if (skipView != null)
		{
			skipView.release();
			skipView = null;
		}

		context = null;
		items = null;
		titleView = null;
		countView = null;
		progressView = null;
		progressInfo = null;
		progressText = null;
		failView = null;
		applyView = null;

		listPath = null;
		keepPaths = null;

		super.dismiss();
	}

	/**
	 * Any earlier task is cancelled first, so only one task at a time writes the shared fields.
	 */
	public final void startTask()
	{
		cancelTask(false);
		task = new DialogTask(this);
		task.execute();
	}

	public final void cancelUpdate()
	{
		// With no apply view (already dismissed) or no running task there is nothing to stop, so
		// the dialog just closes.
		if (applyView == null || task == null)
		{
			dismiss();
			return;
		}

		applyView.setEnabled(false);
		applyView.setText(R.string.canceling);
		applyView.setTextColor(MainApp.isDarkTheme ? MainApp.colorDisabledDark : MainApp.colorDisabled);
		// Setting canceled and then closing the streams ends the download loops, which poll
		// isCanceled, and makes a read blocked on inputStream fail.
		canceled = true;
		closeStreams(false);
		cancelTask(true);
	}

	/**
	 * With disconnect true the connection is disconnected inline, as the background download does;
	 * with false, as from the UI thread, a new thread does it. Both close the input stream, and
	 * the output stream too unless keepOpen is set.
	 */
	public final void closeStreams(boolean disconnect)
	{
		// The output stream stays open while include files are appended to it
		if (!keepOpen && outputStream != null)
		{
			try
			{
				outputStream.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			outputStream = null;
		}

		if (inputStream != null)
		{
			try
			{
				inputStream.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			inputStream = null;
		}

		if (disconnect)
		{
			if (connection != null)
			{
				connection.disconnect();
				connection = null;
			}

			return;
		}

		HttpURLConnection urlConnection = connection;
		connection = null;

		if (urlConnection == null)
		{
			return;
		}

		// Disconnect off the calling thread
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					urlConnection.disconnect();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Only a task not yet FINISHED is cancelled; the field is cleared either way.
	 */
	public final void cancelTask(boolean interrupt)
	{
		if (task != null && task.status != MyAsyncTask.Status.FINISHED)
		{
			task.cancel(interrupt);
		}

		task = null;
	}

	/**
	 * With 3 items and currentIndex 2, the index becomes 3, which is not below 3, so success is
	 * shown and the dialog closes. Returns early if the dialog was already dismissed.
	 */
	public static void advance(DialogUpdateFilter dialog)
	{
		if (dialog.context == null)
		{
			return;
		}

		dialog.currentIndex++;
		if (dialog.items != null && dialog.currentIndex < dialog.items.size())
		{
			dialog.startTask();
		}
		else
		{
			MainUtil.showToast(dialog.context, R.string.success);
			dialog.dismiss();
		}
	}

	/**
	 * Runs one step: a single list download, or the directory pruning in database mode. It holds
	 * the dialog weakly and copies url and title when built, so later changes to the dialog's
	 * items do not change what this task fetches.
	 */
	public static class DialogTask extends MyAsyncTask<Void, Void, Void>
	{
		public final WeakReference<DialogUpdateFilter> dialogRef;
		public List<MainItem.ChildItem> items;
		public String url;
		public String title;
		public boolean success;
		public boolean networkError;

		/**
		 * Runs on the thread that builds the task and resets the UI: database mode shows the load
		 * cover, otherwise the title, an "n / total" count and a zeroed bar. A null or
		 * out-of-range item leaves url unset and skips the remaining resets.
		 */
		public DialogTask(DialogUpdateFilter dialog)
		{
			dialogRef = new WeakReference<>(dialog);

			dialog = dialogRef.get();
			if (dialog == null)
			{
				return;
			}

			if (dialog.fromDatabase)
			{
				dialog.loadView.show(true);
			}
			else
			{
				items = dialog.items;

				int index = dialog.currentIndex;
				if (items == null || index >= items.size())
				{
					return;
				}

				MainItem.ChildItem childItem = items.get(index);
				if (childItem == null)
				{
					return;
				}

				url = childItem.path;
				title = childItem.title;

				dialog.contentLength = dialog.downloadedBytes = 0;

				dialog.titleView.setText(title);
				// The count is one-based, so index 0 of 4 reads "1 / 4".
				dialog.countView.setText((index + 1) + " / " + items.size());
				dialog.progressText.setText("");
				dialog.progressBar.setMax(100);
				dialog.progressBar.setProgress(0.0f);
				dialog.titleFrame.setVisibility(View.VISIBLE);
				dialog.progressView.setVisibility(View.VISIBLE);
				dialog.progressInfo.setVisibility(View.VISIBLE);
				dialog.progressBar.setVisibility(View.VISIBLE);
				dialog.failView.setVisibility(View.GONE);
			}

			// Both flags are reset so a retry starts clean, and outside touches are blocked while
			// work runs.
			dialog.canceled = dialog.failed = false;
			dialog.skipView.setVisibility(View.GONE);
			dialog.applyView.setEnabled(true);
			dialog.applyView.setText(R.string.cancel);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		public final Void doInBackground(Void... params)
		{
			DialogUpdateFilter dialog = dialogRef.get();
			if (dialog == null || cancelled)
			{
				return null;
			}

			if (dialog.fromDatabase)
			{
				Context context = dialog.context;
				List<String> pathList = new ArrayList<>();
				Cursor cursor = null;
				try
				{
					// Each stored filter's _path is mapped to a local file path, and rows mapping
					// to an empty path are left out; a failed query still lets pruning go on with
					// whatever was gathered.
					cursor = DbUtil.query(DbBookFilter.getInstance(context).getWritableDatabase(),
						"DbBookFilter_table", new String[] {"_path"}, null, null, null);
					if (cursor != null && cursor.moveToFirst())
					{
						int pathIdx = cursor.getColumnIndex("_path");

						do
						{
							String path = MainUtil.getFilePath(context, cursor.getString(pathIdx));
							if (!TextUtils.isEmpty(path))
							{
								pathList.add(path);
							}
						}
						while (cursor.moveToNext());
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					if (cursor != null)
					{
						cursor.close();
					}
				}

				// The local file of one fixed URL is always kept as well.
				String fixUrl = "https://files.example/browser/master/Image/test2.txt";
				String fixPath = MainUtil.getFilePath(context, fixUrl);
				if (!TextUtils.isEmpty(fixPath))
				{
					pathList.add(fixPath);
				}

				// Pruning runs only when the filter directory path is known; keepPaths then holds
				// every gathered path.
				String dirPath = MainUtil.getDirPath(context, ".filter");
				if (!TextUtils.isEmpty(dirPath))
				{
					dialog.listPath = dirPath;
					dialog.keepPaths = (ArrayList<String>) pathList;
					dialog.deleteStaleFiles(new File(dialog.listPath));
				}

				return null;
			}

			// An empty item list leaves success false, and onPostExecute just dismisses.
			if (items == null || items.isEmpty())
			{
				return null;
			}

			// A path that is not a network URL counts as done without downloading; setting both
			// counters to 1 makes the final text show equal sizes.
			if (!URLUtil.isNetworkUrl(url))
			{
				success = true;
				dialog.contentLength = 1;
				dialog.downloadedBytes = 1;
			}
			else
			{
				if (MainUtil.isNetworkUnavailable(dialog.context))
				{
					networkError = true;
					return null;
				}

				String path = MainUtil.getFilePath(dialog.context, url);
				// path is the local target file for url; downloadFilter copies the download there
				// only on success.
				success = downloadFilter(dialog, dialog.context, url, path);
				if (success)
				{
					// Sets both counters to the larger one, so the final text reads "size / size"
					// even when the server sent no length.
					dialog.downloadedBytes = dialog.contentLength =
						Math.max(dialog.contentLength, dialog.downloadedBytes);
				}
			}

			if (success)
			{
				// A successful item is saved, refreshed in the shared book list, and flagged so
				// dismiss will notify the listener.
				MainItem.ChildItem childItem = DbBookFilter.saveItem(dialog.context, url, title);
				DataBookFilter.getInstance().updateItem(childItem);
				dialog.updated = true;
			}

			return null;
		}

		@Override
		public final void onPostExecute(Void result)
		{
			DialogUpdateFilter dialog = dialogRef.get();
			if (dialog == null)
			{
				return;
			}

			dialog.task = null;
			// A cancel that still reaches onPostExecute is reported the same way as onCancelled.
			if (dialog.isCanceled())
			{
				MainUtil.showToast(dialog.context, R.string.cancelled);
				dialog.dismiss();
				return;
			}

			if (dialog.fromDatabase)
			{
				MainUtil.showToast(dialog.context, R.string.deleted);
				dialog.dismiss();
				return;
			}

			if (items == null || items.isEmpty())
			{
				dialog.dismiss();
				return;
			}

			// On failure currentIndex stays put and the apply button becomes Retry; skip appears
			// only when there is another list to go on to.
			if (!success)
			{
				if (networkError)
				{
					dialog.failView.setText(R.string.check_network);
				}
				else
				{
					dialog.failView.setText(R.string.update_fail);
				}
				dialog.failed = true;
				dialog.progressInfo.setVisibility(View.INVISIBLE);
				dialog.progressBar.setVisibility(View.INVISIBLE);
				dialog.failView.setVisibility(View.VISIBLE);

				if (items.size() > 1)
				{
					dialog.skipView.setVisibility(View.VISIBLE);
				}
				else
				{
					dialog.skipView.setVisibility(View.GONE);
				}

				dialog.applyView.setEnabled(true);
				dialog.applyView.setText(R.string.retry);
				// Outside touches may close the dialog again.
				dialog.setCanceledOnTouchOutside(true);
				return;
			}

			String downSize = MainUtil.formatSize(dialog.contentLength);
			dialog.progressText.setText(downSize + " / " + downSize);

			dialog.progressBar.setProgress(100.0f);
			// advance is posted instead of called so it runs after this callback returns, once the
			// full progress has been set.
			dialog.progressBar.post(new Runnable()
			{
				@Override
				public void run()
				{
					DialogUpdateFilter dialog = dialogRef.get();
					if (dialog == null)
					{
						return;
					}

					advance(dialog);
				}
			});
		}

		@Override
		public final void onCancelled(Void result)
		{
			DialogUpdateFilter dialog = dialogRef.get();
			if (dialog == null)
			{
				return;
			}

			dialog.task = null;
			MainUtil.showToast(dialog.context, R.string.cancelled);
			dialog.dismiss();
		}
	}

	/**
	 * Walks dirFile depth-first and deletes each file whose path matches no non-empty keepPaths
	 * entry (every file when keepPaths is null), then tries to delete dirFile unless it is
	 * listPath. File.delete fails on a directory that still holds files, so folders with kept
	 * files remain. A cancel stops the walk between entries, and any exception ends it quietly.
	 */
	public final void deleteStaleFiles(File dirFile)
	{
		try
		{
			File[] list = dirFile.listFiles();
			if (list != null && list.length > 0)
			{
				for (File listFile : list)
				{
					if (isCanceled())
					{
						return;
					}

					if (listFile.isDirectory())
					{
						deleteStaleFiles(listFile);
						continue;
					}

					// findKeep stays true, meaning delete, unless some keep path matches this
					// file.
					boolean findKeep = true;
					if (keepPaths != null)
					{
						for (String keepPath : keepPaths)
						{
							if (TextUtils.isEmpty(keepPath))
							{
								continue;
							}

							if (keepPath.equals(listFile.getPath()))
							{
								findKeep = false;
								break;
							}
						}
					}

					if (findKeep && listFile.exists())
					{
						listFile.delete();
					}
				}
			}

			// The root is protected only by path equality with listPath; an empty listPath
			// protects nothing.
			if ((TextUtils.isEmpty(listPath) || !listPath.equals(dirFile.getPath()))
				&& dirFile.exists())
			{
				dirFile.delete();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Streams url into a cache file named by time while updating the shared counters, then copies
	 * the result to path. Returns true only if the body was read to its end, nothing cancelled it
	 * and the copy worked.
	 */
	public static boolean downloadFilter(DialogUpdateFilter dialog, Context context, String url,
		String path)
	{
		// Drops any earlier connection and streams before opening a new one.
		dialog.closeStreams(true);
		dialog.connection = MainUtil.openConnection(context, url);
		if (dialog.connection == null)
		{
			return false;
		}

		// Named by the current time in milliseconds, and deleted first in case a file of that name
		// already exists.
		String cachePath = context.getCacheDir().getPath() + "/" + System.currentTimeMillis();
		boolean success;
		try
		{
			MainUtil.deleteFile(context, cachePath);

			dialog.connection.setDoInput(true);
			dialog.connection.connect();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				dialog.contentLength = dialog.connection.getContentLengthLong();
			}
			else
			{
				dialog.contentLength = dialog.connection.getContentLength();
			}
			// An unknown length (-1) becomes 0; progress later raises the length to the bytes
			// received.
			if (dialog.contentLength < 0)
			{
				dialog.contentLength = 0;
			}
			dialog.downloadedBytes = 0;

			dialog.inputStream = dialog.connection.getInputStream();
			dialog.outputStream = new FileOutputStream(cachePath);

			long prevTime = 0;
			byte[] byteBuff = new byte[1024];
			int readBytes = 0;
			while (!dialog.isCanceled())
			{
				readBytes = dialog.inputStream.read(byteBuff, 0, 1024);
				if (readBytes == -1 || dialog.isCanceled())
				{
					break;
				}

				dialog.outputStream.write(byteBuff, 0, readBytes);
				dialog.downloadedBytes += readBytes;
				long currentTime = System.currentTimeMillis();
				// Progress is posted for the first chunk and then at most once per 500 ms, not
				// after every 1024-byte read.
				if (prevTime == 0
					|| currentTime - prevTime > 500)
				{
					MyProgressBar bar = dialog.progressBar;
					if (bar == null)
					{
						// A null bar means the dialog was dismissed, so reading stops; readBytes
						// is then not -1 and the download counts as failed.
						break;
					}

					prevTime = currentTime;
					bar.post(new Runnable()
					{
						@Override
						public void run()
						{
							// Runs on the UI thread and skips if the task ended, the views were
							// released or nothing has been counted yet. Raising contentLength to
							// downloadedBytes keeps the ratio at most 100 and the divisor above 0:
							// with length 0 and 4096 bytes read it shows "4096 / 4096" at 100.
							if (dialog.task == null || dialog.progressText == null
								|| dialog.downloadedBytes == 0)
							{
								return;
							}

							if (dialog.contentLength < dialog.downloadedBytes)
							{
								dialog.contentLength = dialog.downloadedBytes;
							}

							dialog.progressText.setText(
								new StringBuilder().append(MainUtil.formatSize(dialog.downloadedBytes)).append(" / ").append(MainUtil.formatSize(dialog.contentLength)).toString());
							dialog.progressBar
								.setProgress(dialog.downloadedBytes * 100.0F / dialog.contentLength);
						}
					});
				}
			}

			// Only a read that reached the end of the body counts as a complete download.
			success = readBytes == -1 && !dialog.isCanceled();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			success = false;
		}

		if (success)
		{
			// Only for this one fixed list URL is the body parsed for include directives and
			// merged with the included files.
			if ("https://github.com/List-KR/List-KR/raw/master/filter.txt".equals(url))
			{
				// The first download's streams are closed here so the include downloads can open
				// their own.
				dialog.closeStreams(true);
				List<String> includeList = null;
				if (!TextUtils.isEmpty(cachePath))
				{
					boolean allow = false;
					boolean contain = false;
					InputStream bodyIn = null;
					BufferedReader bodyReader = null;
					try
					{
						bodyIn = new FileInputStream(cachePath);
						bodyReader = new BufferedReader(new InputStreamReader(bodyIn,
							StandardCharsets.UTF_8));
						// Gathers every trimmed non-empty line into includeList except the !#if
						// and !#endif markers and the lines the allow flag skips; contain records
						// whether any include directive appeared.
						while (true)
						{
							String line = bodyReader.readLine();
							if (line == null)
							{
								break;
							}
							if (dialog.isCanceled())
							{
								break;
							}

							line = line.trim();
							if (TextUtils.isEmpty(line))
							{
								continue;
							}

							// Lines inside an "!#if" block not meant for android are skipped
							if (line.startsWith("!#if"))
							{
								// For "!#if ios" allow becomes true and the block is skipped until
								// !#endif; for "!#if env_android" it becomes false and the block
								// is kept.
								allow = !line.contains("android");
								continue;
							}

							if (line.startsWith("!#endif"))
							{
								allow = false;
								continue;
							}

							if (allow)
							{
								continue;
							}

							if (line.startsWith("!#include "))
							{
								contain = true;
							}
							if (includeList == null)
							{
								includeList = new ArrayList<>();
							}
							includeList.add(line);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						if (bodyReader != null)
						{
							try
							{
								bodyReader.close();
							}
							catch (Exception e2)
							{
								e2.printStackTrace();
							}
						}
						if (bodyIn != null)
						{
							try
							{
								bodyIn.close();
							}
							catch (Exception e2)
							{
								e2.printStackTrace();
							}
						}
					}
					// Without any include directive the parsed lines are dropped, and the plain
					// copy below is used.
					if (!contain)
					{
						includeList = null;
					}
				}
				if (includeList != null && !includeList.isEmpty())
				{
					// Two temp files beside the cache file: kr1 for the main list's own lines, kr2
					// for the included bodies.
					final String tempPath01 = cachePath + "kr1";
					final String tempPath02 = cachePath + "kr2";
					MainUtil.deleteFile(context, tempPath01);
					MainUtil.deleteFile(context, tempPath02);

					// Lines of the main list without the include directives
					boolean addTemp01 = false;
					if (!includeList.isEmpty())
					{
						OutputStream bodyOut = null;
						BufferedWriter bodyWriter = null;
						try
						{
							bodyOut = new FileOutputStream(tempPath01);
							bodyWriter = new BufferedWriter(new OutputStreamWriter(bodyOut,
								StandardCharsets.UTF_8));
							for (String line : includeList)
							{
								if (dialog.isCanceled())
								{
									break;
								}

								if (TextUtils.isEmpty(line))
								{
									continue;
								}

								// The directives themselves are not written.
								if (line.startsWith("!#include "))
								{
									continue;
								}

								bodyWriter.write(line);
								bodyWriter.write("\n");
								addTemp01 = true;
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						finally
						{
							if (bodyWriter != null)
							{
								try
								{
									bodyWriter.close();
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
							if (bodyOut != null)
							{
								try
								{
									bodyOut.close();
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						}
					}

					// All included files are appended into the same output stream
					dialog.keepOpen = true;
					boolean addTemp02 = false;
					long prevTime02 = 0;
					// Each include directive gets its own connection. The first one that connects
					// creates the kr2 stream, and later bodies keep writing to it because
					// closeStreams leaves it open.
					for (String includePath : includeList)
					{
						boolean addTemp03 = false;
						if (!TextUtils.isEmpty(includePath)
							&& includePath.startsWith("!#include "))
						{
							// The prefix "!#include " is 10 characters, so "!#include a.txt"
							// leaves "a.txt", which is trimmed and joined to the fixed base URL.
							includePath = includePath.substring(10);
							if (!TextUtils.isEmpty(includePath))
							{
								includePath = includePath.trim();
								if (!TextUtils.isEmpty(includePath))
								{
									dialog.closeStreams(true);
									dialog.connection = MainUtil.openConnection(context,
										"https://raw.githubusercontent.com/List-KR/List-KR/master/"
											+ includePath);
									if (dialog.connection != null)
									{
										try
										{
											dialog.connection.setDoInput(true);
											dialog.connection.connect();
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
											{
												dialog.contentLength =
													dialog.connection.getContentLengthLong();
											}
											else
											{
												dialog.contentLength =
													dialog.connection.getContentLength();
											}
											if (dialog.contentLength < 0)
											{
												dialog.contentLength = 0;
											}
											dialog.downloadedBytes = 0;

											dialog.inputStream = dialog.connection.getInputStream();
											// Created only for the first include that connects;
											// later includes append to the same stream.
											if (dialog.outputStream == null)
											{
												dialog.outputStream =
													new FileOutputStream(tempPath02);
											}

											// Starts at 0, so each include posts progress for its
											// first chunk.
											long prevTime03 = prevTime02;
											byte[] byteBuff02 = new byte[1024];
											int readBytes02 = 0;
											while (!dialog.isCanceled())
											{
												readBytes02 = dialog.inputStream
													.read(byteBuff02, 0, 1024);
												if (readBytes02 == -1 || dialog.isCanceled())
												{
													break;
												}

												dialog.outputStream
													.write(byteBuff02, 0, readBytes02);
												dialog.downloadedBytes += readBytes02;
												long currentTime = System.currentTimeMillis();
												if (prevTime03 == 0
													|| currentTime - prevTime03 > 500)
												{
													MyProgressBar bar = dialog.progressBar;
													if (bar == null)
													{
														break;
													}
													prevTime03 = currentTime;
													bar.post(new Runnable()
													{
														@Override
														public void run()
														{
															if (dialog.task == null
																|| dialog.progressText == null
																|| dialog.downloadedBytes == 0)
															{
																return;
															}

															if (dialog.contentLength
																< dialog.downloadedBytes)
															{
																dialog.contentLength =
																	dialog.downloadedBytes;
															}

															dialog.progressText
																.setText(
																	new StringBuilder().append(MainUtil.formatSize(dialog.downloadedBytes)).append(" / ").append(MainUtil.formatSize(dialog.contentLength)).toString());
															dialog.progressBar
																.setProgress(dialog.downloadedBytes * 100.0F / dialog.contentLength);
														}
													});
												}
											}
											// Set only when this include was read to its end; a
											// failed include is skipped and the rest are still
											// appended.
											addTemp03 = readBytes02 == -1;
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}

										// Disconnects inline; keepOpen keeps the kr2 stream open
										// for the next include.
										dialog.closeStreams(true);
									}
								}
							}
						}

						// addTemp02 ends true if at least one include was read to its end.
						if (addTemp03)
						{
							addTemp02 = true;
						}
						prevTime02 = 0;
					}
					// Cleared before this close, so the kr2 stream is now really closed.
					dialog.keepOpen = false;
					dialog.closeStreams(true);

					// Picks the file copied to path: kr1 when mergeFile reports success and both
					// files got content, kr2 alone otherwise, or the unparsed cache file when no
					// include succeeded; a cancel fails the whole download.
					if (dialog.isCanceled())
					{
						success = false;
					}
					else if (addTemp02)
					{
						if (addTemp01 && MainUtil.mergeFile(tempPath01, tempPath02))
						{
							success = MainUtil.copyFile(context, tempPath01, path);
						}
						else
						{
							success = MainUtil.copyFile(context, tempPath02, path);
						}
					}
					else
					{
						success = MainUtil.copyFile(context, cachePath, path);
					}

					// The temp files are removed whatever the outcome.
					MainUtil.deleteFile(context, tempPath01);
					MainUtil.deleteFile(context, tempPath02);
				}
				else
				{
					success = MainUtil.copyFile(context, cachePath, path);
				}
			}
			else
			{
				success = MainUtil.copyFile(context, cachePath, path);
			}
		}

		// The cache file and any open streams are cleaned up on every path once a connection was
		// opened.
		MainUtil.deleteFile(context, cachePath);
		dialog.closeStreams(true);
		return success;
	}

	/**
	 * True when cancelUpdate ran or the task itself was cancelled; the download and parse loops
	 * poll this between reads.
	 */
	public final boolean isCanceled()
	{
		return canceled || (task != null && task.cancelled);
	}
}

package com.mycompany.app.web;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.widget.PopupMenu;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyEditAuto;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebViewActivity extends MainActivity
{
	public static final int APP_VALUE = MainApp.BASE_CODE;

	public Context appContext;
	public MyEditAuto addrEdit;
	public boolean isBarsHidden;
	public boolean isAdblockOn;
	public boolean isAnchorPending;
	public WebSearchAdapter searchAdapter;
	public String mPageUrl;
	public SearchTask searchTask;
	public String mPageImage;
	public String mPageTitle;
	public WebNestView webView;
	public boolean mIsCreated;
	public boolean hasPageLoadError;
	public boolean mIsStarted;
	public String mSavedText;
	public boolean mIsResumed;
	public DialogViewRead mDialogViewRead;
	public boolean mIsStopped;
	public String cachedUrl;
	public boolean mIsShown;
	public String mCachedTitle;
	public boolean mIsLoading;
	public String mCachedSrc;
	public String mCachedOrigin;
	public boolean mIsLoaded;
	public boolean mIsChanged;
	public MyAdNative adNative;
	public MyBrightRelative mBrightRelative;
	public String currentUrl;
	public String pageHost;
	public WebVideoFrame videoFrame;
	public MyBarFrame mBarFrame;
	public WebNestFrame nestFrame;
	public int mSavedIndex;
	public PopupMenu mPopupMenu;
	public DialogPassInfo mDialogPassInfo;
	public String mLastText;
	public int mLastIndex;
	public WebNestView mNestView;
	public Handler handler;
	public boolean mIsHandled;

	public static class SearchTask extends MyAsyncTask<Void, Void, Void>
	{
		public final WeakReference<WebViewActivity> mActivityRef;
		public final WebBackForwardList mBackList;
		public final boolean mUseQuick;
		public final boolean mUseWeb;
		public final boolean mUseHistory;

		public ArrayList<WebSearchAdapter.SearchItem> mSearchList;
		public ArrayList<String> mAutoList;

		public SearchTask(WebViewActivity activity, WebBackForwardList backList, boolean useQuick,
						  boolean useWeb, boolean useHistory)
		{
			mActivityRef = new WeakReference<>(activity);
			mBackList = backList;
			mUseQuick = useQuick;
			mUseWeb = useWeb;
			mUseHistory = useHistory;
		}

		@Override
		public final Void doInBackground(Void... params)
		{
			final WebViewActivity activity;
			if (mActivityRef == null || (activity = mActivityRef.get()) == null || cancelled)
				return null;
			String url;
			String key;

			///////////////////////////////////
			//// 방문기록
			///////////////////////////////////
			if (mUseHistory || PrefZtwo.useAutoList)
			{
				long time = 0;
				if (PrefWeb.historyDays != 0 && (!PrefSync.secretMode || PrefSecret.secretTime != 0))
				{
					if (PrefWeb.historyDays != -1)
					{
						time = System.currentTimeMillis() - PrefWeb.historyDays * DateUtils.DAY_IN_MILLIS;
						if (PrefSync.secretMode && PrefSecret.secretTime > time)
							time = PrefSecret.secretTime;
					}

					String[] projection = {
							"_id",
							"_path",
							"_title",
							"_time"};
					String where = "_secret=? AND _time>?";
					String[] whereArgs = {
							PrefSync.secretMode ? "1" : "0",
							"" + time};
					Cursor cursor = null;
					try
					{
						SQLiteDatabase db = DbBookHistory.getInstance(activity.appContext).
								getWritableDatabase();
						cursor = DbUtil.query(db, "DbBookHistory_table", projection,
								where, whereArgs, null);
						if (cursor != null && cursor.moveToFirst())
						{
							int iId = cursor.getColumnIndex("_id");
							int iPath = cursor.getColumnIndex("_path");
							int iTitle = cursor.getColumnIndex("_title");
							int iTime = 0;
							List<AutoItem> autoList = null;

							if (mUseHistory && mSearchList == null)
								mSearchList = new ArrayList<>();

							if (PrefZtwo.useAutoList)
							{
								iTime = cursor.getColumnIndex("_time");
								autoList = new ArrayList<>();
								if (mAutoList == null)
									mAutoList = new ArrayList<>();
							}

							do {
								if (cancelled)
								{
									mSearchList = null;
									mAutoList = null;
									cursor.close();
									return null;
								}
								url = cursor.getString(iPath);

								if (mSearchList != null)
								{
									WebSearchAdapter.SearchItem searchItem = new WebSearchAdapter.SearchItem();
									searchItem.type = 18;
									searchItem.id = cursor.getLong(iId);
									searchItem.path = url;
									searchItem.title = cursor.getString(iTitle);
									mSearchList.add(searchItem);
								}

								if (autoList != null)
								{
									key = MainUtil.getUrlKey(url, true);
									if (!TextUtils.isEmpty(key) && !mAutoList.contains(key))
									{
										AutoItem item = new AutoItem();
										item.key = key;
										item.time = cursor.getLong(iTime);
										autoList.add(item);
										mAutoList.add(key);
									}
								}
							} while (cursor.moveToNext());

							if (autoList != null && !autoList.isEmpty())
							{
								MainUtil.sortList(autoList, new SortAuto());
								mAutoList = new ArrayList<>();
								for (AutoItem item : autoList)
								{
									if (item == null) continue;
									mAutoList.add(item.key);
								}
							}
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					if (cursor != null)
						cursor.close();
				}

				if (mBackList != null)
				{
					int size = Math.min(mBackList.getSize(), 20);
					if (size > 0)
					{
						if (mUseHistory && mSearchList == null)
							mSearchList = new ArrayList<>();

						if (PrefZtwo.useAutoList && mAutoList == null)
							mAutoList = new ArrayList<>();

						for (int i = 0; i < size; ++i)
						{
							if (cancelled)
							{
								mSearchList = null;
								mAutoList = null;
								return null;
							}
							WebHistoryItem item = mBackList.getItemAtIndex(i);
							if (item == null) continue;

							url = item.getUrl();
							if (mSearchList != null)
							{
								WebSearchAdapter.SearchItem searchItem = new WebSearchAdapter.SearchItem();
								searchItem.path = url;
								searchItem.title = item.getTitle();
								mSearchList.add(searchItem);
							}

							if (mAutoList != null)
							{
								key = MainUtil.getUrlKey(url, true);
								if (!TextUtils.isEmpty(key) && !mAutoList.contains(key))
									mAutoList.add(key);
							}
						}
					}
				}
				if (cancelled)
					return null;
			}

			///////////////////////////////////
			//// 웹기록
			///////////////////////////////////
			if (mUseWeb || PrefZtwo.useAutoList)
			{
				String[] projection = {
						"_id",
						"_isdir",
						"_path",
						"_title"};
				String where = "_secret=?";
				String[] whereArgs = {(PrefSync.secretMode ? "1" : "0")};
				Cursor cursor = null;
				try
				{
					SQLiteDatabase db = DbBookWeb.getInstance(activity.appContext).getWritableDatabase();
					cursor = DbUtil.query(db, "DbBookWeb_table", projection,
							where, whereArgs, null);
					if (cursor != null && cursor.moveToFirst())
					{
						int iId = cursor.getColumnIndex("_id");
						int iIsDir = cursor.getColumnIndex("_isdir");
						int iPath = cursor.getColumnIndex("_path");
						int iTitle = cursor.getColumnIndex("_title");
						ArrayList<WebSearchAdapter.SearchItem> webList = null;

						if (mUseWeb)
							webList = new ArrayList<>();

						if (PrefZtwo.useAutoList && mAutoList == null)
							mAutoList = new ArrayList<>();

						do {
							if (cancelled)
							{
								mSearchList = null;
								mAutoList = null;
								cursor.close();
								return null;
							}
							if (cursor.getInt(iIsDir) == 1)
								continue;
							url = cursor.getString(iPath);

							if (webList != null)
							{
								WebSearchAdapter.SearchItem searchItem = new WebSearchAdapter.SearchItem();
								searchItem.type = 17;
								searchItem.id = cursor.getLong(iId);
								searchItem.path = url;
								searchItem.title = cursor.getString(iTitle);
								webList.add(searchItem);
							}

							if (mAutoList != null)
							{
								key = MainUtil.getUrlKey(url, true);
								if (!TextUtils.isEmpty(key) && !mAutoList.contains(key))
									mAutoList.add(key);
							}
						} while (cursor.moveToNext());

						if (webList != null && !webList.isEmpty())
						{
							if (mSearchList != null && !mSearchList.isEmpty())
								mSearchList.addAll(0, webList);
							else
								mSearchList = webList;
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}

				if (cursor != null)
					cursor.close();
				if (cancelled)
					return null;
			}

			///////////////////////////////////
			//// 즐겨찾기
			///////////////////////////////////
			if (mUseQuick || PrefZtwo.useAutoList)
			{
				String[] projection = {
						"_id",
						"_path",
						"_title"};
				String where = "_secret=?";
				String[] whereArgs = {(PrefSync.secretMode ? "1" : "0")};
				Cursor cursor = null;
				try
				{
					SQLiteDatabase db = DbBookQuick.getInstance(activity.appContext).getWritableDatabase();
					cursor = DbUtil.query(db, "DbBookQuick_table", projection,
							where, whereArgs, null);
					if (cursor != null && cursor.moveToFirst())
					{
						int iId = cursor.getColumnIndex("_id");
						int iPath = cursor.getColumnIndex("_path");
						int iTitle = cursor.getColumnIndex("_title");
						ArrayList<WebSearchAdapter.SearchItem> quickList = null;

						if (mUseQuick)
							quickList = new ArrayList<>();

						if (PrefZtwo.useAutoList && mAutoList == null)
							mAutoList = new ArrayList<>();

						do {
							if (cancelled)
							{
								mSearchList = null;
								mAutoList = null;
								cursor.close();
								return null;
							}
							url = cursor.getString(iPath);

							if (quickList != null)
							{
								WebSearchAdapter.SearchItem searchItem = new WebSearchAdapter.SearchItem();
								searchItem.type = 29;
								searchItem.id = cursor.getLong(iId);
								searchItem.path = url;
								searchItem.title = cursor.getString(iTitle);
								quickList.add(searchItem);
							}

							if (mAutoList != null)
							{
								key = MainUtil.getUrlKey(url, true);
								if (!TextUtils.isEmpty(key) && !mAutoList.contains(key))
									mAutoList.add(key);
							}
						} while (cursor.moveToNext());

						if (quickList != null && !quickList.isEmpty())
						{
							if (mSearchList != null && !mSearchList.isEmpty())
								mSearchList.addAll(0, quickList);
							else
								mSearchList = quickList;
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}

				if (cursor != null)
					cursor.close();
			}
			return null;
		}

		@Override
		public final void onCancelled(Void result)
		{
			final WebViewActivity activity;
			if (mActivityRef == null || (activity = mActivityRef.get()) == null) return;
			activity.searchTask = null;
		}

		@Override
		public final void onPostExecute(Void result)
		{
			final WebViewActivity activity;
			if (mActivityRef == null || (activity = mActivityRef.get()) == null) return;
			activity.searchTask = null;
			if (!activity.isBarsHidden) return;
			ArrayList<WebSearchAdapter.SearchItem> searchList = mSearchList;
			ArrayList<String> autoList = mAutoList;
			MyEditAuto addrEdit = activity.addrEdit;
			if (addrEdit == null) return;
			if (PrefZtwo.useAutoList)
				addrEdit.setAutoList(autoList);
			activity.searchAdapter = new WebSearchAdapter(activity.appContext, searchList,
					!activity.isSingleTab(), () -> {
						if (activity.addrEdit != null)
							activity.addrEdit.dismissDropDown();
					});
			activity.addrEdit.setAdapter(activity.searchAdapter);
		}
	}

	public class WebAppInterface
	{
		@JavascriptInterface
		public void onPassResult(String url, String src)
		{
			hasPageLoadError = true;
			cachedUrl = pageHost;
			mCachedTitle = url;
			mCachedSrc = src;
			mCachedOrigin = currentUrl;
		}

		@JavascriptInterface
		public void onLongPressed(final String html)
		{
			isAnchorPending = !TextUtils.isEmpty(html);
			if (isAdblockOn || videoFrame != null)
				return;
			new Thread()
			{
				@Override
				public void run()
				{
					if (isAdblockOn || videoFrame != null || isDialogShowing())
						return;
					String url = null;
					String origin = currentUrl;
					String host = pageHost;
					String src = html;
					if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(src))
					{
						if (host.endsWith("facebook.com"))
						{
							Element document = null;
							try {
								document = Jsoup.parse(src, origin);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (document != null)
							{
								Elements elements = null;
								try {
									elements = document.getAllElements();
									if(elements != null && elements.size() != 0)
									{
										for (Element item : elements)
										{
											if (item == null) continue;
											for (Attribute atr : item.attributes())
											{
												if (atr == null) continue;
												String out = atr.getValue();
												if (TextUtils.isEmpty(out) || !out.contains("http")
													|| !out.contains(".jpg")) continue;
												url = out;

												// 중지
												break;
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							// facebook 후처리
							if (!TextUtils.isEmpty(url))
							{
								do
								{
									// 맨 앞에 잡히는 경우 url 바로 잡음
									if (url.startsWith("http")) break;

									int pos;
									int end;
									int len = url.length();
									pos = url.indexOf("\"http");
									if (pos != -1)
									{
										if (pos + 5 >= len)
										{
											url = null;
											break;
										}
										end = url.indexOf("\"", pos + 5);
										if (end > pos + 1 && end <= len)
											url = url.substring(pos + 1, end);
										else
										{
											url = null;
											break;
										}
									}
									else
									{
										pos = url.indexOf("'http");
										if (pos != -1)
										{
											if (pos + 5 >= len)
											{
												url = null;
												break;
											}
											end = url.indexOf("'", pos + 5);
											if (end > pos + 1 && end <= len)
												url = url.substring(pos + 1, end);
											else
											{
												url = null;
												break;
											}
										}
									}
									if (TextUtils.isEmpty(url) || !url.startsWith("http"))
										url = null;
								} while (false);

								if (url != null)
								{
									try {
										url = url.replace("\\/", "/")
												.replace("\\", "%")
												.replace(" ", "");
										url = URLDecoder.decode(url, "UTF-8");
									} catch (Exception e) {
										e.printStackTrace();
									}
									url = url.replace("amp;", "");
								}
							}
							else
							{
								url = null;
							}
						}
						else
						{
							String[] splitList = src.split("<img");
							if (splitList != null && splitList.length > 1)
							{
								String out = null;
								String absPath = null;
								for (int i = 1; i < splitList.length; ++i)
								{
									out = splitList[i];
									if (TextUtils.isEmpty(out)) continue;

									int pos1 = out.indexOf("src=\"");
									if (pos1 != -1)
									{
										pos1 += 5;
										if (pos1 >= out.length()) continue;
										int pos2 = out.indexOf("\"", pos1);
										if (pos2 == -1 || pos2 > out.length()) continue;
										out = out.substring(pos1, pos2);
										if (TextUtils.isEmpty(out)) continue;

										String img = MainUtil.decodeSrc(out);
										if (URLUtil.isNetworkUrl(img))
										{
											if (TextUtils.isEmpty(MainUtil.getHost(img, true)))
												continue;
											out = img.replace("amp;", "");
											if (TextUtils.isEmpty(out)) continue;
										}
										else
										{
											if (TextUtils.isEmpty(absPath))
												absPath = MainUtil.getBaseUrl(origin, true);

											out = MainUtil.getFullUrl(img, absPath);
											if (TextUtils.isEmpty(out)) continue;
											out = out.replace("amp;", "");
											if (TextUtils.isEmpty(out)) continue;
										}
										url = out;
										break;
									}
								}
							}
						}
					}

					Handler handler = handler;
					if (handler == null) return;
					String finalUrl = url;
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							isAdblockOn = true;
							if (!TextUtils.isEmpty(finalUrl))
								showUrlLink(WebViewActivity.this, mPageUrl, finalUrl, mPageTitle, true);
							else if (!TextUtils.isEmpty(mPageUrl) ||
									!TextUtils.isEmpty(mPageImage))
								showUrlLink(WebViewActivity.this, mPageUrl, mPageImage, mPageTitle, true);
						}
					});
				}
			}.start();
		}

		@JavascriptInterface
		public void onPhPstDet(final String tag, final String url, final String html)
		{
			if (webView == null) return;
			new Thread()
			{
				@Override
				public void run()
				{
					if (webView == null) return;
					if (URLUtil.isNetworkUrl(url))
					{
						webView.setPhotoUrl(tag, url, null);
						return;
					}

					int pos1 = html.indexOf("data-src");
					if (pos1 <= 0) return;
					pos1 = html.indexOf("http", pos1 + 8);
					if (pos1 <= 0) return;
					int pos2 = html.indexOf("\"", pos1 + 4);
					if (pos2 > pos1 + 4)
						webView.setPhotoUrl(tag, html.substring(pos1, pos2), null);
				}
			}.start();
		}

		@JavascriptInterface
		public void onAmpDet(String src)
		{
			if (TextUtils.isEmpty(src)) return;
			int start = src.indexOf("sbamp:");
			if (start == -1) return;
			start += 6;
			if (start >= src.length()) return;
			int end = src.indexOf("\"", start);
			if (end <= start || end > src.length()) return;
			src = src.substring(start, end);
			if (!URLUtil.isNetworkUrl(src)) return;
			if (webView == null) return;

			final String finalSrc = src;
			webView.post(new Runnable()
			{
				@Override
				public void run()
				{
					if ((PrefZtwo.openFlags & 2) == 2)
					{
						switchToFrame(null, finalSrc, true, PrefTts.tabBackground);
					}
					else
					{
						loadUrl(finalSrc, currentUrl);
					}
				}
			});
		}

		@JavascriptInterface
		public void onBlobData(String dataUrl, String url, String cookie, String userAgent,
							   String contentDisposition, String mimeType, String id)
		{
			if (TextUtils.isEmpty(dataUrl) || TextUtils.isEmpty(id))
			{
				postLoadAction(0L, 4, null, null, 0);
				return;
			}

			MainApp mainApp = MainApp.getInstance(getApplicationContext());
			if (mainApp == null)
			{
				MainUtil.showToast(appContext, R.string.down_fail);
				return;
			}
			MainUri.UriItem uriItem = new MainUri.UriItem();
			uriItem.fileName = cookie;
			uriItem.mimeType = userAgent;
			uriItem.path = contentDisposition;
			uriItem.filePath = mimeType;
			uriItem.itemId = id;
			mainApp.startBlobDown(dataUrl, url, uriItem, false);
		}
	}

	public static class SortAuto implements Comparator<AutoItem>
	{
		@Override
		public final int compare(AutoItem lData, AutoItem rData)
		{
			if (lData == null && rData == null)
				return 0;
			if (lData == null)
				return 1;
			if (rData == null)
				return -1;

			if (lData.time > rData.time)
				return -1;
			else if (lData.time < rData.time)
				return 1;
			return 0;
		}
	}

	public static class AutoItem
	{
		public String key;
		public long time;
	}
}

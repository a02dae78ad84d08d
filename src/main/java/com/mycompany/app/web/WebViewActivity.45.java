package com.mycompany.app.web;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyGLView;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;

public class WebViewActivity extends MainActivity
{
	public static final int tabLimit = MainApp.maxTabCount;
	public Context appContext;
	public boolean isPageLoaded;
	public String dialogUrl;
	public DialogListBook dialogListBook;
	public MyGLView glView;
	public boolean isMenuOpen;
	public boolean isPaused;
	public int scrollState;
	public boolean isDragging;
	public WebNestFrame nestFrame;
	public SettingListAdapter settingAdapter;
	public boolean hadFaceItems;
	public WebNestView webView;
	public MyCoverView coverView;
	public DialogPreImage dialogPreImage;
	public MySwipeRefreshLayout swipeRefreshLayout;
	public int loadProgress;
	public DialogSetFull dialogSetFull;
	public int barHeight;
	public DialogViewRead dialogViewRead;
	public boolean isFirstLoad;
	public RecyclerView recyclerView;
	public PictureInPictureParams.Builder pipBuilder;
	public boolean isFullMode;
	public boolean isTabMoving;
	public int tabIndex;
	public DialogSetCookie dialogSetCookie;
	public boolean isBackPlay;
	public boolean isBackVideo;
	public MyAdNative adNative;
	public TabDragHelper tabDragHelper;
	public int tabCount;
	public boolean isScrolling;
	public String videoSource;
	public boolean isVideoPaused;
	public TextToSpeech tts;
	public boolean isNetworkOn;
	public String currentUrl3;
	public boolean isEventRegistered;
	public String pageHost;
	public String pendingPageTitle;
	public int pendingPageId;
	public WebVideoFrame videoFrame;
	public int pendingQueryCount;
	public MyBarFrame barFrame;
	public WebNestFrame secondNestFrame;
	public int tabPosition;
	public PopupMenu popupMenu2;
	public DialogPassInfo dialogPassInfo;
	public String pageText;
	public int menuType;
	public Handler handler;
	public int barIndex;
	public String currentUrl5;
	public MyAddrView addrView;

	/**
	 * Page script calls these methods on the WebView's bridge thread, not the UI thread. So view
	 * work is posted through handler, and slow parsing runs on a new thread.
	 */
	public class WebAppInterface
	{
		@JavascriptInterface
		public void onPstDet(final String url, final String data,
							 final String type)
		{
			if (webView == null)
			{
				return;
			}

			// webView is checked again because it can become null before the thread runs.
			new Thread(() -> {
				if (webView == null)
				{
					return;
				}
				webView.setPostData(url, data, type);
			}).start();
		}

		// 상태바 / 네비바 색상 변경
		@JavascriptInterface
		public void onThemeDet(final String tabId, final String color)
		{
			final int nestIndex = MainUtil.parseIndex(tabId);
			if (nestIndex == -1 || nestFrame == null || webView == null)
			{
				return;
			}

			WebTabAdapter.WebTabItem tabItem = null;
			boolean isCurrent = false;
			// A tab other than the current one only gets its own web view recoloured. The bars are
			// left alone.
			tabItem = getTabItem2(nestIndex);
			if (tabItem != null && tabItem.frame != null
					&& tabItem.frame.equals(nestFrame))
			{
				isCurrent = true;
			}

			if (!isCurrent)
			{
				if (tabItem == null || tabItem.frame == null
						|| tabItem.frame.getWebView() == null)
				{
					return;
				}

				int pageId = MainUtil.parseColor(color);
				tabItem.frame.getWebView().setThemeColor(pageId,
						MainUtil.getContrastColor(pageId));
				return;
			}

			int pageId = MainUtil.parseColor(color);
			// Nothing is done when the color already matches barIndex.
			if (pageId == barIndex)
			{
				return;
			}

			// The color and its contrast are kept in fields for the runnable posted below.
			pendingPageId = pageId;
			pendingQueryCount = MainUtil.getContrastColor(pageId);
			webView.setThemeColor(pendingPageId,
					pendingQueryCount);

			if (handler != null)
			{
				handler.post(new WebViewActivity$ThemeColor(WebViewActivity.this));
			}
		}

		// 동영상 링크 추출 후 다운로드
		@JavascriptInterface
		public void onSnsDet(final String data, final int type)
		{
			if (type == 2)
			{
				new Thread(() -> {
					String resultUrl = null, pageUrl = null;
					if (!TextUtils.isEmpty(data))
					{
						String checked = data;
						String replaced = data.replace("&quot;", "\"");
						if (!TextUtils.isEmpty(replaced))
						{
							checked = replaced;
						}

						// HLS sources are searched in every tag before any DASH source, so HLS
						// wins when both exist. Only if neither is found does the first quoted
						// http link in the whole text get used.
						splitTags: {
							String[] tags = checked.split("<source");
							if (tags != null && tags.length != 0)
							{
								// HLS
								for (String ch : tags)
								{

									int tagIndex = -1;
									if (!TextUtils.isEmpty(ch) && ch.contains("application/vnd.apple.mpegURL"))
									{
										tagIndex = ch.indexOf("http");
										if (tagIndex != -1)
										{
											// The quote search starts after "http", and the
											// substring ends just before the closing quote.
											int valueIndex = ch.indexOf("\"", tagIndex + 4);
											if (valueIndex != -1)
											{
												pageUrl = ch.substring(tagIndex, valueIndex);
												if (!TextUtils.isEmpty(pageUrl))
												{
													// Removing "amp;" turns HTML-escaped "&amp;" back
													// into "&" in query strings.
													pageUrl = pageUrl.replace("amp;", "");
													break splitTags;
												}
											}
										}
									}
								}
								// DASH
								for (String ch : tags)
								{
									int tagIndex = -1;
									if (!TextUtils.isEmpty(ch) && ch.contains("application/dash+xml"))
									{
										tagIndex = ch.indexOf("http");
										if (tagIndex != -1)
										{
											int valueIndex = ch.indexOf("\"", tagIndex + 4);
											if (valueIndex != -1)
											{
												pageUrl = ch.substring(tagIndex, valueIndex);
												if (!TextUtils.isEmpty(pageUrl))
												{
													pageUrl = pageUrl.replace("amp;", "");
													break splitTags;
												}
											}
										}
									}
								}
							}
							// 소스 태그에서 찾지 못하면 첫 링크 사용
							int tagIndex = checked.indexOf("http");
							if (tagIndex != -1)
							{
								int valueIndex = checked.indexOf("\"", tagIndex + 4);
								if (valueIndex != -1)
								{
									pageUrl = checked.substring(tagIndex, valueIndex);
									if (!TextUtils.isEmpty(pageUrl))
										pageUrl = pageUrl.replace("amp;", "");
								}
							}
						}
					}
					if (!TextUtils.isEmpty(pageUrl))
					{
						gfycat: {
							final String tag = "thumbs.gfycat.com";
							int tagIndex = pageUrl.lastIndexOf(tag);
							if (tagIndex == -1)
							{
								break gfycat;
							}
							// The result runs from the last "http" before the host tag up to and
							// including the last ".gif". The +4 is the length of ".gif". If ".gif"
							// comes before that "http", no direct link is taken.
							int urlIndex = pageUrl.lastIndexOf("http", tagIndex);
							if (urlIndex == -1)
							{
								break gfycat;
							}
							int valueIndex = pageUrl.lastIndexOf(".gif");
							if (valueIndex <= urlIndex)
							{
								break gfycat;
							}
							if (valueIndex + 4 < pageUrl.length())
							{
								resultUrl = pageUrl.substring(urlIndex, valueIndex + 4);
							}
							else
							{
								resultUrl = pageUrl.substring(urlIndex);
							}

							try
							{
								// When decoding fails, the undecoded link is kept.
								resultUrl = URLDecoder.decode(resultUrl, "UTF-8");
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
					if (handler == null)
					{
						return;
					}
					final String finalPageUrl = pageUrl;
					final String finalResultUrl = resultUrl;
					// A direct image link is preferred over the page link. Links to the excluded
					// host only show a guide toast.
					handler.post(() -> {
						if (TextUtils.isEmpty(finalPageUrl))
						{
							MainUtil.showToast(appContext, R.string.no_down_video);
							return;
						}
						if (!TextUtils.isEmpty(finalResultUrl))
						{
							startDownload(finalResultUrl, null, "image/*", 0L, 4, null, true);
							return;
						}
						if (finalPageUrl.contains("youtube.com"))
						{
							MainUtil.showToast(appContext, R.string.video_down_guide_4);
							return;
						}
						startDownload(finalPageUrl, null, "video/*", 0L, 5, null, true);
					});
				}).start();
				return;
			}
			if (type == 3)
			{
				if (!URLUtil.isNetworkUrl(data))
				{
					return;
				}
				// dialogUrl is set before the thread starts, so the same URL reported again does
				// not start a second check.
				if (data.equals(dialogUrl))
				{
					return;
				}
				dialogUrl = data;
				new Thread(() -> checkVideoLinks(data, null, null, null)).start();
				return;
			}
			if (type == 1)
			{
				if (handler == null)
				{
					return;
				}
				handler.post(() -> {
					if (!TextUtils.isEmpty(data))
					{
						// Only the last path segment is kept and appended to the video base URL.
						int last = data.lastIndexOf("/");
						if (last != -1)
						{
							String vidUrl = MainUtil.getVideoBaseUrl();
							String vidName = data.substring(last + 1);
							hadFaceItems = true;
							startDownload(vidUrl + vidName, null, "video/*", 0L, 5, null, true);
							return;
						}
					}
					MainUtil.showToast(appContext, R.string.no_down_video);
				});
				return;
			}

			if (TextUtils.isEmpty(data))
			{
				if (handler == null)
				{
					return;
				}
				handler.post(() -> MainUtil.showToast(appContext, R.string.no_down_video));
				return;
			}

			new Thread(() -> {
				String headUrl = null, srcUrl = null, manifest = null;
				int width = 0;
				ArrayList<FaceItem> list = null;
				if (webView == null || TextUtils.isEmpty(data))
				{
					return;
				}

				try
				{
					JsonObject main = JsonParser.parseString(data).getAsJsonObject();
					JsonElement element = main.get("videoID");
					if (element != null)
					{
						headUrl = element.getAsString();
					}
					element = main.get("src");
					if (element != null)
					{
						srcUrl = element.getAsString();
					}
					element = main.get("width");
					if (element != null)
					{
						width = element.getAsInt();
					}
					element = main.get("dashManifest");
					if (element != null)
					{
						manifest = element.getAsString();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				// 매니페이스에서 동영상 목록을 추출
				int start;
				int end;
				String size;
				int height;
				String url;
				String url2 = null;
				// Each pass pairs the first remaining quality label with the first remaining
				// BaseURL, so a label is assumed to come before its own URL. start += 16 skips the
				// 16 characters of FBQualityLabel=" and start2 += 9 skips <BaseURL>.
				while (!TextUtils.isEmpty(manifest))
				{
					start = manifest.indexOf("FBQualityLabel=\"");
					if (start == -1)
					{
						break;
					}
					start += 16;
					end = manifest.indexOf("\"", start);
					if (end == -1)
					{
						break;
					}
					if (end <= start)
					{
						break;
					}
					int start2 = manifest.indexOf("<BaseURL>");
					if (start2 == -1)
					{
						break;
					}
					start2 += 9;
					int end2 = manifest.indexOf("</BaseURL>", start2);
					if (end2 == -1)
					{
						break;
					}
					if (end2 <= start2)
					{
						break;
					}
					size = manifest.substring(start, end);
					if (size == null)
					{
						break;
					}
					int size2 = size.length();
					if (size2 < 2)
					{
						break;
					}
					// The label minus its last character is parsed as the height, e.g. "720p"
					// gives "720". Labels shorter than two characters stop the loop.
					height = MainUtil.parseInt(size.substring(0, size2 - 1));
					url2 = manifest.substring(start2, end2);
					if (TextUtils.isEmpty(url2))
					{
						break;
					}
					url = url2.replaceAll("amp;", "");
					if (TextUtils.isEmpty(url))
					{
						break;
					}
					if (list == null)
					{
						list = new ArrayList<>();
						// The src entry is added once, with the first manifest entry, and only
						// when a width was reported.
						if (width != 0)
						{
							list.add(new FaceItem(srcUrl, width + "p", width, false));
						}
					}
					// A manifest entry whose height equals the src width is skipped so the same
					// quality is not listed twice.
					if (height != width)
					{
						list.add(new FaceItem(url, size, height, true));
					}
					// Cutting at the closing tag drops the BaseURL just used, so the next pass
					// finds the following one. Any labels before this point are dropped with it.
					manifest = manifest.substring(end2);
				}
				if (list != null)
				{
					MainUtil.sortList(list, new SortFace());
				}

				// 대체 링크가 있을 경우 추가
				if (!TextUtils.isEmpty(headUrl))
				{
					// With no usable manifest, src or videoID fills the second slot. It is
					// labelled by width, or "SRC" or "SD" when no width is known.
					if (list == null)
					{
						list = new ArrayList<>();
						if (!TextUtils.isEmpty(srcUrl))
						{
							if (width != 0)
							{
								list.add(new FaceItem(srcUrl, width + "p", width, false));
							}
							else
							{
								list.add(new FaceItem(srcUrl, "SRC", 0, false));
							}
						}
						else
						{
							list.add(new FaceItem(headUrl, "SD", 0, false));
						}
					}
					// The videoID entry is inserted after sorting, so it always stays first
					// whatever its height.
					list.add(0, new FaceItem(headUrl, "HD", 0, false));
				}

				if (handler == null)
				{
					return;
				}
				final ArrayList<FaceItem> finalList = list;
				final String finalSrcUrl = srcUrl;
				handler.post(new WebViewActivity$FaceList(WebViewActivity.this, finalList, finalSrcUrl));
			}).start();
		}

		// 텍스트를 음성으로 읽기
		@JavascriptInterface
		public void onTextDet(String text)
		{
			// TTS 사용 설정 확인
			if (!PrefTts.useTts)
			{
				return;
			}

			// 다른 처리중이거나 영상중이면 중단
			if (isNetworkOn || isPaused || videoFrame != null
					|| pipBuilder != null)
			{
				return;
			}
			if (TextUtils.isEmpty(text))
			{
				return;
			}

			// The text is handed to the thread through a field and cleared there. A newer call
			// overwrites it, and a thread that finds it already taken exits.
			pendingPageTitle = text;
			new Thread(() -> {
				String pageTitle = pendingPageTitle;
				pendingPageTitle = null;

				// TTS 사용 설정 확인
				if (!PrefTts.useTts)
				{
					return;
				}

				// 다른 처리중이거나 영상중이면 중단
				if (isNetworkOn || isPaused || videoFrame != null
						|| pipBuilder != null)
				{
					return;
				}
				if (TextUtils.isEmpty(pageTitle))
				{
					return;
				}

				// 선택된 텍스트를 음성으로 읽기
				isNetworkOn = true;
				initTts();
				if (tts == null)
				{
					isNetworkOn = false;
					return;
				}
				isEventRegistered = true;

				try
				{
					// Text past the engine's input limit is cut off rather than rejected.
					int maxLength = TextToSpeech.getMaxSpeechInputLength();
					if (pageTitle.length() > maxLength)
					{
						pageTitle = pageTitle.substring(0, maxLength);
					}
					if (tts.isSpeaking())
					{
						tts.stop();
					}
					applyTtsLanguage();

					// QUEUE_FLUSH drops anything still queued, so only this text is read.
					if (tts.speak(pageTitle, TextToSpeech.QUEUE_FLUSH, null, "0") == TextToSpeech.SUCCESS)
					{
						updateTtsPlayState(true, true);
					}
					else
					{
						isNetworkOn = false;
						isEventRegistered = false;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					isNetworkOn = false;
					isEventRegistered = false;
				}
			}).start();
		}

		@JavascriptInterface
		public void onSlideDet()
		{
			isDragging = true;
		}

		// 동영상 추가 감지
		@JavascriptInterface
		public void onVideoAddListener(final String source, final boolean paused, final boolean backVideo)
		{
			if (handler == null)
			{
				return;
			}
			handler.post(() -> {
				// While videoFrame exists it receives all video events and the page state here is
				// left unchanged.
				if (videoFrame != null)
				{
					videoFrame.onVideoAdd(source, paused);
					return;
				}
				// Script sends the text "undefined" for a missing source, and it is stored as
				// null.
				if ("undefined".equals(source))
				{
					videoSource = null;
				}
				else
				{
					videoSource = source;
				}
				isVideoPaused = paused;
				if (pipBuilder != null)
				{
					updatePipParams(false);
				}
				else if (isBackPlay)
				{
					isBackVideo = backVideo;
					if (backVideo)
					{
						MainUtil.updateVideoPlay(appContext, webView, paused, backVideo);
						return;
					}
					// Pages on these audio hosts keep background play even when the video is not
					// marked for background.
					if (!TextUtils.isEmpty(pageHost) && (pageHost.endsWith("soundcloud.com")
							|| pageHost.endsWith("promodj.com")
							|| pageHost.endsWith("radiorecord.ru")))
					{
						MainUtil.updateVideoPlay(appContext, webView, isVideoPaused, backVideo);
						return;
					}
					// Otherwise background play ends. If the activity is already paused, the web
					// view and its timers are paused now.
					isBackPlay = false;
					isBackVideo = false;
					videoSource = null;
					if (isPaused && webView != null)
					{
						webView.setBackPlay(false);
						webView.onPause();
						webView.pauseTimers();
					}
				}
			});
		}

		@JavascriptInterface
		public void onVideoLoaded(final String url)
		{
			// Video URLs are only handled while currentUrl5 and currentUrl3 match, per isSameUrl.
			if (!MainUtil.isSameUrl(currentUrl5, currentUrl3))
			{
				return;
			}
			// Script sends the text "null" for no URL.
			if (!TextUtils.isEmpty(url) && !url.equals("null"))
			{
				new Thread(() -> WebViewActivity.handleVideoUrl(WebViewActivity.this, url, false)).start();
			}
		}

		// 동영상 일시정지 감지
		@JavascriptInterface
		public void onVideoPaused(final String source, final boolean paused)
		{
			if (handler == null)
			{
				return;
			}
			handler.post(() -> {
				if (videoFrame != null)
				{
					videoFrame.onVideoPause(paused);
					return;
				}
				if ("undefined".equals(source))
				{
					videoSource = null;
				}
				else
				{
					videoSource = source;
				}
				isVideoPaused = paused;
				if (pipBuilder != null)
				{
					updatePipParams(false);
				}
				else if (isBackPlay)
				{
					MainUtil.updateVideoPlay(appContext, webView, paused, true);
				}
			});
		}
	}

	// null은 뒤로, 고정 화질 우선, 높이 오름차순
	public static class SortFace implements Comparator<FaceItem>
	{
		@Override
		public int compare(FaceItem o1, FaceItem o2)
		{
			if (o1 == null && o2 == null)
			{
				return 0;
			}
			if (o1 == null)
			{
				return 1;
			}
			if (o2 == null)
			{
				return -1;
			}
			if (!o1.enabled && o2.enabled)
			{
				return -1;
			}
			if (o1.enabled && !o2.enabled)
			{
				return 1;
			}
			if (o1.height < o2.height)
			{
				return -1;
			}
			if (o1.height > o2.height)
			{
				return 1;
			}
			return 0;
		}
	}

	// 동영상 화질 정보
	public static class FaceItem
	{
		public String title;
		public String url;
		public int height;
		public boolean enabled;

		/**
		 * Callers pass the link as title and the quality label as url.
		 */
		public FaceItem(String title, String url, int height, boolean enabled)
		{
			this.title = title;
			this.url = url;
			this.height = height;
			this.enabled = enabled;
		}
	}

	public class ViewPagerAdapter extends PagerAdapter
	{
		public int imageHeight;
		public ViewPagerAdapter(int imageHeight)
		{
			this.imageHeight = imageHeight;
		}
		@Override
		public int getCount()
		{
			// The intro always has four pages. Any position past 2 shows the fourth image.
			return 4;
		}
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// instantiateItem returns the page layout itself, so the key object is the view.
			return view.equals(object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			int icon;
			if (position == 0)
			{
				icon = R.drawable.splash_intro_1;
			}
			else if (position == 1)
			{
				icon = R.drawable.splash_intro_2;
			}
			else if (position == 2)
			{
				icon = R.drawable.splash_intro_3;
			}
			else
			{
				icon = R.drawable.splash_intro_4;
			}

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
			lp.rightMargin = lp.leftMargin = MainApp.sideMargin;
			lp.gravity = Gravity.CENTER_VERTICAL;

			ImageView iconView = new ImageView(appContext);
			iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			FrameLayout layout = new FrameLayout(appContext);
			layout.addView(iconView, lp);

			container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			GlideApp.with(WebViewActivity.this).load(icon).into(iconView);
			return layout;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object o)
		{

		}
	}
}

package com.mycompany.app.web;

import android.content.Context;
import android.content.res.Configuration;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogQuickSub;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogSetTts;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickEdit;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebHandView;

public class WebViewActivity extends MainActivity {
    public Context appContext;
    /**
     * Each dialog field below is checked for null when the configuration changes. A non-null field
     * is treated as open and may receive the update.
     */
    public DialogTabMain tabMainDialog;
    public DialogTabMini tabMiniDialog;
    public DialogWebBookList webBookListDialog;
    public QuickSearch quickSearch;
    public DialogListBook listBookDialog;
    public QuickControl quickControl;
    public QuickEdit quickEdit;
    public MyTextFast titleText;
    public DialogDownUrl downUrlDialog;
    public WebGridDialog gridDialog;
    /**
     * When true, a configuration change only updates the global theme flags and does not reset the
     * video frame layout.
     */
    public boolean isPaused;
    public DialogQuickSub quickSubDialog;
    public WebEmgDialog emgDialog;
    public WebHmgDialog hmgDialog;
    public DialogVideoList videoListDialog;
    public DialogPreview previewDialog;
    public WebNestView webView;
    public DialogPreImage preImageDialog;
    public boolean pendingUpdate;
    public WebDownView downView;
    public MyScrollNavi scrollNavi;
    public DialogCapture captureDialog;
    public DialogSeekWebText seekTextDialog;
    public DialogSetFull fullDialog;
    public DialogSetTrans setTransDialog;
    public DialogSetUseTts setUseTtsDialog;
    public WebHandView handView;
    public DialogSetAdblock adblockDialog;
    public DialogSetGesture gestureDialog;
    public DialogSetJava javaDialog;
    public DialogViewRead viewReadDialog;
    public DialogOpenType openTypeDialog;
    public DialogPopupMenu popupMenuDialog;
    public DialogViewSrc viewSrcDialog;
    public DialogAllowPopup allowPopupDialog;
    public DialogBlockImage blockImageDialog;
    public KeyHelper keyHelper;
    public String fileName;
    public WebVideoFrame videoFrame;
    public MyDialogBottom menuBottomDialog;
    public boolean fullscreenRequested;
    public MyAddrView addrView3;
    public String currentUrl4;

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // Android requires the super call here. Leaving it out makes the system throw once the
        // callback returns.
        super.onConfigurationChanged(configuration);
        prepareConfigChange();
        // While paused, only the global theme flags are refreshed and applyDarkTheme is not
        // called. The video frame reset further down is skipped for the same reason.
        if (isPaused) {
            // The same configuration is read twice, with a different second argument, into two
            // separate global flags.
            MainApp.isDarkTheme = MainUtil.isNightConfig(configuration, true);
            MainApp.isDarkSystem = MainUtil.isNightConfig(configuration, false);
        } else {
            // The old flags are saved before they are overwritten so applyDarkTheme can compare
            // them with the new ones. Assigning the globals first would make both pairs equal.
            boolean oldDark = MainApp.isDarkTheme;
            boolean oldSystem = MainApp.isDarkSystem;
            // The offset is read while the old theme flags are still in place and passed on as it
            // is.
            int offset = getVideoOffset();
            MainApp.isDarkTheme = MainUtil.isNightConfig(configuration, true);
            MainApp.isDarkSystem = MainUtil.isNightConfig(configuration, false);
            applyDarkTheme(oldDark, oldSystem, offset);
        }
        // Orientation is read once, and the same value is handed to every dialog and view below.
        boolean landscape = MainUtil.isLandscape(appContext);
        applyLandscape(landscape);
        WebHandView view = handView;
        if (view != null) {
            // 8 is View.GONE, so the hand view is hidden after every configuration change,
            // whatever its state before.
            view.setVisibility(8);
        }
        // The video frame is relaid out only when the activity is not paused.
        WebVideoFrame frame = this.videoFrame;
        if (frame != null && !isPaused) {
            frame.resetLayout();
        }
        // Only the topmost open dialog is updated for the new configuration
        if (quickSubDialog != null) {
            // With the quick sub dialog set, the bar, the list and the sub dialog are all
            // refreshed, and none of the dialogs further down is updated.
            refreshQuickBar();
            refreshQuickList();
            refreshQuickSub();
        } else {
            DialogCapture capture = captureDialog;
            if (capture != null) {
                capture.setConfig(landscape);
            } else {
                DialogSetTrans trans = setTransDialog;
                if (trans != null) {
                    // The settings dialog itself is not touched. Only its nested list book, if one
                    // is open, gets the new configuration.
                    DialogListBook book = trans.listBook;
                    if (book != null) {
                        book.onConfigChanged(configuration);
                    }
                } else {
                    DialogTabMain main = tabMainDialog;
                    if (main != null) {
                        main.updateConfig();
                    } else if (tabMiniDialog != null) {
                        // The mini tab dialog is closed, not relaid out.
                        dismissTabMiniDialog();
                    } else {
                        DialogDownUrl url = downUrlDialog;
                        if (url != null) {
                            url.setConfig(landscape);
                        } else {
                            DialogPopupMenu popupMenu = this.popupMenuDialog;
                            if (popupMenu != null) {
                                popupMenu.setConfig(landscape);
                            } else {
                                DialogAllowPopup allowPopup = this.allowPopupDialog;
                                if (allowPopup != null) {
                                    allowPopup.onConfigChanged(configuration, landscape);
                                } else {
                                    DialogBlockImage blockImage = this.blockImageDialog;
                                    if (blockImage != null) {
                                        DialogListBook book = blockImage.listBook;
                                        if (book != null) {
                                            book.onConfigChanged(configuration);
                                        }
                                    } else {
                                        DialogVideoList list = videoListDialog;
                                        if (list != null) {
                                            list.setConfig(landscape);
                                        } else {
                                            DialogSeekWebText text = seekTextDialog;
                                            if (text != null) {
                                                text.setConfig(landscape);
                                            } else {
                                                DialogSetFull full = fullDialog;
                                                if (full != null) {
                                                    full.setConfig(landscape);
                                                } else {
                                                    DialogSetAdblock setAdblock = this.adblockDialog;
                                                    if (setAdblock != null) {
                                                        DialogListBook book = setAdblock.listBook;
                                                        if (book != null) {
                                                            book.onConfigChanged(configuration);
                                                        }
                                                    } else {
                                                        DialogSetGesture setGesture = this.gestureDialog;
                                                        if (setGesture != null) {
                                                            DialogListBook book = setGesture.listBook;
                                                            if (book != null) {
                                                                book.onConfigChanged(configuration);
                                                            }
                                                        } else {
                                                            DialogSetJava setJava = this.javaDialog;
                                                            if (setJava != null) {
                                                                DialogListBook book = setJava.listBook;
                                                                if (book != null) {
                                                                    book.onConfigChanged(configuration);
                                                                }
                                                            } else {
                                                                DialogViewRead viewRead = this.viewReadDialog;
                                                                if (viewRead != null) {
                                                                    // This is true only in landscape on a wide screen.
                                                                    // In portrait it is always false.
                                                                    boolean wide = landscape ? MainUtil.isWideScreen(viewRead.context) : landscape;
                                                                    DialogSetTts setTts = viewRead.setTtsDialog;
                                                                    if (setTts != null) {
                                                                        setTts.setConfig(wide);
                                                                    }
                                                                    boolean readDark = viewRead.isDark;
                                                                    boolean dark = MainApp.isDarkTheme;
                                                                    // The theme is redrawn only when the dialog's own
                                                                    // flag differs from the new global one, so a
                                                                    // rotation alone does not trigger updateTheme.
                                                                    if (readDark != dark) {
                                                                        viewRead.isDark = dark;
                                                                        viewRead.updateTheme();
                                                                    }
                                                                    RecyclerView.Adapter adapter = viewRead.readAdapter;
                                                                    if (adapter != null) {
                                                                        // All rows are rebound so each one is redrawn with
                                                                        // the current theme and layout.
                                                                        adapter.notifyDataSetChanged();
                                                                    }
                                                                } else {
                                                                    DialogViewSrc viewSrc = this.viewSrcDialog;
                                                                    if (viewSrc != null) {
                                                                        boolean srcDark = viewSrc.isDark;
                                                                        boolean dark = MainApp.isDarkTheme;
                                                                        if (srcDark != dark) {
                                                                            viewSrc.isDark = dark;
                                                                            viewSrc.updateTheme();
                                                                            // With forced dark enabled, the theme is applied
                                                                            // through the WebView settings instead of an
                                                                            // injected style.
                                                                            if (MainApp.useWebForceDark) {
                                                                                MainUtil.setForceDark(viewSrc.webView.getSettings(), MainApp.isDarkTheme);
                                                                            } else {
                                                                                boolean darkNow = MainApp.isDarkTheme;
                                                                                WebSrcView srcView = viewSrc.webView;
                                                                                if (srcView != null) {
                                                                                    // Without forced dark support, invert the page with an injected style
                                                                                    if (darkNow) {
                                                                                        MainUtil.runJavascript(srcView,
                                                                                                "if(document.head){if(!document.getElementById('sb_dark_style')){var ele=document.createElement('style');ele.id='sb_dark_style';ele.innerText='body{-webkit-filter:invert(1)hue-rotate(180deg);}';document.head.appendChild(ele);}}",
                                                                                                false);
                                                                                    } else {
                                                                                        // This removes only the element added by the script
                                                                                        // above, and does nothing when it is absent.
                                                                                        MainUtil.runJavascript(srcView,
                                                                                                "var edk=document.getElementById('sb_dark_style');if(edk){document.head.removeChild(edk);}",
                                                                                                false);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    } else {
                                                                        DialogWebBookList bookList = webBookListDialog;
                                                                        if (bookList != null) {
                                                                            bookList.onConfigChanged(configuration);
                                                                        } else {
                                                                            DialogListBook book = listBookDialog;
                                                                            if (book != null) {
                                                                                book.onConfigChanged(configuration);
                                                                            } else {
                                                                                WebGridDialog dialog = gridDialog;
                                                                                if (dialog != null) {
                                                                                    dialog.updateConfig();
                                                                                } else {
                                                                                    WebEmgDialog dialog1 = emgDialog;
                                                                                    if (dialog1 != null) {
                                                                                        dialog1.updateConfig();
                                                                                    } else {
                                                                                        WebHmgDialog dialog2 = hmgDialog;
                                                                                        if (dialog2 != null) {
                                                                                            dialog2.updateConfig();
                                                                                        } else {
                                                                                            // Only the nested TTS dialog reacts, and it gets the
                                                                                            // plain landscape flag. The read view above passes
                                                                                            // the wide-screen result instead.
                                                                                            DialogSetUseTts tts = setUseTtsDialog;
                                                                                            if (tts != null) {
                                                                                                DialogSetTts setTts = tts.setTtsDialog;
                                                                                                if (setTts != null) {
                                                                                                    setTts.setConfig(landscape);
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This check runs whatever the chain above did. A preview takes precedence, and the image
        // preview is updated only when no preview is set.
        DialogPreview preview = previewDialog;
        if (preview != null) {
            preview.setConfig(landscape);
        } else {
            DialogPreImage image = preImageDialog;
            if (image != null) {
                image.setConfig(landscape);
            }
        }
        // Both quick views are updated independently, so the one in the editor and the one in the
        // web view can each receive the new orientation.
        QuickEdit edit = quickEdit;
        if (edit != null) {
            QuickView quickView = edit.quickView;
            if (quickView != null) {
                quickView.setConfig(landscape);
            }
        }
        WebNestView view1 = webView;
        if (view1 != null) {
            QuickView quickView = view1.quickView;
            if (quickView != null) {
                quickView.setConfig(landscape);
            }
        }
        // The search bar is updated regardless of which dialogs are open.
        QuickSearch search = quickSearch;
        if (search != null) {
            search.setConfig(landscape);
        }
        // This runs last, after every layout change above has been applied.
        setFullScreenMode(true);
    }
}

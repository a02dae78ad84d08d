/*
 * Builds each custom view inside a fresh activity and drives it through Robolectric. Touches come
 * from the event helper, and animations and delayed hides are run by advancing the paused main
 * looper with idle. Results are read from listeners that append to lists or arrays. Timing checks
 * rely on idle moving the clock by the given milliseconds, so a test can idle in steps to look at
 * a state half way. Some tests set static preference fields, such as the search URL, that the
 * views read.
 */
package com.mycompany.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.swipe.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The custom views: fades, progress, snackbars, sheets, covers, bars, the address field, scrolling. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * Set anew before each test by setUp; root is the activity's content view, and views are added
     * to it.
     */
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    /**
     * Advances the main looper's clock by ms and runs everything that falls due. This is how
     * animations and postDelayed hides finish in these tests.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Makes a touch event at the current uptime with the given action and position and no meta
     * state.
     */
    private static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    @Test
    public void fadeLayoutFadesOutAndACutFadeReportsCancel() {
        MyFadeRelative fade = new MyFadeRelative(activity, null);
        root.addView(fade, -1, -1);
        List<String> log = new ArrayList<>();
        fade.setListener(new MyFadeListener() {
            @Override public void onFadeDone(boolean isShow) { log.add("done " + isShow); }
            @Override public void onFadeUpdate(boolean isShow, boolean isAnim) { log.add(isShow + " " + isAnim); }
            @Override public void onFadeCancel() { log.add("cancel"); }
        });
        // This call gives one animated update with isShow false, then done, and the layout ends
        // INVISIBLE.
        fade.fade(true, false);
        idle(1000);
        assertEquals(Arrays.asList("false true", "done false"), log);
        assertEquals(View.INVISIBLE, fade.getVisibility());

        log.clear();
        // A fade cut short by another call reports cancel before the new one runs. Here the
        // animated show is replaced by a hide without animation.
        fade.fade(false, false);
        fade.fade(true, true);
        idle(1000);
        assertEquals(Arrays.asList("true true", "cancel", "false false", "done false"), log);
    }

    @Test
    public void guideFrameFadesInWhenAddedAndOutOnATap() {
        MyFadeFrame frame = new MyFadeFrame(activity, null);
        List<Boolean> done = new ArrayList<>();
        frame.setListener(done::add);
        // Attaching the frame starts its fade in, which reports true when done.
        root.addView(frame, -1, -1);
        idle(1000);
        assertEquals(Arrays.asList(true), done);
        assertEquals(1f, frame.getAlpha(), 0.001f);

        // A tap, down then up, fades the frame out and reports false; it ends INVISIBLE rather
        // than GONE.
        frame.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
        frame.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 5, 5));
        idle(1000);
        assertEquals(Arrays.asList(true, false), done);
        assertEquals(View.INVISIBLE, frame.getVisibility());
    }

    @Test
    public void progressBarIsFinishedOnlyAtItsMaxAndHiddenWhileSkipped() {
        MyProgressBar bar = new MyProgressBar(activity);
        bar.setProgress(50);
        assertFalse(bar.isFinished);
        // Progress above the max is clamped to 100 and marks the bar finished; raising the max
        // makes it unfinished again.
        bar.setProgress(120);
        assertEquals(100f, bar.getProgress(), 0f);
        assertTrue(bar.isFinished);
        bar.setMax(200);
        assertFalse(bar.isFinished);

        // While drawing is skipped, becoming visible does not set isShowing; clearing the skip
        // does.
        bar.setSkipDraw(true);
        bar.setVisibility(View.VISIBLE);
        assertFalse(bar.isShowing);
        bar.setSkipDraw(false);
        assertTrue(bar.isShowing);
    }

    @Test
    public void snackbarSitsAboveTheBarAndReportsOneActionThenItsHiding() {
        CoordinatorLayout coord = new CoordinatorLayout(activity);
        View bar = new View(activity);
        bar.setId(View.generateViewId());
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(-1, 100);
        params.gravity = Gravity.BOTTOM;
        // The bar sits at the bottom of the coordinator, 100 px high. Its id and view are passed
        // to show so the snackbar lays out above it.
        coord.addView(bar, params);
        activity.setContentView(coord);
        List<String> log = new ArrayList<>();
        MySnackbar snackbar = new MySnackbar(activity, android.R.string.ok, android.R.string.copy,
                android.R.string.cut, true, new MySnackbar.SnackbarListener() {
                    @Override public void onDismiss() { log.add("dismiss"); }
                    @Override public void onMainAction() { log.add("main"); }
                    @Override public void onSubAction() { log.add("sub"); }
                });
        snackbar.setListener(() -> log.add("hide"));
        snackbar.show(coord, bar.getId(), bar);
        coord.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        // An explicit measure and layout at 1000 by 2000 gives real positions to compare.
        coord.layout(0, 0, 1000, 2000);
        assertTrue(snackbar.getBottom() <= bar.getTop());

        // Child 0 is the message, child 1 the sub action label and child 2 the main action.
        TextView sub = (TextView) snackbar.getChildAt(1);
        assertEquals(activity.getString(android.R.string.ok), ((TextView) snackbar.getChildAt(0)).getText().toString());
        assertEquals(activity.getString(android.R.string.cut), sub.getText().toString());
        // After the main action, clicking the sub action adds no sub entry. Only one action is
        // reported, followed by dismiss and then the hide listener.
        snackbar.getChildAt(2).performClick();
        sub.performClick();
        assertEquals(Arrays.asList("main", "dismiss", "hide"), log);
        idle(1000);
        // The hide animation then removes the snackbar from its parent.
        assertNull(snackbar.getParent());
    }

    @Test
    public void snackbarHidesItselfAfterAFewSeconds() {
        List<String> log = new ArrayList<>();
        // With no action labels and no listener, only the message view is created.
        MySnackbar snackbar = new MySnackbar(activity, android.R.string.ok, 0, 0, false, null);
        snackbar.setListener(() -> log.add("hide"));
        snackbar.show(root, 0, null);
        assertEquals("no actions", 1, snackbar.getChildCount());
        // The snackbar is still up after 2.5 s and hidden by 3.5 s. It is detached once the hide
        // animation has run.
        idle(2500);
        assertTrue(log.isEmpty());
        idle(1000);
        assertEquals(Arrays.asList("hide"), log);
        idle(1000);
        assertNull(snackbar.getParent());
    }

    @Test
    public void bottomSheetSpansTheWidthAtTheBottomAndBlocksTouchesWhileLoading() {
        MyDialogBottom dialog = new MyDialogBottom(activity);
        MyDialogLinear layout = new MyDialogLinear(activity);
        dialog.setContentView(layout);
        dialog.show();
        idle(100);
        // The dialog window spans the full width and sits at the bottom.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(Gravity.BOTTOM, params.gravity);

        MotionEvent down = event(MotionEvent.ACTION_DOWN, 1, 1);
        // While loading, the layout intercepts touches so its children get none.
        layout.setLoading(true);
        assertTrue(layout.onInterceptTouchEvent(down));
        layout.setLoading(false);
        assertFalse(layout.onInterceptTouchEvent(down));
        dialog.dismiss();
    }

    @Test
    public void coverReportsTheAreaItTakesWhenItChanges() {
        // The listener's reported areas are collected in order.
        MyCoverView cover = new MyCoverView(activity, 0xFF000000, 4, 40);
        List<Rect> areas = new ArrayList<>();
        cover.setListener(areas::add);
        root.addView(cover, 100, 50);
        // A layout pass with an unchanged size reports nothing new, so there is still one area,
        // 100 wide.
        idle(10);
        root.requestLayout();
        idle(10);
        assertEquals(1, areas.size());
        assertEquals(100, areas.get(0).width());
        // Widening the cover to 200 reports a second area.
        cover.setLayoutParams(new FrameLayout.LayoutParams(200, 50));
        idle(10);
        assertEquals(2, areas.size());
        assertEquals(200, areas.get(1).width());
        // Hiding sets GONE right away.
        cover.show(false);
        assertEquals(View.GONE, cover.getVisibility());
    }

    @Test
    public void barFrameBlocksOrPassesTouchesAndTellsItsSize() {
        MyBarFrame frame = new MyBarFrame(activity, null);
        List<String> sizes = new ArrayList<>();
        // The size listener fires once after the first layout, with 300 by 60.
        frame.listener = (width, height) -> sizes.add(width + "x" + height);
        root.addView(frame, 300, 60);
        idle(10);
        assertEquals("[300x60]", sizes.toString());

        MotionEvent down = event(MotionEvent.ACTION_DOWN, 10, 10);
        // Enabled and visible, the frame does not consume touches; disabled, it swallows them.
        // Invisible, it lets them through even while disabled, and made visible again it swallows
        // them.
        assertFalse(frame.dispatchTouchEvent(down));
        frame.setDisabled(true);
        assertTrue("swallowed", frame.dispatchTouchEvent(down));
        frame.setInvisible(true);
        assertFalse("passed through", frame.dispatchTouchEvent(down));
        frame.setVisibility(View.VISIBLE);
        assertTrue(frame.dispatchTouchEvent(down));

        // The line over a dark colour is translucent white; over a light colour it is translucent
        // black.
        assertEquals(0x33FFFFFF, MyBarFrame.getLineColor(0xFF102030));
        assertEquals(0x1F000000, MyBarFrame.getLineColor(0xFFF0F0A0));
    }

    @Test
    public void floatingButtonFadesInAndOutAndDimsWhenDisabled() {
        MyButtonImage button = new MyButtonImage(activity);
        root.addView(button, 100, 100);
        // visibleSet turns false at once, but the view goes GONE only when the fade ends, with
        // alpha reset to 1 for the next show.
        button.hideButton(true);
        assertFalse(button.visibleSet);
        idle(1000);
        assertEquals(View.GONE, button.getVisibility());
        assertEquals("ready to show again", 1f, button.getAlpha(), 0.001f);

        // showButton makes the button VISIBLE immediately and fades its alpha up to 1.
        button.showButton(true);
        assertEquals(View.VISIBLE, button.getVisibility());
        idle(1000);
        assertEquals(1f, button.getAlpha(), 0.001f);
        button.hideButton(true);
        // Cancelling the hide animation keeps the button VISIBLE.
        button.cancelAnim();
        idle(1000);
        assertEquals("a cancelled hide leaves it", View.VISIBLE, button.getVisibility());

        // A max alpha of 0.5 gives an image alpha of 128 out of 255; disabling dims it further to
        // 38.
        button.setMaxAlpha(0.5f);
        assertEquals(128, button.getImageAlpha());
        button.setEnabled(false);
        assertEquals(38, button.getImageAlpha());
    }

    @Test
    public void addressFieldCompletesInlineAndForwardsItsEvents() {
        MyEditAuto edit = new MyEditAuto(activity, null);
        root.addView(edit);
        // The watcher hands each change to setAutoComp, which performs the inline completion.
        edit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int added) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) { edit.setAutoComp(s); }
        });
        edit.setAutoList(Arrays.asList("example.com/page", "news.site.org"));
        edit.requestFocus();
        // Typing E matches example.com/page regardless of case. The typed E is kept, and the other
        // 15 characters are appended and selected from 1 to 16, the full length.
        edit.getText().append("E");
        idle(10);
        assertEquals("Example.com/page", edit.getAutoText());
        assertEquals(1, edit.getSelectionStart());
        assertEquals(16, edit.getSelectionEnd());
        // Deleting the completed tail leaves E with no new completion. Typing z then matches no
        // entry, so the text stays Ez.
        edit.getText().delete(1, edit.getText().length());
        idle(10);
        assertEquals("deleting completes nothing", "E", edit.getAutoText());
        edit.getText().append("z");
        idle(10);
        assertEquals("Ez", edit.getAutoText());

        int[] back = new int[1];
        edit.setOnBackPressedListener(() -> back[0]++);
        // A back key reaching onKeyPreIme goes to the back listener.
        edit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, back[0]);
    }

    @Test
    public void scrollBarFollowsThePageAndADragScrollsIt() {
        MyScrollBar bar = new MyScrollBar(activity);
        // page holds the offset, range and extent, then the last scrolled position (-1 until a
        // scroll) and the count of scroll ends; the listener reads and writes these slots.
        int[] page = {500, 5000, 1000, -1, 0};
        bar.setListener(new MyScrollBar.ScrollBarListener() {
            @Override public void onScroll(int pos) { page[3] = pos; }
            @Override public int getScrollOffset() { return page[0]; }
            @Override public void onScrollEnd() { page[4]++; }
            @Override public int getScrollRange() { return page[1]; }
            @Override public int getScrollExtent() { return page[2]; }
        });
        root.addView(bar, 16, 1100);
        idle(10);
        // With 50 px cut off the top and the bottom of the 1100 px view, the track is 1000 px.
        bar.topOffset = 50;
        bar.bottomOffset = 50;
        bar.setVisibility(View.INVISIBLE);
        // As the assertion message says, the second argument 800 leaves the hidden bar hidden,
        // while 0 makes it visible.
        bar.updateScroll(0, 800);
        assertEquals("the page does not scroll", View.INVISIBLE, bar.getVisibility());
        bar.updateScroll(0, 0);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Track 1000 px, thumb 200 px: its centre at 550 is half way, 2000 of 4000.
        assertTrue(bar.onTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 550)));
        assertEquals(2000, page[3]);
        // Drags past either end are clamped: 1090 gives the full 4000 and 0 gives 0.
        bar.onTouchEvent(event(MotionEvent.ACTION_MOVE, 5, 1090));
        assertEquals(4000, page[3]);
        bar.onTouchEvent(event(MotionEvent.ACTION_MOVE, 5, 0));
        assertEquals(0, page[3]);
        // Lifting the finger reports one scroll end.
        bar.onTouchEvent(event(MotionEvent.ACTION_UP, 5, 0));
        assertEquals(1, page[4]);
        // startFade hides the bar once its delay and fade have run, within 3 s.
        bar.startFade();
        idle(3000);
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void sideArrowPullsInFromItsEdgeAndSlidesBack() {
        MyScrollNavi navi = new MyScrollNavi(activity);
        root.addView(navi, 100, 100);
        idle(10);
        // With this setup a drag to the right from x 0 activates the arrow: 50 px pulls it part
        // way and 250 px fully.
        navi.setup(false, true);
        navi.moveNavi(0, 50);
        assertTrue(navi.isActive());
        assertFalse(navi.isFull());
        assertEquals(View.VISIBLE, navi.getVisibility());
        navi.moveNavi(0, 250);
        assertTrue(navi.isFull());
        // resetNavi slides the arrow back and leaves it INVISIBLE; show makes it VISIBLE, and it
        // hides itself again within 2 s.
        navi.resetNavi();
        idle(1000);
        assertEquals(View.INVISIBLE, navi.getVisibility());
        navi.show();
        assertEquals(View.VISIBLE, navi.getVisibility());
        idle(2000);
        assertEquals(View.INVISIBLE, navi.getVisibility());

        // With the other setup the arrow works from the right edge. A drag to the right from 300
        // does not activate it, while a drag left to 50 pulls it fully.
        navi.setup(false, false);
        navi.moveNavi(300, 350);
        assertFalse("on the right edge a drag to the right", navi.isActive());
        navi.moveNavi(300, 50);
        assertTrue(navi.isFull());
    }

    @Test
    public void pullAtThePageTopRefreshesAndEndsTheSpinner() {
        ScrollView page = new ScrollView(activity);
        View content = new View(activity);
        content.setMinimumHeight(5000);
        page.addView(content);
        root.addView(page, -1, -1);
        MySwipeRefreshLayout swipe = new MySwipeRefreshLayout(activity);
        swipe.initLayout();
        root.addView(swipe, -1, -1);
        int[] refreshed = new int[1];
        swipe.setListener(() -> refreshed[0]++);
        idle(10);

        // With the page scrolled down, the pull is left to the page and no refresh starts.
        page.scrollTo(0, 500);
        swipe.handleTouch(MotionEvent.ACTION_DOWN, 100, 100);
        assertFalse("the page scrolls instead", swipe.handleTouch(MotionEvent.ACTION_MOVE, 100, 400));
        swipe.handleTouch(MotionEvent.ACTION_UP, 100, 400);
        assertFalse(swipe.isRefreshing());

        page.scrollTo(0, 0);
        swipe.handleTouch(MotionEvent.ACTION_DOWN, 100, 100);
        // A 30 px pull, with the progress offset reset to 0 before release, springs back without
        // refreshing.
        swipe.handleTouch(MotionEvent.ACTION_MOVE, 100, 130);
        swipe.setProgressOffset(0);
        swipe.handleTouch(MotionEvent.ACTION_UP, 100, 130);
        assertFalse("a pull let go back", swipe.isRefreshing());

        swipe.handleTouch(MotionEvent.ACTION_DOWN, 100, 100);
        // A 300 px pull from the top is taken by the swipe layout and starts refreshing on
        // release.
        assertTrue(swipe.handleTouch(MotionEvent.ACTION_MOVE, 100, 400));
        swipe.handleTouch(MotionEvent.ACTION_UP, 100, 400);
        assertTrue(swipe.isRefreshing());
        // The spinner's settle animation ends with this call; Robolectric runs no view drawing.
        swipe.startAnim.run();
        // Running startAnim calls the refresh listener once, and the spinner then stops by itself
        // within 1 s.
        assertEquals(1, refreshed[0]);
        idle(1000);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void engineMenuMarksTheEngineInUseAndSavesThePick() {
        View anchor = new View(activity);
        root.addView(anchor, 50, 50);
        // The search URL preference decides which item is checked: with Bing set, item 1 of six is
        // checked and item 0 is not.
        PrefMain.mSearchUrl = "https://www.bing.com/search?q=%s";
        boolean[] closed = new boolean[1];
        MyPopupMenu menu = new MyPopupMenu(activity, anchor, () -> closed[0] = true);
        assertEquals(6, menu.getMenu().size());
        assertTrue(menu.getMenu().getItem(1).isChecked());
        assertFalse(menu.getMenu().getItem(0).isChecked());

        // Picking item 3 saves the DuckDuckGo search URL in the static field and its name under
        // mSearchName in the MAIN preferences.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(3));
        assertEquals("https://duckduckgo.com/?q=%s", PrefMain.mSearchUrl);
        assertEquals("DuckDuckGo", PrefSet.getPrefs(activity, PrefSet.MAIN).getString("mSearchName", null));
        // The close callback runs only after the looper runs past the dismiss.
        menu.dismiss();
        idle(10);
        assertTrue(closed[0]);
    }
}

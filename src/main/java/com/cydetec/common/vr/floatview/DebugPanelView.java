/*
 * Shows a floating overlay window for debugging, with four tabbed lists (system, bridge, net,
 * event), a spinner for choosing a URL, and a button that collapses the tabs and can be dragged.
 * The constructor runs init, which builds the tabs and restores the chosen tab. setDataSource then
 * binds each list to the data source's lists and restores scroll positions. show adds the view to
 * the WindowManager. show must come before any drag, setLastX or destroy, because windowManager
 * and layoutParams are only assigned there. setDataSource must come before saveState or any notify
 * method, because the list fields are null until then. The expanded flag is read from preferences
 * in init and written back in destroy.
 */
package com.cydetec.common.vr.floatview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.cydetec.common.vr.floatview.debug.CommonDebugAdapter;
import com.cydetec.common.vr.floatview.debug.CommonDebugModel;
import com.cydetec.common.vr.rtc.model.http.ApiUrls;
import com.cydetec.common.vr.util.SPCrossingProcessUtil;
import com.cydetec.common.vr.util.SharedPrefsUtil;
import com.cydetec.common.vr.view.DividerItemDecoration;
import com.cydetec.common.vr.view.RecycleViewPosition;
import com.cydetec.common.vr.view.RestorePositionRecycleView;
import com.calroto.vr.R;

import java.util.List;

class DebugPanelView
        extends LinearLayout
        implements TabHost.OnTabChangeListener, AdapterView.OnItemSelectedListener {

    /**
     * Preference key for the URL picked in the spinner; setDataSource reads it back as the
     * spinner's first selection, falling back to the current base URL.
     */
    private static final String URL_DEBUG_KEY = "urlDebug";
    private static final String LOCK_BUTTON_TAG = "LockBotton";

    private PanelListener listener;
    private DebugDataSource dataSource;
    /**
     * Assigned only in show; the touch handlers, setLastX and the interceptor all use it, so none
     * of them may run before show.
     */
    WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Bundle produced by a previous panel's saveState; init reads the tab id from it and
     * setDataSource reads the four scroll positions.
     */
    private Bundle savedState;

    private View.OnTouchListener touchListener;
    private View.OnClickListener toggleClickListener;

    /**
     * Screen size in pixels, refreshed on every press so the drag clamps follow rotation.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Mirror of layoutParams.x that the ObjectAnimator reads and writes through getLastX/setLastX.
     */
    private int lastX;

    /**
     * In onInterceptTouchEvent these hold the previous raw pointer position, and briefly the
     * per-event delta between the two assignments.
     */
    float lastRawX;
    float lastRawY;
    /**
     * Makes the first snap to an edge slower (600 ms) than later snaps (200 ms).
     */
    private boolean firstShow = true;
    private final float defaultWidth = 400;
    private final float defaultHeight = 400;
    private TabHost tabHost;
    private RestorePositionRecycleView systemList, bridgeList, netList, eventList;
    private Spinner urlSpinner;

    private View rootView;
    private View toggleView;
    //Last raw x position while dragging
    float dragX;
    //Last raw y position while dragging
    float dragY;

    private View boardLayout;

    /**
     * True when the tab area is visible; persisted under "isWindowVisible" so the next panel opens
     * in the same state.
     */
    private boolean expanded = false;

    public DebugPanelView(Context context) {
        super(context);
        init();
    }

    public DebugPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * savedState is assigned before init because init uses it to pick the starting tab.
     */
    public DebugPanelView(DebugService service, Bundle state) {
        super(service);
        savedState = state;
        init();
    }

    /**
     * Slides the window horizontally to the edge on the side it is already on. The code treats
     * layoutParams.x as an offset from the screen center, so with a screen 1080 wide and a panel
     * 200 wide the target is ±440. The animator only gets an end value, so it reads the start
     * value through getLastX and writes each frame through setLastX.
     */
    private void animateToEdge() {
        ObjectAnimator animatorX = null;
        if (layoutParams.x < 0) {
            animatorX = ObjectAnimator.ofInt(this, "lastX", -(screenWidth / 2 - getWidth() / 2));
        } else {
            animatorX = ObjectAnimator.ofInt(this, "lastX", screenWidth / 2 - getWidth() / 2);
        }
        animatorX.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorX.setDuration(firstShow ? 600 : 200);
        animatorX.start();
        firstShow = false;
    }

    private void stopDebugService() {
        Intent intentS = new Intent(getContext(), DebugService.class);
        getContext().stopService(intentS);
    }

    /**
     * Captures the current tab tag and each list's scroll position under the keys that init and
     * setDataSource read back; it needs setDataSource to have run first.
     */
    public Bundle saveState() {
        String currentTab = getCurrentTab();
        Bundle bundle = new Bundle();
        bundle.putString("tabId", currentTab);
        bundle.putParcelable("system", systemList.getPosition());
        bundle.putParcelable("bridge", bridgeList.getPosition());
        bundle.putParcelable("net", netList.getPosition());
        bundle.putParcelable("event", eventList.getPosition());
        return bundle;
    }

    /**
     * Property setter for the animator: each frame moves the real window via updateViewLayout.
     */
    public void setLastX(int x) {
        lastX = x;
        layoutParams.x = lastX;
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * Syncs lastX from the window params so an animation starts from where dragging left the
     * window.
     */
    public int getLastX() {
        lastX = layoutParams.x;
        return lastX;
    }

    /**
     * Returns an empty string before the TabHost exists, which matches no tab id in the service.
     */
    protected String getCurrentTab() {
        return tabHost != null ? tabHost.getCurrentTabTag() : "";
    }

    /**
     * Inflates the layout, creates the four tabs with the same tags that DebugService uses as tab
     * ids, and restores the saved tab. It then wires the toggle button and adds the content with
     * zero size until refreshLayoutSize works out real dimensions.
     */
    protected void init() {
        setOrientation(LinearLayout.VERTICAL);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.cl_layout_memory_tip, this, false);
        // Defaults to expanded when nothing has been stored yet.
        expanded = (boolean) SharedPrefsUtil.getDefault("isWindowVisible", true);
        boardLayout = rootView.findViewById(R.id.board_layout);
        TabHost tabHost = rootView.findViewById(R.id.vr_debug_tabs);
        // A TabHost that is not hosted by a TabActivity needs setup before addTab can be called.
        tabHost.setup();
        this.tabHost = tabHost;

        TabWidget widget = tabHost.getTabWidget();
        tabHost.addTab(tabHost.newTabSpec("system").setIndicator("system", null).setContent(R.id.vr_debug_tab_system));
        tabHost.addTab(tabHost.newTabSpec("bridge").setIndicator("bridge", null).setContent(R.id.vr_debug_tab_bridge));
        tabHost.addTab(tabHost.newTabSpec("net").setIndicator("net", null).setContent(R.id.vr_debug_tab_net));
        tabHost.addTab(tabHost.newTabSpec("event").setIndicator("event", null).setContent(R.id.vr_debug_tab_event));

        // Gives each tab indicator a fixed size of 40 dp by 100 dp and white, non-capitalised 15
        // sp titles.
        for (int i = 0; i < widget.getChildCount(); i++) {
            widget.getChildAt(i).getLayoutParams().height = toPx(getContext(), 40);
            widget.getChildAt(i).getLayoutParams().width = toPx(getContext(), 100);
            TextView textView = widget.getChildAt(i).findViewById(android.R.id.title);
            textView.setTextSize(15);
            textView.setAllCaps(false);
            textView.setTextColor(getResources().getColorStateList(android.R.color.white));
        }

        // Only a non-empty saved tag is applied; otherwise the TabHost stays on its first tab.
        if (savedState != null) {
            String tabId = savedState.getString("tabId");
            if (!TextUtils.isEmpty(tabId))
                tabHost.setCurrentTabByTag(tabId);
        }

        toggleView = rootView.findViewById(R.id.tabs_visible_shift);
        GradientDrawable drawable = (GradientDrawable) toggleView.getBackground();
        drawable.setColor(Color.parseColor("#33000000"));
        setupTouchListeners(this);
        toggleView.setOnClickListener(toggleClickListener);
        toggleView.setOnTouchListener(touchListener);
        tabHost.setOnTabChangedListener(this);
        // Zero size keeps the content invisible until refreshLayoutSize replaces it with measured
        // values.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.width = 0;
        layoutParams.height = 0;
        addView(rootView, -1, layoutParams);

        // When the panel was collapsed last time, the toggle click runs once so the label, the tab
        // visibility, the expanded flag and the size are all updated together.
        if (expanded) {
            refreshLayoutSize();
        } else {
            toggleClickListener.onClick(toggleView);
        }
    }

    /**
     * Posted so that it runs after the view has been attached and laid out, when the button and
     * tab sizes are known. Expanded, the content spans the full screen width and is as tall as the
     * tabs plus the button; collapsed, it shrinks to the button alone.
     */
    private void refreshLayoutSize() {
        post(new Runnable() {
            @Override
            public void run() {
                WindowManager wm = (WindowManager) getContext().getSystemService(getContext().WINDOW_SERVICE);
                Point size = new Point();
                wm.getDefaultDisplay().getSize(size);
                ViewGroup.LayoutParams lp = rootView.getLayoutParams();
                lp.width = expanded ? size.x : toggleView.getWidth();
                lp.height = expanded ? (tabHost.getHeight() + toggleView.getHeight()) : toggleView.getHeight();
                rootView.setLayoutParams(lp);
                invalidate();
            }
        });
    }

    /**
     * Saves the expanded state for the next panel and removes the overlay; this relies on show
     * having added it.
     */
    public void destroy() {
        SharedPrefsUtil.putDefault("isWindowVisible", expanded);
        WindowManager wm = (WindowManager) getContext().getSystemService(getContext().WINDOW_SERVICE);
        wm.removeView(this);
    }

    protected void notifyBridgeChanged() {
        bridgeList.getAdapter().notifyDataSetChanged();
    }

    public void setListener(PanelListener listener) {
        this.listener = listener;
    }

    /**
     * Builds both listeners for the toggle button: the click toggles the tabs, and the touch
     * listener drags the whole panel window.
     */
    private void setupTouchListeners(final View panelView) {
        toggleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                Button button = (Button) v;
                // Switches the button label between its two texts according to the current one; v
                // must be a Button whose text is a String.
                button.setText(((String) button.getText()).equals("收起") ? "展开" : "收起");
                tabHost.setVisibility(tabHost.getVisibility() == VISIBLE ? GONE : VISIBLE);
                // Derived from the new visibility, so the flag always agrees with what is shown.
                expanded = tabHost.getVisibility() == VISIBLE;
                refreshLayoutSize();
            }
        };

        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        //Raw position when pressed
                        dragX = event.getRawX();
                        dragY = event.getRawY();

                        // Refreshed at press time so the clamps in ACTION_MOVE use the current
                        // orientation.
                        updateScreenSize(windowManager);

                        break;
                    case MotionEvent.ACTION_UP:

                        // On release the panel always snaps to the nearer side, even after a plain
                        // tap.
                        animateToEdge();

                        break;
                    case MotionEvent.ACTION_MOVE:

                        //New window position after the finger's displacement
                        float x = layoutParams.x + (event.getRawX() - dragX);
                        float y = layoutParams.y + (event.getRawY() - dragY);

                        // Moves of 3 px or less on both axes are ignored. The anchors below are
                        // still reset, so such a small step is dropped rather than added up.
                        if (Math.abs(event.getRawX() - dragX) > 3 || Math.abs(event.getRawY() - dragY) > 3) {

                            // Each axis is checked separately, and a value outside the range
                            // leaves that coordinate where it was. With a screen 1080 wide and a
                            // panel 200 wide, x may range over -440..440, so a computed 460 keeps
                            // the previous x.
                            if (Math.abs(x) <= screenWidth / 2 - getWidth() / 2)
                                layoutParams.x = (int) x;

                            if (Math.abs(y) <= screenHeight / 2 - getHeight() / 2)
                                layoutParams.y = (int) y;

                            windowManager.updateViewLayout(panelView, layoutParams);
                        }

                        // The anchor moves with every event, so the next delta is measured from
                        // this event.
                        dragX = event.getRawX();
                        dragY = event.getRawY();

                        break;
                }
                // Returning false lets the button handle the event as well, so its click listener
                // still fires on release.
                return false;
            }
        };
    }

    /**
     * Converts dp to whole pixels, rounding to the nearest value; at density 3, 40 dp gives 120.5,
     * which becomes 120.
     */
    private static int toPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Creates the window parameters, stores the WindowManager for later drags and attaches the
     * panel as an overlay.
     */
    public void show() {
        WindowManager wm = (WindowManager) getContext().getSystemService(getContext().WINDOW_SERVICE);
        updateScreenSize(wm);
        windowManager = wm;

        layoutParams = new WindowManager.LayoutParams();
        // API 26 and later require TYPE_APPLICATION_OVERLAY for overlays drawn over other apps;
        // older versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // The overlay never takes key focus, so keyboard input keeps going to the window
        // underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSPARENT;

        // The view has not been laid out yet, so getWidth() is 0 here and the window starts half a
        // screen width left of center; the first snap corrects the position once the width is
        // known.
        layoutParams.x = -(screenWidth / 2 - getWidth() / 2);

        wm.addView(this, layoutParams);
    }

    /**
     * Reads the display's current width and height in pixels.
     */
    private void updateScreenSize(WindowManager wm) {
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
    }

    protected void notifyNetChanged() {
        netList.getAdapter().notifyDataSetChanged();
    }

    protected void notifyEventChanged() {
        eventList.getAdapter().notifyDataSetChanged();
    }

    protected void notifySystemChanged() {
        systemList.getAdapter().notifyDataSetChanged();
    }

    /**
     * Does nothing when the context or the source is null, in which case the lists stay unbound
     * and the notify methods and saveState cannot be used. Otherwise it fills the spinner from
     * getUrls and gives each tab's RecyclerView the list returned by getItems for that tab id.
     */
    public void setDataSource(DebugDataSource dataSource) {
        this.dataSource = dataSource;
        Context context = getContext();
        if (context != null && this.dataSource != null) {
            //url list
            urlSpinner = rootView.findViewById(R.id.vr_debug_url_list);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                    android.R.layout.simple_spinner_item, this.dataSource.getUrls());
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            urlSpinner.setAdapter(adapter);
            // Falls back to the base URL in use when no URL has been stored.
            String url = (String) SPCrossingProcessUtil.get(URL_DEBUG_KEY, ApiUrls.getBaseUrl());
            // Preselects the stored URL; the listener is attached only afterwards.
            urlSpinner.setSelection(adapter.getPosition(url), true);
            urlSpinner.setOnItemSelectedListener(this);

            systemList = rootView.findViewById(R.id.vr_debug_tab_system_list);
            systemList.setLayoutManager(new LinearLayoutManager(context));
            // The service appends to these same lists and then calls the matching notify method,
            // so new rows appear without rebinding.
            systemList.setAdapter(new CommonDebugAdapter(dataSource.getItems(DebugService.TAB_SYSTEM)));
            systemList.addItemDecoration(new DividerItemDecoration(context, 0, 1, Color.WHITE));

            bridgeList = rootView.findViewById(R.id.vr_debug_tab_bridge_list);
            bridgeList.setLayoutManager(new LinearLayoutManager(context));
            bridgeList.setAdapter(new CommonDebugAdapter(dataSource.getItems(DebugService.TAB_BRIDGE)));
            bridgeList.addItemDecoration(new DividerItemDecoration(context, 0, 1, Color.WHITE));

            netList = rootView.findViewById(R.id.vr_debug_tab_net_list);
            netList.setLayoutManager(new LinearLayoutManager(context));
            netList.setAdapter(new CommonDebugAdapter(dataSource.getItems(DebugService.TAB_NET)));

            eventList = rootView.findViewById(R.id.vr_debug_tab_event_list);
            eventList.setLayoutManager(new LinearLayoutManager(context));
            eventList.setAdapter(new CommonDebugAdapter(dataSource.getItems(DebugService.TAB_EVENT)));
            eventList.addItemDecoration(new DividerItemDecoration(context, 0, 1, Color.WHITE));

            // Scroll positions are restored only after every adapter is set, so each list already
            // has its data.
            if (savedState != null) {
                RecycleViewPosition systemPosition = savedState.getParcelable("system");
                systemList.restorePosition(systemPosition);
                RecycleViewPosition bridgePosition = savedState.getParcelable("bridge");
                bridgeList.restorePosition(bridgePosition);
                RecycleViewPosition netPosition = savedState.getParcelable("net");
                netList.restorePosition(netPosition);
                RecycleViewPosition eventPosition = savedState.getParcelable("event");
                eventList.restorePosition(eventPosition);
            }
        }
    }

    /**
     * Stores the chosen URL through the cross-process preference helper, so setDataSource
     * preselects it next time.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ViewClickInjector.adapterViewOnItemSelected(this, parent, view, position, id);
        String url = (String) urlSpinner.getAdapter().getItem(position);
        SPCrossingProcessUtil.put(URL_DEBUG_KEY, url);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onTabChanged(String tabId) {
        if (TextUtils.equals(DebugService.TAB_ACTION, tabId)) {

        } else if (TextUtils.equals(DebugService.TAB_SYSTEM, tabId)) {
        } else if (TextUtils.equals(DebugService.TAB_BRIDGE, tabId)) {
        } else if (TextUtils.equals(DebugService.TAB_NET, tabId)) {
        } else if (TextUtils.equals(DebugService.TAB_EVENT, tabId)) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Takes the gesture away from the children when a single move step exceeds 80 px on either
     * axis; smaller steps stay with the lists. A press also resets the drag anchors and the screen
     * size, as the button's touch listener does.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = ev.getRawX();
                lastRawY = ev.getRawY();
                dragX = ev.getRawX();
                dragY = ev.getRawY();
                updateScreenSize(windowManager);
                return false;
            case MotionEvent.ACTION_MOVE:
                // These now hold the movement since the previous event, not a position.
                lastRawX = ev.getRawX() - lastRawX;
                lastRawY = ev.getRawY() - lastRawY;
                if (Math.abs(lastRawX) > 80 || Math.abs(lastRawY) > 80) {
                    lastRawX = ev.getRawX();
                    lastRawY = ev.getRawY();
                    return true;
                }
                lastRawX = ev.getRawX();
                lastRawY = ev.getRawY();
                return false;
        }
        return false;
    }

    public interface PanelListener {
        void onPanelShow();

        void onPanelHide();
    }

    /**
     * Supplies the panel's content: getUrls fills the spinner, and getItems returns the list for
     * one tab id.
     */
    public interface DebugDataSource {
        List<String> getUrls();

        List<CommonDebugModel> getItems(String tabId);
    }
}

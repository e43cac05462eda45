/*
 * Shows the user's membership level page. Each resume requests the level privileges through
 * UserApiClient, and the reply comes back as a BeanUserLevelPrivilege event to onEvent while the
 * activity is registered with EventBus, between onResume and onPause. A successful reply fills the
 * header (score, icons, level-span text and a progress bar animated by a background thread that
 * shares the progress field) and gives two PrivilegeAdapter instances the current- and next-level
 * privileges, shown in two-column grids. Scrolling swaps the title bar style past a fixed offset,
 * and the title and tip views open TWebActivity with a URL extra.
 */
package com.melmeto.android.template.user.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.FillListView;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.api.UserApiClient;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.base.activity.TWebActivity;
import com.melmeto.android.template.bean.BeanUserLevelPrivilege;
import com.melmeto.android.template.home.widget.ObservableScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UserMyPrivilegeActivity extends ApActivity implements View.OnClickListener,ObservableScrollView.ScrollViewListener {
    private TextView allPrivilegeTitle,groupUpValue,gradeSpanExplain,allPrivilegeTitleTop;
    private RelativeLayout gradeSpanExplainTipLayout,titleLayout,privilegeLayout,nextPrivilegeLayout;
    private SimpleDraweeView myIcon,currentGradeIcon,nextGroupIcon,gradeIcon;
    private FillListView taskList;
    private RecyclerView thisPrivilegeList,nextPrivilegeList;
    private PrivilegeAdapter levelAdapter, nextLevelAdapter;
    private LinearLayout gradeSpanLayout;
    private ObservableScrollView privilegeScrollView;
    private float scrollThreshold;
    private TextView titleText;
    private ImageView backIcon;
    private View divisionView;
    private ProgressBar rateBar;
    /**
     * Animation value, written by the animation thread and reset to 0 by bindLevelInfo before each
     * run; it is a float so the 5-point steps can be compared with the percent from the reply.
     */
    private float progress = 0.0f;
    /**
     * Last animation thread started, kept so the next reply can interrupt and join it before
     * starting another one on the shared progress field.
     */
    private Thread progressThread;

    @TargetApi(11)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_my_privilege_activity);
        // The back button only finishes this activity.
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering before the request lets the reply posted through EventBus reach onEvent;
        // loading on every resume refreshes the page after returning from TWebActivity.
        EventBus.getDefault().register(this);
        loadPrivilegeData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused the activity is not subscribed, so replies arriving then are not handled
        // here; the next onResume requests again.
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        thisPrivilegeList = (RecyclerView) findViewById(R.id.thisPrivilegeRV);
        nextPrivilegeList = (RecyclerView) findViewById(R.id.nextPrivilegeRV);
        groupUpValue = (TextView) findViewById(R.id.groupUpValueTV);
        gradeSpanExplain = (TextView) findViewById(R.id.gradeSpanExplainTV);
        rateBar = (ProgressBar) findViewById(R.id.ratePB);
        allPrivilegeTitle = (TextView) findViewById(R.id.allPrivilegeTitleTV);
        allPrivilegeTitleTop = (TextView) findViewById(R.id.allPrivilegeTitleTopTV);
        gradeSpanExplainTipLayout = (RelativeLayout) findViewById(R.id.gradeSpanExplainTipRL);
        myIcon = (SimpleDraweeView) findViewById(R.id.myIconSV);
        nextPrivilegeLayout = (RelativeLayout) findViewById(R.id.nextPrivilegeRL);
        gradeSpanLayout = (LinearLayout) findViewById(R.id.gradeSpanLL);
        currentGradeIcon = (SimpleDraweeView) findViewById(R.id.currentGradeSV);
        nextGroupIcon = (SimpleDraweeView) findViewById(R.id.nextGroupSV);
        privilegeLayout = (RelativeLayout) findViewById(R.id.privilegeRL);
        privilegeScrollView = (ObservableScrollView) findViewById(R.id.privilegeSV);
        titleLayout = (RelativeLayout) findViewById(R.id.titleRL);
        gradeIcon = (SimpleDraweeView) findViewById(R.id.gradeSV);
        titleText = (TextView) findViewById(R.id.titleTV);
        backIcon = (ImageView) findViewById(R.id.backIV);
        divisionView = findViewById(R.id.divisionV);
        taskList = (FillListView) findViewById(R.id.taskLV);
        allPrivilegeTitle.setOnClickListener(this);
        allPrivilegeTitleTop.setOnClickListener(this);
        gradeSpanExplainTipLayout.setOnClickListener(this);
        privilegeScrollView.setScrollViewListener(this);
        levelAdapter =  new PrivilegeAdapter();
        // GridLayoutManager is a LinearLayoutManager with span count 2, so items sit in two
        // columns and rows stack downward.
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(this, 2);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        thisPrivilegeList.setLayoutManager(linearLayoutManager);
        // HORIZONTAL_LIST makes this decoration draw a vertical strip at each cell's right edge,
        // and DrawableItemDecoration draws a line under each cell; together they form grid lines,
        // and RecyclerView adds both decorations' bottom offsets.
        thisPrivilegeList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL_LIST,R.drawable.division_recycler_view));
        thisPrivilegeList.addItemDecoration(new DrawableItemDecoration(context, R.drawable.division_recycler_view));

        // The next-level list gets its own adapter, layout manager and decorations, configured the
        // same way.
        nextLevelAdapter =  new PrivilegeAdapter();
        LinearLayoutManager linearLayoutManager2 = new GridLayoutManager(this, 2);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        nextPrivilegeList.setLayoutManager(linearLayoutManager2);
        nextPrivilegeList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL_LIST,R.drawable.division_recycler_view));
        nextPrivilegeList.addItemDecoration(new DrawableItemDecoration(context, R.drawable.division_recycler_view));
    }

    private void loadPrivilegeData(){
        // Nothing is returned here; the result arrives later as a BeanUserLevelPrivilege event.
        UserApiClient.loadService().getUserLevelPrivilege();
    }

    /**
     * A null event is ignored. An error code shows the network warning, a success code binds the
     * header and both lists, and any other code shows the server's desc only when it is non-empty.
     */
    public void onEvent(BeanUserLevelPrivilege bean) {
        if (bean != null) {
            if (bean.isErrorCode()) {
                ToastHelper.showWarning(context, getString(R.string.network_error));
            } else if (bean.isSuccessCode()) {
                bindLevelInfo(bean);
                Logger.info("PrivilegeInfoBean:" + bean.toString());
                levelAdapter.setItems(bean.data.levelPrivilege);
                // setItems refreshes the adapter first; setAdapter then attaches it, so each list
                // keeps one adapter across repeated replies.
                thisPrivilegeList.setAdapter(levelAdapter);
                nextLevelAdapter.setItems(bean.data.nextLevelPrivilege);
                nextPrivilegeList.setAdapter(nextLevelAdapter);
            } else {
                if (!TextUtils.isEmpty(bean.desc)) {
                    ToastHelper.showWarning(context, bean.desc);
                }
            }
        }
    }

    private void bindLevelInfo(final BeanUserLevelPrivilege bean){
        // Only the exact string "Y" counts as top level; it hides the next-level section and
        // progress span and shows the top "all privileges" title instead.
        if ("Y".equals(bean.data.maxLevel)){
            nextPrivilegeLayout.setVisibility(View.GONE);
            gradeSpanLayout.setVisibility(View.GONE);
            allPrivilegeTitleTop.setVisibility(View.VISIBLE);
            gradeSpanExplain.setText(getString(R.string.my_privilege_span_explain_top_grade));
        }else{
            nextPrivilegeLayout.setVisibility(View.VISIBLE);
            gradeSpanLayout.setVisibility(View.VISIBLE);
            allPrivilegeTitleTop.setVisibility(View.GONE);
            currentGradeIcon.setImageURI(Uri.parse(bean.data.levelIcon));
            nextGroupIcon.setImageURI(Uri.parse(bean.data.nextLevelIcon));
            // The old thread may still be writing progress; interrupting makes its sleep throw so
            // it returns, and join waits for that before progress is reset, so two threads never
            // step the same field.
            if (progressThread != null) {
                progressThread.interrupt();
                try {
                    progressThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            progress = 0.0f;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Steps of 5 every 100 ms until progress reaches percent; for percent 42 the
                    // bar shows 5, 10, ... 45 and stops after 9 steps, about 0.9 s.
                    while (progress < bean.data.percent){
                        progress += 5.0f;
                        rateBar.setProgress((int)progress);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            });
            thread.start();
            progressThread = thread;
            gradeSpanExplain.setText(bean.data.description);
        }
        // Concatenation turns the score into a String, so setText gets text rather than an int,
        // which TextView would read as a resource id.
        groupUpValue.setText("" + bean.data.score);
        // These three bindings run in both branches, so the score, level logo and avatar are shown
        // at top level too.
        gradeIcon.setImageURI(Uri.parse(bean.data.levelLogo));
        myIcon.setImageURI(Uri.parse(bean.data.headImgUrl));
    }

    @Override
    public void onClick(View v) {
        // Both title views open the same all-privileges page; the tip layout opens the rule page.
        // The URL travels in the "url" extra of TWebActivity.
        if(v == allPrivilegeTitle) {
            Intent intent_all = new Intent(context, TWebActivity.class);
            intent_all.putExtra("url", AppConstants.URL_MY_PRIVILEGE_ALL);
            context.startActivity(intent_all);
        }else if (v == gradeSpanExplainTipLayout) {
            Intent intent_rule = new Intent(context, TWebActivity.class);
            intent_rule.putExtra("url", AppConstants.URL_GROUP_VALUE_RULE);
            context.startActivity(intent_rule);
        }else if (v == allPrivilegeTitleTop){
            Intent intent_all = new Intent(context, TWebActivity.class);
            intent_all.putExtra("url", AppConstants.URL_MY_PRIVILEGE_ALL);
            context.startActivity(intent_all);
        }
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Past a vertical offset of 720 the title bar turns white with dark text and a divider; at
        // 720 or below it shows the background image with white text and no divider.
        if (y > 720){
            titleLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            titleText.setTextColor(getResources().getColor(R.color.common_title));
            backIcon.setBackgroundResource(R.mipmap.ic_commodity_back);
            divisionView.setVisibility(View.VISIBLE);
        }else{
            titleLayout.setBackgroundResource(R.mipmap.bg_member_mainbg);
            titleText.setTextColor(getResources().getColor(R.color.white));
            backIcon.setBackgroundResource(R.mipmap.ic_commodity_back);
            divisionView.setVisibility(View.GONE);
        }
    }

    //-----------RecyclerView分割线设置
    public class DividerItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Theme attribute read when no drawable is given: the platform list divider.
         */
        private final int[] ATTRS = new int[]{android.R.attr.listDivider};

        /**
         * Thickness used for offsets and drawing; 2 unless a constructor replaces it.
         */
        private int dividerHeight = 2;

        /**
         * HORIZONTAL_LIST equals LinearLayoutManager.VERTICAL and VERTICAL_LIST equals HORIZONTAL;
         * onDraw branches on these values.
         */
        public static final int HORIZONTAL_LIST = LinearLayoutManager.VERTICAL;

        public static final int VERTICAL_LIST = LinearLayoutManager.HORIZONTAL;

        private int orientation;

        private Drawable divider;

        private Paint dividerPaint;

        public DividerItemDecoration(Context context, int orientation) {
            // Any orientation other than the two constants is rejected.
            if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
                throw new IllegalArgumentException("请输入正确的参数！");
            }
            this.orientation = orientation;

            // Loads the themed divider, then recycle returns the TypedArray, which must not be
            // used afterward.
            TypedArray a = context.obtainStyledAttributes(ATTRS);
            divider = a.getDrawable(0);
            a.recycle();
        }

        /**
         * Replaces the themed divider with the given drawable and takes its intrinsic height as
         * the thickness.
         */
        public DividerItemDecoration(Context context, int orientation, int drawableId) {
            this(context, orientation);
            divider = ContextCompat.getDrawable(context, drawableId);
            dividerHeight = divider.getIntrinsicHeight();
        }

        /**
         * Keeps the themed divider from the base constructor and also fills a colored rectangle,
         * so drawing paints both the drawable and the color.
         */
        public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
            this(context, orientation);
            this.dividerHeight = dividerHeight;
            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setColor(dividerColor);
            dividerPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every item, in either orientation, reserves dividerHeight pixels below itself.
            outRect.set(0, 0, 0, dividerHeight);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            // HORIZONTAL_LIST calls drawHorizontal, which paints vertical strips beside items; the
            // other value paints horizontal lines under them.
            if (orientation == HORIZONTAL_LIST) {
                drawHorizontal(c, parent);
            } else {
                drawVertical(c, parent);
            }
        }

        /**
         * Draws a horizontal line under each visible child, spanning the parent's width inside its
         * padding.
         */
        private void drawVertical(Canvas c, RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
            final int childSize = parent.getChildCount();
            for (int i = 0; i < childSize; i++) {
                final View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line starts below the child's bottom margin; for a child ending at 300 with
                // margin 4 and height 2 it covers 304 to 306.
                final int top = child.getBottom() + layoutParams.bottomMargin;
                final int bottom = top + dividerHeight;
                if (divider != null) {
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
                if (dividerPaint != null) {
                    c.drawRect(left, top, right, bottom, dividerPaint);
                }
            }
        }

        /**
         * Draws a vertical strip to the right of each visible child, spanning the parent's height
         * inside its padding.
         */
        private void drawHorizontal(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
            final int childSize = parent.getChildCount();
            for (int i = 0; i < childSize; i++) {
                final View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The strip starts past the child's right margin and is dividerHeight pixels wide.
                final int left = child.getRight() + layoutParams.rightMargin;
                final int right = left + dividerHeight;
                if (divider != null) {
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
                if (dividerPaint != null) {
                    c.drawRect(left, top, right, bottom, dividerPaint);
                }
            }
        }
    }

    /**
     * Draws the drawable as a line under each visible child, painted over the items after they are
     * drawn.
     */
    public class DrawableItemDecoration extends RecyclerView.ItemDecoration{
        private Drawable divider;

        public DrawableItemDecoration(Context context, int resId){
            divider = context.getResources().getDrawable(resId);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            // The right edge runs past the padded width by the drawable's intrinsic width.
            final int right = parent.getWidth() - parent.getPaddingRight()+ divider.getIntrinsicWidth();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                // Each line is as tall as the drawable's intrinsic height, starting below the
                // child's bottom margin.
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // The bottom space reserved per item is the drawable's intrinsic width.
            outRect.set(0, 0, 0, divider.getIntrinsicWidth());
        }
    }
    /**
     * Binds privilege items (logo, title, description) into cells; tapping a cell with text shows
     * that text in a dialog.
     */
    class PrivilegeAdapter extends RecyclerView.Adapter<PrivilegeAdapter.PrivilegeViewHolder> {
        private List<BeanUserLevelPrivilege.LevelPrivilegeItem> items = new ArrayList<BeanUserLevelPrivilege.LevelPrivilegeItem>();

        /**
         * Replaces the list reference rather than copying, then redraws all cells.
         */
        public void setItems(List<BeanUserLevelPrivilege.LevelPrivilegeItem> list) {
            items = list;
            notifyDataSetChanged();
        }

        @Override
        public PrivilegeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item layout's root layout params are not applied
            // by inflation.
            View view = View.inflate(context, R.layout.user_my_privilege_item, null);
            PrivilegeViewHolder viewHolder = new PrivilegeViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(PrivilegeViewHolder holder, final int position) {
            // An empty list binds nothing.
            if (items.size() > 0 ) {
                holder.icon.setImageURI(Uri.parse(items.get(position).logo));
                // Title and description are set only when non-empty.
                if (!TextUtils.isEmpty(items.get(position).title)) {
                    holder.titleText.setText(items.get(position).title);
                }
                if (!TextUtils.isEmpty(items.get(position).description)) {
                    holder.descriptionText.setText(items.get(position).description);
                }
                // The listener captures the bound position and reads items at click time, so it
                // uses the list current when tapped.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(items.get(position).text)){
                            showTextDialog(items.get(position).text);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class PrivilegeViewHolder extends RecyclerView.ViewHolder {
            public SimpleDraweeView icon;
            public TextView titleText,descriptionText;
            public RelativeLayout itemLayout;
            public PrivilegeViewHolder(View itemView) {
                super(itemView);
                icon = (SimpleDraweeView)itemView.findViewById(R.id.itemSV);
                titleText = (TextView)itemView.findViewById(R.id.itemTitleTV);
                descriptionText = (TextView)itemView.findViewById(R.id.itemContentTV);
                itemLayout = (RelativeLayout)itemView.findViewById(R.id.itemRL);
            }
        }

        /**
         * Centered message with a single confirm button; concatenation makes the message a String.
         */
        private void showTextDialog(String text) {
            CommonDialog clickDialog = new CommonDialog.Builder().setContext(context)
                    .setMessage(""+text)
                    .setMessageGravity(Gravity.CENTER)
                    .setNegativeButton(R.string.text_confirm)
                    .build();
            clickDialog.show();
        }
    }

}

/*
 * Builds a full-screen panel in code: an orange title bar with back and close controls that finish
 * the hosting Activity, a WebView that loads info under a thin progress bar, and a bottom share
 * area holding a prompt, a rule link and an empty GridView. Each constructor stores its arguments
 * in fields before calling initViews, which reads title, info, numColumns, shareHeight and
 * closable. createContentView then builds a separate icon-and-name block, kept in contentView but
 * not added to the panel. The grid, icon and name views are exposed through public fields and
 * getters, and onClick opens WebActivity on the rule page.
 */
package com.veldezo.shoumeng.sdk.game.user.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.veldezo.shoumeng.sdk.net.HttpRequest;
import com.veldezo.shoumeng.sdk.widget.RoundedImageView;
import com.veldezo.shoumeng.sdk.resource.ResourceUtil;
import com.veldezo.shoumeng.sdk.util.DisplayUtil;

/**
 * 通用赚游币界面控件集合
 * 可调用加载网页和返回
 */
public class ShareRewardPanel extends RelativeLayout implements View.OnClickListener {
    /**
     * Base unit in pixels for the grid column width, 20 dp; it is set at the start of initViews,
     * before createGridView multiplies it by 4.
     */
    int columnWidthUnit;
    /**
     * 资源id
     */
    private final int iconId = 6;
    private final int nameId = 7;

    private int shareLayoutId = 8;
    public static final int gridId = 3;
    public static final int rootLayoutId = 5;
    /**
     * Id of the text row; createGridView places the grid BELOW this id, so it must match the id
     * set on txtLayout.
     */
    private int txtLayoutId = 1;
    private int scrollViewId = 2;
    /**
     * 返回按钮是否显示
     */
    private boolean closable;

    private LinearLayout contentView;

    public ImageView iconView;
    public TextView nameView;
    public TextView ruleView;

    public GridView gridView;
    private Context context;
    private String title = "使用说明";
    /**
     * Default page for the one-argument constructor; the other constructors replace it before
     * initViews loads it.
     */
    private String info = "http://sdk-portal.example/phone/fuli_h.html";

    /**
     * 规则页面链接
     */
    private String ruleUrl = "http://sdk-portal.example/phone/rule.html";
    /**
     * Grid column count and share-area height in dp; both stay 0 unless the six-argument
     * constructor sets them.
     */
    private int numColumns;
    private float shareHeight;

    /**
     * @param context 上下文
     */
    public ShareRewardPanel(Context context) {
        super(context);
        this.context = context;
        initViews();
        createContentView();
    }

    /**
     * @param title   标题
     * @param context 上下文
     * @param info    页面链接
     */
    public ShareRewardPanel(Context context, String title, String info) {
        super(context);
        this.context = context;
        this.title = title;
        this.info = info;
        initViews();
        createContentView();
    }

    /**
     * @param title      标题
     * @param context    上下文
     * @param info       页面链接
     * @param numColumns 横列数
     * @param shareHeight 分享布局高度
     * @param closable   是否显示返回按钮
     */
    public ShareRewardPanel(Context context, String title, String info, int numColumns, float shareHeight, boolean closable) {
        super(context);
        this.context = context;
        this.title = title;
        this.info = info;
        this.numColumns = numColumns;
        this.shareHeight = shareHeight;
        this.closable = closable;
        // closable, numColumns and shareHeight must already be assigned here, because initViews
        // reads all three while building the views.
        initViews();
        createContentView();
    }

    private void initViews() {
        int margin = DisplayUtil.getDip(getContext(), 5);


        // 列表每单元宽度
        columnWidthUnit = DisplayUtil.getDip(getContext(), 20);
        // 背景
        RelativeLayout backgroundLayout = new RelativeLayout(getContext());
        // Layering: this panel holds a yellow full-size layout, which holds a vertical off-white
        // column of the title bar followed by the content area.
        RelativeLayout.LayoutParams bgLayoutParams = new RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        backgroundLayout.setLayoutParams(bgLayoutParams);
        backgroundLayout.setBackgroundColor(Color.YELLOW);
        addView(backgroundLayout, bgLayoutParams);

        // 主内容视图
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(lParams);
        linearLayout.setBackgroundColor(0xFFFAFAFA);
        backgroundLayout.addView(linearLayout);

        //头部
        RelativeLayout titleLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams tlParams = new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, DisplayUtil.getDip(getContext(), 38));
        titleLayout.setBackgroundColor(0xFFEE751A);
        titleLayout.setPadding(margin, 0, 2 * margin, margin);
        titleLayout.setGravity(RelativeLayout.CENTER_VERTICAL);
        titleLayout.setLayoutParams(tlParams);
        linearLayout.addView(titleLayout);

        // 标题
        TextView titleView = new TextView(getContext());
        titleView.setTextSize(16);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextColor(Color.WHITE);
        // Replaces the earlier setTextSize(16), so the title renders at 20 dp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
        titleView.setText(title);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleView.setPadding(margin * 6, 0, margin * 6, 0);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(titleParams);
        titleView.setGravity(Gravity.CENTER);
        titleLayout.addView(titleView, titleParams);

        // 返回按钮
        TextView backView = new TextView(getContext());
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
            DisplayUtil.getDip(getContext(), 50), DisplayUtil.getDip(getContext(), 22));
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.setMargins(2 * margin, margin, margin, 0);
        backView.setText("<返回");
        backView.setGravity(Gravity.CENTER_VERTICAL);
        backView.setTextColor(Color.WHITE);
        backView.setTextSize(18);
        backView.setLayoutParams(backParams);
        backView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleLayout.addView(backView);
        // Every finish listener casts context to Activity, so the panel must be built with an
        // Activity context or a tap throws ClassCastException.
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
        // An invisible view takes no taps, so the back action is only reachable when closable is
        // true.
        if (closable) {
            backView.setVisibility(VISIBLE);
        } else {
            backView.setVisibility(INVISIBLE);
        }

        // A 58 by 38 dp touch area at the right of the bar around the 20 dp close icon, giving a
        // larger target than the icon alone.
        RelativeLayout closeRl = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams closeRlLayoutLP = new RelativeLayout.LayoutParams(DisplayUtil.getDip(getContext(), 58), DisplayUtil.getDip(getContext(), 38));
        closeRlLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeRlLayoutLP.addRule(RelativeLayout.CENTER_VERTICAL);
        closeRl.setLayoutParams(closeRlLayoutLP);
        closeRl.setOnClickListener(this);
        closeRl.setGravity(Gravity.CENTER_VERTICAL);
        closeRl.setBackgroundColor(0xFFEE751A);
        titleLayout.addView(closeRl);
        // A view keeps one click listener, so this replaces the panel listener set just above, and
        // a tap here finishes the activity instead of reaching onClick.
        closeRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });


        // 圆形关闭按钮
        ImageView closeView = new ImageView(getContext());
        Drawable closeDrawable = ResourceUtil.getBitmapDrawable("icon_close.png");
        closeView.setBackgroundDrawable(closeDrawable);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
            DisplayUtil.getDip(getContext(), 20), DisplayUtil.getDip(getContext(), 20));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.setMargins(margin, margin, margin, 0);
        closeView.setLayoutParams(closeParams);
        closeRl.addView(closeView);
        // The icon has its own finish listener, so a tap directly on the icon also finishes the
        // activity.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });

        //中间内容层
        RelativeLayout contentLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentParams);
        linearLayout.addView(contentLayout);

        // 滚动视图
        ScrollView scrollView = new ScrollView(getContext());
        // The WebView sits inside this ScrollView with over-scroll disabled. The share layout,
        // added later to the same RelativeLayout, is drawn over its bottom part.
        scrollView.setId(scrollViewId);
        scrollView.setHorizontalFadingEdgeEnabled(false);
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollView.setPadding(margin, 0, margin, 0);
        scrollView.setLayoutParams(scrollParams);
        contentLayout.addView(scrollView);

        /**
         * 进度条控件
         */
        final ProgressBar progressBar = new ProgressBar(context, null,
            android.R.attr.progressBarStyleHorizontal);
        // WebView lays out children as an AbsoluteLayout, so x 0, y 0 pins the 4 dp bar to the top
        // of the page.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, DisplayUtil.getDip(context, 4), 0, 0));

        // webview
        final WebView webview = new WebView(getContext());
        LinearLayout.LayoutParams webviewParams = new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webview.setLayoutParams(webviewParams);
        webview.setPadding(margin, 0, margin, 0);
        webview.getSettings().setUseWideViewPort(false);
        webview.getSettings().setLayoutAlgorithm(
            WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden once loading reaches 100, then shown again with the new value
                // on any later progress, such as when the page navigates.
                if (newProgress == 100) {
                    progressBar.setVisibility(GONE);
                } else {
                    progressBar.setVisibility(VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        // Consumes a back key-down only while the WebView has history. Otherwise it returns false
        // so the key reaches the Activity; key-up events always pass through.
        webview.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean back = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
                        webview.goBack();
                        back = true;
                    }
                }
                return back;
            }
        });
        webview.addView(progressBar);
        // Loading starts during construction, so info must be assigned before initViews is called.
        webview.loadUrl(HttpRequest.serverUrl(info));
        scrollView.addView(webview);

        // Bottom-aligned share area, shareHeight dp tall with 10 dp side and bottom margins; with
        // the default 0 it has no height.
        RelativeLayout shareLayout = new RelativeLayout(getContext());
        shareLayout.setId(shareLayoutId);
        RelativeLayout.LayoutParams shareParams = new RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, DisplayUtil.getDip(getContext(), shareHeight));
        shareParams.setMargins(2 * margin, margin, 2 * margin, 2 * margin);
        shareParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        shareLayout.setLayoutParams(shareParams);
        contentLayout.addView(shareLayout);

        LinearLayout txtLayout = new LinearLayout(getContext());
        txtLayout.setId(txtLayoutId);
        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        txtLayout.setOrientation(LinearLayout.HORIZONTAL);
        txtLayout.setLayoutParams(txtParams);
        shareLayout.addView(txtLayout);
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView.setText("点击分享，免费领取万游币");
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(16f);
        txtLayout.addView(textView);
        ruleView = new TextView(getContext());
        LinearLayout.LayoutParams ruleViewParams = new LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ruleViewParams.setMargins(2 * margin, 0, margin, 0);
        ruleView.setLayoutParams(ruleViewParams);
        Drawable ruleDraw = ResourceUtil.getBitmapDrawable("shoumeng_share_rule.png");
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to 18 dp
        // square first.
        ruleDraw.setBounds(0, 0, DisplayUtil.getDip(getContext(), 18), DisplayUtil.getDip(getContext(), 18));
        ruleView.setCompoundDrawables(ruleDraw, null, null, null);
        ruleView.setCompoundDrawablePadding(margin);
        ruleView.setText("规则描述");
        ruleView.setTextSize(16f);
        ruleView.setBackgroundColor(Color.TRANSPARENT);
        ruleView.setTextColor(0xFFFF6600);
        // Taps on this label go to onClick, which opens the rule page.
        ruleView.setOnClickListener(this);
        txtLayout.addView(ruleView);


        // The grid is created after txtLayout has its id, since its BELOW rule refers to that id.
        shareLayout.addView(createGridView());


    }

    /**
     * 列表视图
     *
     * @return
     */
    public View createGridView() {
        // The grid is 5 units of 30 dp, 150 dp, tall and asks for 4 units of 20 dp, 80 dp, per
        // column; STRETCH_COLUMN_WIDTH widens the columns to fill the row.
        int gridHeightUnit = DisplayUtil.getDip(getContext(), 30);

        // If any step throws, the trace is printed and whatever gridView holds at that point is
        // returned, which is null if construction itself failed on the first call.
        try {
            gridView = new GridView(getContext());
            gridView.setId(gridId);
            RelativeLayout.LayoutParams gridViewParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, gridHeightUnit * 5);
            gridViewParams.addRule(RelativeLayout.BELOW, txtLayoutId);

            gridView.setColumnWidth(columnWidthUnit * 4);
            gridView.setNumColumns(numColumns);
            // 设置行间距
            gridView.setVerticalSpacing(5);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH); // 自动拉伸列宽
            gridView.setBackgroundColor(0xfffafafa); //设置背景色
            gridView.setLayoutParams(gridViewParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gridView;
    }

    /**
     * Builds a vertical icon-and-name block with AbsListView layout params, the kind a GridView
     * uses for its children. The constructors call it but do not attach the result, so it is
     * reached only through the return value, contentView, iconView and nameView; each call
     * replaces all three fields.
     */
    public View createContentView() {
        int iconHalfSize = DisplayUtil.getDip(getContext(), 22);

        contentView = new LinearLayout(getContext());
        contentView.setBackgroundColor(Color.TRANSPARENT);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setId(rootLayoutId);
        contentView.setLayoutParams(layoutParams);

        // The icon is 2 x 22 = 44 dp square and centred.
        iconView = new RoundedImageView(getContext(), 12, 0);
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
            iconHalfSize * 2, iconHalfSize * 2);
        imageViewParams.gravity = Gravity.CENTER;
        iconView.setLayoutParams(imageViewParams);
        iconView.setId(iconId);
        contentView.addView(iconView);

        nameView = new TextView(getContext());
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameView.setGravity(Gravity.CENTER);
        nameView.setText("软件名称");
        nameView.setTextColor(Color.BLACK);
        nameView.setId(nameId);
        nameView.setLayoutParams(textViewParams);
        contentView.addView(nameView);

        return contentView;
    }

    public GridView getGridView() {
        return gridView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getNameView() {
        return nameView;
    }

    /**
     * 页面点击事件
     */
    @Override
    public void onClick(View v) {
        // Only the rule label is handled; any other view passed in is ignored. The extras pass
        // WebActivity a title, the rule page address and the no_left flag.
        if (v == ruleView) {
            Intent i = new Intent(context, WebActivity.class);
            i.putExtra("TITLE", "奖励规则");
            i.putExtra("URL", ruleUrl);
            i.putExtra("no_left", true);
            context.startActivity(i);
        }
    }
}

/*
 * Image carousel view. loadImages fills a ViewPager with one ImageView per URI (repeated when
 * there are two to four images), a row of indicator dots and an optional title strip; a lone image
 * goes into a separate ImageView instead. The pager adapter reports Integer.MAX_VALUE items and
 * maps each one onto the page list by modulo. Starting near imageCount * 10000 therefore lets the
 * user swipe both ways. Auto-play runs through autoPlayHandler: a message with what 0 advances
 * currentPosition, and PageChangeListener queues the next one whenever scrolling settles, unless
 * paused is set. The helper listener classes hold this view and read its package-private fields
 * viewPager, currentPosition, idle, imageCount and pageClickListener.
 */
package com.gc.flashview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;

import com.gc.flashview.listener.PageClickListener;
import com.gc.flashview.effect.DefaultTransformer;
import com.gc.flashview.effect.DepthPageTransformer;
import com.gc.flashview.effect.InRightDownTransformer;
import com.gc.flashview.effect.InRightUpTransformer;
import com.gc.flashview.effect.ZoomOutPageTransformer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MultiFlashView extends FrameLayout implements View.OnClickListener{
    /**
     * Scroller that ignores any duration passed to startScroll and uses scrollDuration for both
     * overloads, so every page change animates for the same time; loadImages installs one set to
     * 100 ms.
     */
    public class FixedSpeedScroller extends Scroller {
        private int scrollDuration = 1500;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        public void setScrollDuration(int duration) {
            scrollDuration = duration;
        }
        
        public int getScrollDuration() {
        	return scrollDuration;
        }
    }

    /**
     * Scale for the starting item: with 4 images the pager opens at 4 * 10000 - 1 = 39999, which
     * leaves room to swipe backwards a long way from item 0.
     */
    private final static int START_PAGE_MULTIPLIER = 10000;

    /**
     * Seeds switchDuration, which is the pause between auto-play steps, not the length of a scroll
     * animation.
     */
    private static final int DEFAULT_SCROLL_DURATION = 5000;
    private static final int DEFAULT_INTERVAL = 5000;//默认轮播时间
    /**
     * Milliseconds between a scroll settling (or startAutoPlay) and the next auto-play step.
     */
    private int switchDuration = DEFAULT_SCROLL_DURATION;
    private Drawable dotSelectDrawable;
    private Drawable dotDefaultDrawable;
    /**
     * Only "center" centres the dots; any other value or null places them right and vertically
     * centred.
     */
    private String dotGravity="";
    private ImageView closeButton;
    /**
     * Pager pages, possibly several per image; each page's tag holds its index into imageUris.
     */
    private List<ImageView> pageViews;
    /**
     * One dot per distinct image, not per page.
     */
    private List<ImageView> dotViews;
    private LinearLayout dotLayout;
    private List<String> imageUris; 
    /**
     * URIs after repetition, one per entry of pageViews.
     */
    private List<String> expandedUris;
    private List<String> titles;
    private Context context;
    private TextView titleView;
    ViewPager viewPager;
    private ImageView singleImageView;
    private boolean titleVisible =false;
    private int titleBackgroundColor=Color.WHITE;
    /**
     * Pager width in pixels from the layout attribute; 0 keeps the inflated width.
     */
    private float middlePageWidth=0;
    PageClickListener pageClickListener;
    private LinearLayout titleLayout;
    /**
     * Count of distinct images, not of pages.
     */
    int imageCount;
    /**
     * Cleared by PageTouchListener on any touch and set again by PageViewClickListener after it
     * recomputes a clicked page.
     */
    boolean idle=true;
    private int effect;
    /**
     * Set by stopAutoPlay; while true, a settled scroll does not queue the next step.
     */
    private boolean paused=false;
    /**
     * Item auto-play advances from; written by onPageSelected and AutoPlayHandler.
     */
    int currentPosition=0;
    /**
     * Coordinates of the previous event seen in dispatchTouchEvent, used to compare vertical
     * against horizontal travel.
     */
    private int lastTouchX=0;
	private int lastTouchY=0;
	/**
	 * False from ACTION_DOWN until the first ACTION_MOVE; only during that window can a mostly
	 * vertical move hand interception back to the parent.
	 */
	private boolean touchActive=true;
	
    /**
     * Null until the first loadImages call with URIs creates it.
     */
    Handler autoPlayHandler;

    /**
     * 实例化各种参数
     * @param context
     * @param attrs
     * @param defStyle
     */
    public MultiFlashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Attributes must be read before initViews, which uses dotGravity, middlePageWidth and,
        // through addTitleLayout, titleVisible and titleBackgroundColor.
        readAttributes(context, attrs);
        initViews(context);
        setListeners();

        if (expandedUris != null) {
            setImageUris(expandedUris);
        }
    }

    public MultiFlashView(Context context) {
        this(context, null);
    }

    public MultiFlashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Walks only the attributes actually set, so every other field keeps its initial value; the
     * TypedArray is recycled afterwards, as the framework requires.
     */
    private  void readAttributes(Context context, AttributeSet attrs){
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FlashView);
        final int N = array.getIndexCount();
        for(int i=0;i<N;i++){
            int index = array.getIndex(i);
            readAttribute(index,array);
        }
        array.recycle();
    }

    public void readAttribute(int index,TypedArray array){
        if (index ==R.styleable.FlashView_flashView_title) {
            titleVisible=array.getBoolean(index, titleVisible);
        }else if(index ==R.styleable.FlashView_flashView_titleBackground){
            titleBackgroundColor=array.getColor(index, titleBackgroundColor);
        }else if(index ==R.styleable.FlashView_effect){
            // Any value given for effect selects 7, the zoom-out transformer in setEffect.
            effect=7;
        }else if(index ==R.styleable.FlashView_flashView_dot_layout){
            dotGravity=array.getString(R.styleable.FlashView_flashView_dot_layout);        	
        }else if(index ==R.styleable.FlashView_multi_flashView_middle_page_width){
            // 996 is what getDimension returns if the attribute holds no dimension.
            middlePageWidth=array.getDimension(index, 996);        	
        } else if(index ==R.styleable.FlashView_dot_default_background){
            dotDefaultDrawable=array.getDrawable(index);        	
        }else if(index ==R.styleable.FlashView_dot_select_background){
            dotSelectDrawable=array.getDrawable(index);        	
        }
    }

    /**
     * 添加文字区域布局
     */
    private void addTitleLayout(){
        // The strip is added only when titles are enabled; otherwise titleLayout stays null, which
        // loadImages checks before clearing it.
        if (titleVisible) {
            titleLayout=new LinearLayout(context);
            titleLayout.setBackgroundColor(titleBackgroundColor);
            titleLayout.setOrientation(LinearLayout.HORIZONTAL);
            titleLayout.setPadding(10, 0, 10, 0);
            LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            lp.gravity=Gravity.BOTTOM|Gravity.LEFT;
            titleLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            addView(titleLayout,lp);
        }
    }

    public void setOnPageClickListener(PageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    /**
     * initViews()在构造函数中被调用。
     *
     * @param context
     */
    private void initViews(Context context) {
        // The lists are created before any load so loadImages can clear them unconditionally.
        this.pageViews = new ArrayList<ImageView>();
        this.dotViews = new ArrayList<ImageView>();
        this.expandedUris = new ArrayList<String>();
        this.imageUris = new ArrayList<String>();
        imageCount = 0;
        this.titles = new ArrayList<String>();
        // Inflates into this FrameLayout; the findViewById calls below rely on that layout's ids.
        LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);

        this.dotLayout = (LinearLayout) findViewById(R.id.linearlayout);
        this.closeButton = (ImageView) findViewById(R.id.bt_close);
        this.singleImageView = (ImageView) findViewById(R.id.image_view_for_only_one);
        this.singleImageView.setOnClickListener(new SingleImageClickListener(this));
        if (dotGravity!=null&&dotGravity.equals("center"))
            dotLayout.setGravity(Gravity.CENTER);
        else
            dotLayout.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        this.viewPager = (ViewPager) findViewById(R.id.viewPager);
        
        // Only a non-zero attribute width overrides the inflated pager width.
        if(middlePageWidth!=0){
        	ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        	layoutParams.width = (int) middlePageWidth;
        	viewPager.setLayoutParams(layoutParams);
        }
        // Touches this frame receives are passed to the pager by PageTouchListener, which also
        // clears idle.
        this.setOnTouchListener(new PageTouchListener(this));

        // Added after inflation, so the FrameLayout draws the title strip above the pager.
        addTitleLayout();
    }

    private void setListeners() {
        closeButton.setOnClickListener(this);
    }
    
    /**
     * ACTION_DOWN asks the parent not to intercept, so horizontal swipes reach the pager. On the
     * first ACTION_MOVE after it, if vertical travel exceeds horizontal, interception is allowed
     * again so a scrolling parent can take over. For example, a down at (100,100) followed by a
     * move to (105,120) gives dy 20 > dx 5, which releases the gesture. Later moves do nothing
     * more, because touchActive is already true.
     */
    @Override 
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	int x = (int) ev.getX();
	    int y = (int) ev.getY();
	    int action = ev.getAction();
	    switch (action) {
	    case MotionEvent.ACTION_MOVE:
	        final int dx = x - lastTouchX;
	        if (Math.abs(y - lastTouchY) > Math.abs(dx)) { //如果水平滑动的距离较小的话
	            if(!touchActive){
	                if (getParent() != null) {
	                    getParent().requestDisallowInterceptTouchEvent(false);
	                }
	            }
	        }
	        touchActive=true;
	        break;
	    case MotionEvent.ACTION_DOWN:
	    	touchActive=false;
	    	if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
	        break;
	    }
	    // Stored for every action, so each move is compared with the event just before it.
	    lastTouchY = y;
	    lastTouchX = x;
        return super.dispatchTouchEvent(ev); 
    }
    
    /**
     * 设置文字内容
     * @param imageTitles
     * @param imageUrisList
     */
    public void setImageUrisAndTitles(List<String> imageUrisList,List<String> imageTitles) {
        // Titles are matched to pages by position modulo the title count, not imageCount.
        titles = imageTitles;
        setImageUris(imageUrisList);
    }

    /**
     * 设置控件属性中指点的位置
     * @param gravityTag
     */
    public void setAttrGravity(String gravityTag){
        // Applies the same rule as initViews, so it can be changed after construction.
        dotGravity = gravityTag;
        if (dotGravity!=null&&dotGravity.equals("center"))
            dotLayout.setGravity(Gravity.CENTER);
        else
            dotLayout.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
    }

    /**
     * 设置imageUris并禁用加载设置
     *
     * @param uris
     */
    public void setImageUris(List<String> uris) {
        // -1 means no placeholder; loadImages treats any value of 0 or below as none.
        loadImages(uris,-1);
    }
    /**
     * 加载图片并生成页面与指示点
     *
     * @param uris
     */
    public  void loadImages(List<String> uris,int defalutLoadingImage){
    	// Null or empty input returns before anything is reset, so the current pages and auto-play
    	// are kept.
    	if(uris==null||uris.isEmpty())return ;
    	resetAutoPlayHandler();
    	expandedUris.clear();
        imageUris.clear();
        imageCount = 0;
        pageViews.clear();
    	dotViews.clear();
    	
        dotLayout.removeAllViews();
        if (titleVisible&&titleLayout!=null) titleLayout.removeAllViews();
        imageUris.addAll(uris);
        this.imageCount = imageUris.size();
        singleImageView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        // A single image skips the pager: it is shown in singleImageView with no pages, dots or
        // auto-play steps, so startAutoPlay returns early.
        if (imageCount == 1) {
            singleImageView.setVisibility(View.VISIBLE);
            ImageLoaderTools.displayImage(imageUris.get(0), singleImageView);
            viewPager.setVisibility(View.GONE);
        } else {
            // Small sets are repeated: 2 images give 6 pages, 3 give 6, 4 give 8, and 5 or more
            // are used once. This keeps the up to five pages attached under
            // setOffscreenPageLimit(2) as distinct ImageViews.
            if (imageCount == 2) {
                for (int i = 0; i < 3; i++) {
                    expandedUris.addAll(uris);
                }
            } else if (imageCount == 3 || imageCount == 4) {
                expandedUris.addAll(uris);
                expandedUris.addAll(uris);
            } else {
                expandedUris.addAll(uris);
            }
            FrameLayout.LayoutParams imageParams;
            for (int i = 0; i < expandedUris.size(); ++i) {
                imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                final ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(imageParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A positive placeholder resource id is passed to the loader; 0 or below uses the
                // overload without one.
                if (defalutLoadingImage<=0)
                	ImageLoaderTools.displayImage(expandedUris.get(i), imageView);
                else
                	ImageLoaderTools.displayImage(expandedUris.get(i), imageView,defalutLoadingImage);
                // With 2 images the 6 pages get tags 0,1,0,1,0,1.
                imageView.setTag(i % imageCount);
                imageView.setOnClickListener(new PageViewClickListener(this));
                pageViews.add(imageView);
            }
            if (imageCount != 1) {
                // The first dot starts selected. Custom drawables from attributes are used when
                // given, otherwise the bundled ones.
                for (int i = 0; i < imageCount; ++i) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(DimensionUtil.dip2px(5f), 0, 0, 0);
                    ImageView imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    if (i == 0) {
                    	if(dotSelectDrawable!=null){
                    		imageView.setBackgroundDrawable(dotSelectDrawable);
                    	}else{
                    		imageView.setBackgroundResource(R.drawable.found_feature_white_point_cur);
                    	}
                    } else {
                    	if(dotDefaultDrawable!=null){
                    		imageView.setBackgroundDrawable(dotDefaultDrawable);
                    	}else{
                    		imageView.setBackgroundResource(R.drawable.found_feature_white_point);
                    	}
                    }
                    imageView.setLayoutParams(lp);
                    dotViews.add(imageView);
                    dotLayout.addView(imageView);
                }
            }
            // A new TextView is added per load; titleLayout was emptied above, so only one exists
            // at a time.
            if(titleVisible){
            	titleView=new TextView(getContext());
                titleView.setEms(16);
                titleView.setTextSize(16);
                titleView.setSingleLine();
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setTextColor(context.getResources().getColor(R.color.text_color_white));
                titleLayout.addView(titleView);
            }

            viewPager.setAdapter(new ImagePagerAdapter());
            // With 3 images the start is 29999, which maps to page 29999 % 6 = 5 with tag 2, the
            // last image. The first step then reaches 30000, page 0 and tag 0.
            currentPosition=imageCount * START_PAGE_MULTIPLIER -1;
            viewPager.setCurrentItem(currentPosition);
            paused = false;
            autoPlayHandler.removeMessages(0);
            if (imageCount != 1) {
            	// The first step comes after 300 ms rather than switchDuration; PageChangeListener
            	// times the later ones.
            	autoPlayHandler.sendEmptyMessageDelayed(0, 300);
            }
            // Replaces ViewPager's private mScroller field by reflection so page changes use a 100
            // ms accelerating scroll. If the field can't be found or set, the stack trace is
            // printed and the default scroller stays.
            try {
                Field mField = ViewPager.class.getDeclaredField("mScroller");
                mField.setAccessible(true);
                FixedSpeedScroller mScroller = new FixedSpeedScroller(viewPager.getContext(), new AccelerateInterpolator());
                mScroller.setScrollDuration(100);
                mField.set(viewPager, mScroller);
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewPager.setFocusable(true);
            if (imageCount != 1) {
                // Page changes update dots, title and the auto-play timer.
                viewPager.setOnPageChangeListener(new PageChangeListener());
            } else {
                viewPager.setOnTouchListener(new BlockingTouchListener(this));
            }
            // Keeps two pages on each side of the current one attached.
            viewPager.setOffscreenPageLimit(2);
            // Applies the effect read from attributes; values other than 2 to 5 and 7 leave the
            // transformer unchanged.
            setEffect(effect);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            // State 1 (dragging) cancels the queued step so the page doesn't move under the
            // finger. State 0 (idle) queues the next step switchDuration ms later unless paused.
            // State 2 (settling) changes nothing.
            switch (state) {
                case 0:
                    if (!paused) {
                        autoPlayHandler.removeMessages(0);
                        autoPlayHandler.sendEmptyMessageDelayed(0, switchDuration);
                    }
                    break;
                case 1:
                    autoPlayHandler.removeMessages(0);
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageSelected(int arg0) {
            // Manual swipes update it too, so the next auto step continues from the page the user
            // left.
            currentPosition = arg0;
            setImageBackground(arg0);
            setTitle(arg0);
        }
    }

    /**
     * An empty dot list skips the loop, so the modulo never divides by zero.
     */
    private void setImageBackground(int selectItems) {
    	if(dotViews!=null){
            for (int i = 0; i < dotViews.size(); ++i) {
                // Item 30001 with 3 dots lights dot 30001 % 3 = 1. This matches the page's tag
                // because the page count is a multiple of imageCount.
                if (i == selectItems % dotViews.size()) {
                	if(dotSelectDrawable!=null){
                		dotViews.get(i).setBackgroundDrawable(dotSelectDrawable);
                	}else
                		dotViews.get(i).setBackgroundResource(R.drawable.found_feature_white_point_cur);
                } else {
                	if(dotDefaultDrawable!=null){
                		dotViews.get(i).setBackgroundDrawable(dotDefaultDrawable);
                	}else
                		dotViews.get(i).setBackgroundResource(R.drawable.found_feature_white_point);
                }
            }
        }
    }

    /**
     * Adapter over an effectively endless range: items map onto pageViews by modulo, so the same
     * ImageView objects serve many positions.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        /**
         * Pages are not removed here; instantiateItem detaches a reused view from its old parent
         * before adding it again.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            if (pageViews == null || pageViews.size() == 0) {
                return null;
            }
            // With 6 pages, item 29999 uses pageViews[5].
            ImageView imageView = pageViews.get(position % pageViews.size());
            ViewParent vp = imageView.getParent();
            // A view can have only one parent, so a page still attached from an earlier position
            // is detached first; the cast expects that parent to be a ViewPager.
            if (vp != null) {
                ViewPager parent = (ViewPager) vp;
                parent.removeView(imageView);
            }
            ((ViewPager) container).addView(imageView);
            return imageView;
        }
    }

    private void setTitle(int position) {
        // Does nothing when titles are hidden, null or empty; with 3 titles, item 29999 shows
        // title 2.
        if (titleVisible && titles != null && titles.size() > 0) {
            int newPosition = position % titles.size();
            titleView.setText(titles.get(newPosition));
        }
    }
    @Override
    public void onClick(View p1) {
        // The close button hides the whole carousel; other ids are ignored.
        if (p1.getId() == R.id.bt_close) {
            this.setVisibility(View.GONE);
        }
    }

    /**
     * 释放loadImage占用的内存
     */
    private void releaseDrawables() {
        for (int i = 0; i < pageViews.size(); ++i) {
            Drawable drawable = pageViews.get(i).getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
        }
    }

    /**
     * Clears every queued message and callback of the old handler before replacing it, so ticks
     * queued for earlier images cannot move the rebuilt pager.
     */
    private void resetAutoPlayHandler(){
        if(autoPlayHandler!=null){
            autoPlayHandler.removeCallbacksAndMessages(null);
        }
        autoPlayHandler= new AutoPlayHandler(this);
    }
    /**
     * 设置切换效果
     *
     * @param i
     */
    public void setEffect(int i) {
        // Only 2, 3, 4, 5 and 7 choose a transformer; each is installed with reverse drawing
        // order, so pages draw last to first.
        switch (i) {
            case 2:
                setPageTransformer(true, new DefaultTransformer());
                break;
            case 3:
                setPageTransformer(true, new DepthPageTransformer());
                break;
            case 4:
                setPageTransformer(true, new InRightDownTransformer());
                break;
            case 5:
                setPageTransformer(true, new InRightUpTransformer());
                break;
            case 7:
                setPageTransformer(true, new ZoomOutPageTransformer());
                break;
        }
    }

    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(reverseDrawingOrder, transformer);
    }

    /**
     * Returns the live list, which loadImages clears and refills.
     */
    public List<String> getImageUris() {
        return imageUris;
    }

    public int getSwitchDuration() {
        return switchDuration;
    }

    /**
     * Takes effect from the next step queued; a step already queued keeps its old delay.
     */
    public void setSwitchDuration(int switchDuration) {
        this.switchDuration = switchDuration;
    }

    /**
     * 设置关闭按钮是否可见
     *
     * @param closeBtFlag
     */
    public void setCloseBtVisible(boolean closeBtFlag) {
        if (closeBtFlag) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    public void startAutoPlay() {
        // Does nothing until pages exist; otherwise it drops any queued step before queuing a new
        // one, so steps never double up.
        if (pageViews==null||pageViews.size()==0) {
            return;
        }
        autoPlayHandler.removeMessages(0);
        paused = false;
        autoPlayHandler.sendEmptyMessageDelayed(0, switchDuration);
    }

    /**
     * With paused set, settling scrolls, including manual swipes, don't restart the timer until
     * startAutoPlay or a new load clears it.
     */
    public void stopAutoPlay() {
        if (autoPlayHandler != null) {
            autoPlayHandler.removeMessages(0);
        }
        paused = true;
    }
}

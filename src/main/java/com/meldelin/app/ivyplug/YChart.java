/*
 * Draws the y-axis of a line chart and places the data points over an XChart. initUI rebuilds the
 * views in order. It passes the x labels to xView, computes the y range and six label strings in
 * setValues, adds xView to fill the layout with a column of y labels on its left, and appends one
 * point button per x label and two hidden bubbles to xView. onLayout reads the top and bottom y
 * labels' screen positions, maps each value to a pixel position between them, lays out and tags
 * the buttons, and hands their centers to xView.setRefresh. A click or showTip shows a point's
 * value in a bubble above or below it.
 */
package com.meldelin.app.ivyplug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldelin.app.ivyplug.tools.Utils;
import com.meldelin.creative.library.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于y轴显示的坐标
 * @ClassName: YChart
 * @Description: 用于y轴显示的坐标
 */
@SuppressLint({ "DrawAllocation", "UseSparseArrays" })
public class YChart extends RelativeLayout {
	private final String TAG = YChart.class.getSimpleName();
	/*Y轴的节点**/
	public static final int CHART_LOCATION = 100;
	/*y轴的值**/
	public static final int CHART_VALUE = 101;
	
	
	private Context mContext;
	// Holds the x labels as its first children, then one point button per label, then bubGroup and
	// bubGroupDown. onLayout and showTip rely on this order to find point i at index
	// xLabels.length + i.
	XChart xView;
	// A vertical column of y labels; child 0 shows the largest value and the last child shows the
	// smallest.
	LinearLayout yView;
	private String [] xLabels;
	// Holds one value per x label; a label whose index is past the end of this array gets no
	// visible point.
	private float[] values;
	private String[] yValues;
	/*Y轴的最大值**/
	private float yMax;
	/*Y轴的最小值**/
	private float yMin;
	/*Y轴的最大长度**/
	private float yMM;
	/*y轴的坐标**/
	private int[] locationMin;
	/*Y轴的坐标**/
	private int[] locationMax;
	// Half the side of each point button in pixels; 0 means unset, and getPointSize then uses 8dp.
	private int pointSize;
	
	// Centers of the visible points in chart coordinates, rebuilt on every onLayout.
	private List<int []> point = new ArrayList<int[]>();
	private LayoutInflater inflater ;
	
	/*y轴节点的个数**/
	private int yLablesCount = 6;
	/*判断是否运行OnLayout的flag**/
	private boolean flag;
	
	//点击下班下时显示的对话框
	/*
	 * ViewGroup bubGroup:加载上面的气泡，在X轴上方
	 * bubGroupDown:加载在下面的气泡，在X轴下方
	 * 根据所点击的点决定加载到上方还是下方
	 */
	ViewGroup bubGroup = null;
	ViewGroup bubGroupDown = null;
	
	/*保存数据的具体值和在X轴上面的对应的坐标*/
	private List<Map<Integer , Object>> list = new ArrayList<Map<Integer,Object>>();

	// Only creates the child views; nothing is added or shown until initUI runs.
	public YChart(Context context ){
		super(context,null);
        mContext = context;
        xView = new XChart(mContext);
        yView = new LinearLayout(mContext);
        inflater = LayoutInflater.from(mContext);
	}
	
	public YChart(Context context , AttributeSet attrs) {
		super(context, attrs);
        mContext = context;
        xView = new XChart(mContext);
        yView = new LinearLayout(mContext);
        inflater = LayoutInflater.from(mContext);
	}
	
	
	/**
	 * @Title:setXLables
	 * @Description:设置x轴的标注
	 * @param xLables x轴的标注
	 */
	public void setXLables(String[] xLables){
		// Kept because onLayout and showTip use its length to locate point buttons inside xView.
		xLabels=xLables;
		xView.setXLables(xLables);
		xView.scrollTo(0, 0);
	}
	
	/**
	 * @Title:setValues
	 * @Description:设置要显示的数据，暂不考虑有负数的情况
	 * @param newValues 数据数组
	 */
	public void setValues(float[] newValues){
		this.values=newValues;
		
		// The values are boxed into a list so that Collections.max and min can find the range; an
		// empty array makes them throw NoSuchElementException.
		List<Float> list = new ArrayList<Float>();
		for(float value : values){
			list.add(value);
		}
		
        yMax = Collections.max(list);
        yMin = Collections.min(list);
        // -1.0E-7f is the value that onLayout hides and getPointCount skips; when it is the
        // minimum, the axis starts at 0 instead.
        if(yMin == -1.0E-7f && yMin < 0){
        	yMin = 0;
        }
        yMM = yMax - yMin;
        // Step between the six labels; for values {2, 12} it is (12 - 2) / 5 = 2, giving labels
        // from 2 to 12.
        float yMargin = (yMax - yMin) / (yLablesCount - 1);
        
        // Filled from the top, so index 0 holds the largest label and matches yView's first child.
        yValues = new String[yLablesCount];
        // With a maximum of 0, the labels are fixed at 0.0 at the bottom up to 0.5 at the top.
        if(yMax == 0){
        	for(int i = 0 ; i<yLablesCount ; i++){
    			yValues[yLablesCount-i-1] = (i/10f) + "";
        	}
        }else{
        	// A step under 0.001, for example when every value is 5, is raised to 0.001 and yMax
        	// and yMM are recomputed. The labels then read 5.0 to 5.005 and yMM is 0.005 instead
        	// of 0.
        	if(yMargin < 0.001f){
        		yMargin = 0.001f;
                for(int i = 0 ; i<yLablesCount ; i++){
                	float yLable = yMin + i * yMargin;
        			yValues[yLablesCount-i-1] = String.valueOf((Math.round(yLable*1000) / 1000f));
                }
                yMax = yMin + (yLablesCount - 1) * yMargin;
                yMM = yMax - yMin;
        	}else{
                for(int i = 0 ; i<yLablesCount ; i++){
                	float yLable = yMin + i * yMargin;
                	 // Precision depends on size: below 1 keeps three decimals, 1 up to 10 keeps
                	 // one, and 10 or more keeps none. For {2, 12} the labels read 2.0, 4.0, 6.0,
                	 // 8.0, 10 and 12.
                	 if(yLable <= 0.1){
                		yValues[yLablesCount-i-1] = String.valueOf((Math.round(yLable*1000) / 1000f));
                	 }
                	 
           			if(yLable > 0.1 && yLable < 1){
           				yValues[yLablesCount-i-1] = String.valueOf((Math.round(yLable*1000) / 1000f));
           			}
           			
           			if(yLable >= 1 && yLable < 10){
           				yValues[yLablesCount-i-1] = String.valueOf((Math.round(yLable*10) / 10f));
           			}
           			
           			// Exactly 0 also matches the first branch but is overwritten here to read 0.
           			if(yLable >= 10 || yLable == 0){
               			yValues[yLablesCount-i-1] = String.valueOf(Math.round(yLable));
           			}

                }
        	}
        }
        
        try {
        	 int d1 = values.length;
        	 int d2 = xLabels.length;
         } catch (Exception e) {
   		  e.printStackTrace();
   	  }
	}
	
    public void snapToIndex(int index){
    	xView.snapToIndex(index);
    }
	/**
	 * @Title:initUI
	 * @Description:初始化界面
	 */
	protected void initUI(String[] xLables ,float[] values){
		
		// Allows onLayout to place points; before initUI, onLayout returns early.
		flag = true;

    	// Clearing all three containers makes initUI repeatable with new data.
    	xView.removeAllViews();
    	yView.removeAllViews();
        this.removeAllViews();
        
        
        int color=Color.argb(255, 7, 162, 141);
        xView.setStyle(color, 5);
        xView.setXLeftMargin(Utils.dip2Px(mContext, 50));
        
        // Puts the label children into xView before any point buttons are added, so the buttons
        // land at index xLabels.length + i.
        setXLables(xLables);
        setValues(values);//进入数据设置时要对yMax....赋值
        
        LayoutParams xGParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(xView, xGParams);
        
        
        //加载点击点时气泡显示的布局文件
        bubGroup = (ViewGroup) inflater.inflate(R.layout.chart_pop, null);
        bubGroupDown = (ViewGroup) inflater.inflate(R.layout.chart_pop_down, null);
        // Both bubbles start hidden; a click or showTip reveals one of them.
        bubGroupDown.setVisibility(View.INVISIBLE);
        bubGroup.setVisibility(View.INVISIBLE);
        
        yView.setOrientation(LinearLayout.VERTICAL);
        android.widget.LinearLayout.LayoutParams yItemParams = 
        		new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A weight of 1 on each label splits yView's height evenly among the six labels.
        yItemParams.weight = 1; 
        for(int i = 0 ; i < yLablesCount ; i++ ){
           TextView tv = new TextView(mContext);
           tv.setTextColor(Color.rgb(105, 105, 105));
           tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
           tv.setText(yValues[i]);
           yView.addView(tv, yItemParams);
        }
        LayoutParams yGParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Overlays the label column on the left edge of xView, which fills the whole layout.
        yGParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT , -1);
        yView.setPadding(Utils.dip2Px(mContext, 10), 0, 0, Utils.dip2Px(mContext, 10));
        this.addView(yView , yGParams);
        
        
        //每个数据点的按钮
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.point);
        // One button is created per x label, even for labels without a value; onLayout hides the
        // surplus.
        for(int i=0;i<xLables.length;i++){  
        	final Button cb = new Button(mContext);  
            cb.setText(i+"");
            cb.setClickable(true);  
            cb.setBackgroundDrawable(drawable);
        	cb.setGravity(Gravity.CENTER);
        	
        	cb.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
	                // onLayout sets this tag only for visible points that carry a value.
	                Map<Integer , Object> map = (Map<Integer, Object>) v.getTag();
	                int[] locations = (int[]) map.get(CHART_LOCATION);
	                float value = (Float) map.get(CHART_VALUE);
	
	                bubGroup.setVisibility(View.VISIBLE);
                	((TextView)bubGroup.findViewById(R.id.chartBub)).setText(value + "KWH");
                	((TextView)bubGroupDown.findViewById(R.id.chartBub)).setText(value + "KWH");
                	
                	// bubGroup's measured size is used to place both bubbles.
                	int h = bubGroup.getMeasuredHeight();
                	int w = bubGroup.getMeasuredWidth();
                	int d = Utils.dip2Px(mContext, 9);
                	// If the point is nearer the top than the bubble is tall, for example y 40
                	// with a 60 px bubble, the lower bubble hangs below it. Otherwise the upper
                	// bubble ends at the point, with its right edge d to the right of it.
                	if(locations[1] < h){
                    	bubGroupDown.layout(locations[0] - d,
                    				locations[1]
            			        , locations[0] + w - d,  
            			        locations[1] + h);
                    	bubGroupDown.setVisibility(View.VISIBLE);
                    	bubGroup.setVisibility(View.INVISIBLE);
                	}else{
                    	bubGroup.layout(locations[0] - w + d,
                    				locations[1] - h
			        				, locations[0] + d,  
			        				locations[1]);
                    	bubGroup.setVisibility(View.VISIBLE);
                    	bubGroupDown.setVisibility(View.INVISIBLE);
                	}
				}
			});
            xView.addView(cb);
        }  
        // Added after the buttons so the bubbles are drawn on top of them.
        xView.addView(bubGroup);
        xView.addView(bubGroupDown);
	}
	
    public void showTip(final int index){
    	// Posted to xView's queue, so the lookup runs later on the UI thread rather than inside
    	// the caller.
    	xView.post(new Runnable() {
			
			@Override
			public void run() {
				 View v;
			     // Returns when there are no labels or no child at the point index; getChildAt
			     // gives null for an index out of range.
			     if(xLabels == null || xView.getChildCount() < xLabels.length + index 
			    		 ||(v = xView.getChildAt(xLabels.length + index)) == null){
			    	 return;
			     }
			     Map<Integer , Object> map = (Map<Integer, Object>) v.getTag();
			     // A missing tag means the point is hidden or has not been laid out yet.
			     if(map == null){
			    	 return;
			     }
			     int[] locations = (int[]) map.get(CHART_LOCATION);

			     float value = (Float) map.get(CHART_VALUE);

			     bubGroup.setVisibility(View.VISIBLE);
			     ((TextView)bubGroup.findViewById(R.id.chartBub)).setText(value + "KWH");
			     ((TextView)bubGroupDown.findViewById(R.id.chartBub)).setText(value + "KWH");
			    	
			    int h = bubGroup.getMeasuredHeight();
                int w = bubGroup.getMeasuredWidth();
			    int d = Utils.dip2Px(mContext, 9);
			    if(locations[1] < h){
			    	bubGroupDown.layout(locations[0] - d,
			    			locations[1]
					        , locations[0] + w - d,  
					        locations[1] + h);
			    	bubGroupDown.setVisibility(View.VISIBLE);
			    	bubGroup.setVisibility(View.INVISIBLE);
			    }else{
			    	bubGroup.layout(locations[0] - w + d,
			    			locations[1] - h
					        , locations[0] + d,  
					        locations[1]);
			    	bubGroup.setVisibility(View.VISIBLE);
			    	bubGroupDown.setVisibility(View.INVISIBLE);
			    }
			}
		});

    }
    
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		 super.onLayout(changed, l, t, r, b);
	     int[] yPoint1 = new int[2];
	     int[] yPoint2 = new int[2];
	     // There is nothing to place until initUI has set flag and added the y labels.
	     if(!flag || yView == null || yView.getChildAt(0) == null){
	    	 return;
	     }
	     //x轴上y最小的坐标
	     yView.getChildAt(0).getLocationOnScreen(yPoint1);

	     // The top label's screen position becomes locationMax and the bottom label's becomes
	     // locationMin; only their y values are used.
	     yView.getChildAt(yView.getChildCount() - 1).getLocationOnScreen(yPoint2);
		 setYMin(yPoint2);
		 setYMax(yPoint1);
		 int yLocationMax = getYMax()[1];
		 int yLocationMin = getYMin()[1];
		 // Half a label's height, so points line up with label centers rather than label tops.
		 int d = yView.getChildAt(0).getHeight() / 2;
		 point.clear();
		 list.clear();
		 
         int[] chartP = new int[2];
         getLocationInWindow(chartP);
		if(bubGroup != null){
			bubGroup.setVisibility(View.INVISIBLE);
		}
		if(bubGroupDown != null){
			bubGroupDown.setVisibility(View.INVISIBLE);
		}
		// Reset before measuring, so x positions are read with no scroll offset.
		xView.scrollTo(0, 0);
         if(xLabels != null){
        	 int[] xPoint;
        	 TextView tv;
        	 int yLocation;
 			 int xLocation;
        	 for(int i = 0 ; i < xLabels.length ; i ++){
	             xPoint = new int[2];
	             xView.getChildAt(i).getLocationInWindow(xPoint);
	             //x轴上方对应点的值
	              tv = (TextView) xView.getChildAt(xLabels.length + i);
	              tv.setTextColor(Color.rgb(105, 105, 105));
	              // Labels beyond the last value get a hidden point; the pass goes on so setRefresh
	              // below is still reached for this layout.
	              if(i > values.length - 1){
	            	  tv.setVisibility(View.GONE);
	            	  continue;
	              }
	              //y轴对应的坐标
	              float dValue = (values[i] - yMin) / yMM;
	              // With yMax 0, every point sits at the bottom label.
	              if(yMax == 0){
	            	  yLocation = (int)(yLocationMin - yLocationMax + d);
	              }else{
                      // Linear mapping: with the top label at 100, the bottom at 600 and d 20, a
                      // value midway gives 0.5 * 500 + 20 = 270. yMax gives 20 and yMin gives 520.
                      yLocation = (int)((1 - dValue) * (yLocationMin - yLocationMax) + d);
	              }
	              // The center of x label i, converted from window to chart coordinates.
	              xLocation = xPoint[0] - chartP[0] + xView.getChildAt(i).getWidth() / 2;
	              int pw = getPointSize();
	              LogUtil.v(TAG, "y坐标： "+yLocation);
	              // Points holding -1.0E-7f are laid out but hidden, get no tag, and are left out
	              // of point and list.
	              if(values[i] == -1.0E-7f){
		              xView.getChildAt(xLabels.length + i).layout(
		            		  xLocation - pw, yLocation - pw, xLocation + pw, yLocation + pw);
		              xView.getChildAt(xLabels.length + i).setVisibility(View.GONE);
	              }else{
		              // A square of side 2 * pw centered on the point.
		              xView.getChildAt(xLabels.length + i).layout(
		            		  xLocation - pw, yLocation - pw, xLocation + pw, yLocation + pw);
		              
		              Map<Integer , Object> map = new HashMap<Integer, Object>();
		              map.put(CHART_LOCATION, new int[]{xLocation , yLocation});
		              map.put(CHART_VALUE, values[i]);
		              list.add(map);
		              xView.getChildAt(xLabels.length + i).setTag(map);
		              point.add(new int[]{xLocation , yLocation});
	              }
        	 }
        	 xView.setRefresh(point);
        	
         }

	}
	
	private void setYMin(int[] location){		
		locationMin = location;
	}
	
	private void setYMax(int[] location){
		locationMax = location;
	}
	
	public int[] getYMin(){
		return locationMin;
	}
	
	public int[] getYMax(){
		return locationMax;
	}
	
	// The 8dp default is computed on first use whenever the size is 0, so setting 0 restores it.
	public int getPointSize() {
		if(pointSize == 0){
			pointSize = Utils.dip2Px(mContext, 8);
		}
		return pointSize;
	}

	public void setPointSize(int pointSize) {
		this.pointSize = pointSize;
	}
	
    // Counts values other than -1.0E-7f; setValues must have been called first.
    public int getPointCount(){
    	int j = 0;
    	for(int i = 0 ; i < values.length ; i++){
    		if(values[i] != -1.0E-7f){
    			j++;
    		}
    	}
    	return j;
    }

}

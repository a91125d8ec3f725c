/*
 * Builds a mode check box plus seven day check boxes from R.layout.checkgroupview and sets them up
 * from R.styleable.customview attributes. One listener is shared by all seven day boxes. It
 * recolors every day label by its checked state and, once a Listener is registered, reports
 * whether all seven are checked. The mode lives in the tag of the mode box: getMode reads it,
 * setMode and setWeekOpen write it, and changing any day while it is 3 turns it into 2.
 */
package com.meldelin.app.ivyplug;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

public class CustomCheckGroup extends LinearLayout {

	private Context mContext;
	private LayoutInflater inflater;

	public CustomCheckGroup(Context context) {
		super(context);
		mContext = context;
		// Both constructors must set the context and inflater before initContent, which uses them
		// at once to read attributes and inflate the layout.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initContent(null);
	}

	public CustomCheckGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initContent(attrs);
	}

	/**
	 * Public so callers can reach the boxes directly. mode carries the alarm mode (1, 2 or 3) as
	 * its tag besides its checked state, and week1 to week7 match indexes 0 to 6 of the array
	 * given to setWeekOpen.
	 */
	public CheckBox mode;
	public CheckBox week1;
	public CheckBox week2;
	public CheckBox week3;
	public CheckBox week4;
	public CheckBox week5;
	public CheckBox week6;
	public CheckBox week7;

	/**
	 * Label color for unchecked days, read from attribute index 1; textSelectColor comes from
	 * index 2.
	 */
	private int textcolor;// 颜色 
	private int textSelectColor;

	/**
	 * Attribute indexes read here follow the customview styleable: 0 mode (default 1), 1 text
	 * color (default opaque white), 2 selected text color, and 3 to 9 the starting states of week1
	 * to week7 (default unchecked).
	 */
	private void initContent(AttributeSet attrs) {
		// 解析元素
		TypedArray mTypedArray = mContext.obtainStyledAttributes(attrs, R.styleable.customview);
		// With attachToRoot true the inflated views are added under this group, and inflate
		// returns this group, so parent is this view.
		ViewGroup parent = (ViewGroup) inflater.inflate(
				R.layout.checkgroupview, this, true);// 设置自定义的layout
		// 获取数据
		int alramMode = mTypedArray.getInt(0, 1);
		boolean week1Defalt = mTypedArray.getBoolean(3, false);
		boolean week2Defalt = mTypedArray.getBoolean(4, false);
		boolean week3Defalt = mTypedArray.getBoolean(5, false);
		boolean week4Defalt = mTypedArray.getBoolean(6, false);
		boolean week5Defalt = mTypedArray.getBoolean(7, false);
		boolean week6Defalt = mTypedArray.getBoolean(8, false);
		boolean week7Defalt = mTypedArray.getBoolean(9, false);
		int textdefColor = Color.argb(255, 255, 255, 255);
		textcolor = mTypedArray.getColor(1, textdefColor);
		int textselectdefColor = Color.argb(255, 243, 168, 60);
		textSelectColor = mTypedArray.getColor(2, textselectdefColor);
		// 获取声明的组件中的控件
		mode = (CheckBox) parent.findViewById(R.id.alarmSetWeek);// 这里要获取主容器中的控件
		week1 = (CheckBox) parent.findViewById(R.id.alarmSet1);
		week2 = (CheckBox) parent.findViewById(R.id.alarmSet2);
		week3 = (CheckBox) parent.findViewById(R.id.alarmSet3);
		week4 = (CheckBox) parent.findViewById(R.id.alarmSet4);
		week5 = (CheckBox) parent.findViewById(R.id.alarmSet5);
		week6 = (CheckBox) parent.findViewById(R.id.alarmSet6);
		week7 = (CheckBox) parent.findViewById(R.id.alarmSet7);

		// The listener is attached before the defaults are applied, so each default that checks a
		// box already runs it. At that point listener is still null, and a mode tag of 3 becomes
		// "2" when any day starts checked.
		week1.setOnCheckedChangeListener(onCheckChangeListener);
		week2.setOnCheckedChangeListener(onCheckChangeListener);
		week3.setOnCheckedChangeListener(onCheckChangeListener);
		week4.setOnCheckedChangeListener(onCheckChangeListener);
		week5.setOnCheckedChangeListener(onCheckChangeListener);
		week6.setOnCheckedChangeListener(onCheckChangeListener);
		week7.setOnCheckedChangeListener(onCheckChangeListener);
		// 控制主控件的 选中状态
		if (alramMode == 1) {
			// Mode 1 checks and enables the mode box, 2 only unchecks it and leaves its enabled
			// state alone, and any other value stores 3 and disables it.
			mode.setTag(1);
			mode.setChecked(true);
			mode.setEnabled(true);
		} else if (alramMode == 2) {
			mode.setTag(2);
			mode.setChecked(false);
		} else {
			mode.setTag(3);
			mode.setChecked(false);
			mode.setEnabled(false);
		}

		week1.setChecked(week1Defalt);
		week2.setChecked(week2Defalt);
		week3.setChecked(week3Defalt);
		week4.setChecked(week4Defalt);
		week5.setChecked(week5Defalt);
		week6.setChecked(week6Defalt);
		week7.setChecked(week7Defalt);

		// This pass runs after the listener calls above, so its colors are the ones shown at
		// startup.
		if (week1.isChecked()) {
			week1.setTextColor(textselectdefColor);
		} else {
			week1.setTextColor(textcolor);
		}
		if (week2.isChecked()) {
			week2.setTextColor(textselectdefColor);
		} else {
			week2.setTextColor(textcolor);
		}
		if (week3.isChecked()) {
			week3.setTextColor(textselectdefColor);
		} else {
			week3.setTextColor(textcolor);
		}

		if (week4.isChecked()) {
			week4.setTextColor(textselectdefColor);
		} else {
			week4.setTextColor(textcolor);
		}

		if (week5.isChecked()) {
			week5.setTextColor(textselectdefColor);
		} else {
			week5.setTextColor(textcolor);
		}

		if (week6.isChecked()) {
			week6.setTextColor(textselectdefColor);
		} else {
			week6.setTextColor(textcolor);
		}

		if (week7.isChecked()) {
			week7.setTextColor(textselectdefColor);
		} else {
			week7.setTextColor(textcolor);
		}
		mTypedArray.recycle();// TypedArray对象来自己进行回收
		
	}

	/**
	 * The tag may be an Integer (from initContent, setMode or setWeekOpen) or the String "2" (from
	 * the change listener). Going through toString lets both parse, while a non-numeric tag would
	 * throw NumberFormatException.
	 */
	public int getMode() {
		return Integer.parseInt(mode.getTag().toString());

	}

	/**
	 * Only the tag changes; the mode box keeps its checked and enabled states.
	 */
	public void setMode(int m) {
		mode.setTag(m);
	}

	public boolean isWeek1() {
		return week1.isChecked();

	}

	public boolean isWeek2() {
		return week2.isChecked();
	}

	public boolean isWeek3() {
		return week3.isChecked();

	}

	public boolean isWeek4() {
		return week4.isChecked();
	}

	public boolean isWeek5() {
		return week5.isChecked();
	}

	public boolean isWeek6() {
		return week6.isChecked();
	}

	public boolean isWeek7() {
		return week7.isChecked();
	}
	/**
	 * Fires only when a day box's state actually changes. It recolors all seven labels rather than
	 * just buttonView, so neither parameter is used.
	 */
	CompoundButton.OnCheckedChangeListener onCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Comparing text matches the Integer 3 stored elsewhere; the replacement is a String,
			// which getMode still parses as 2.
			if(mode.getTag().toString().equals("3")){
				mode.setTag("2");
			}
			if (week1.isChecked()) {
				week1.setTextColor(getResources().getColor(R.color.WITHE));
			} else {
				week1.setTextColor(textcolor);
			}
			if (week2.isChecked()) {
				week2.setTextColor(getResources().getColor(R.color.WITHE));
			} else {
				week2.setTextColor(textcolor);
			}
			if (week3.isChecked()) {
				week3.setTextColor(getResources().getColor(R.color.WITHE));
			} else {
				week3.setTextColor(textcolor);
			}

			if (week4.isChecked()) {
				week4.setTextColor(getResources().getColor(R.color.WITHE));
			} else {
				week4.setTextColor(textcolor);
			}

			if (week5.isChecked()) {
				week5.setTextColor(getResources().getColor(R.color.WITHE));
			} else {
				week5.setTextColor(textcolor);
			}

			if (week6.isChecked()) {
				week6.setTextColor(getResources().getColor(R.color.WITHE));
			} else {
				week6.setTextColor(textcolor);
			}

			if (week7.isChecked()) {
				week7.setTextColor(getResources().getColor(R.color.WITHE));
			} else {
				week7.setTextColor(textcolor);
			}
			// Example: checking the last unchecked day reports true, and unchecking any day
			// afterwards reports false.
			if (listener != null) {
				listener.onAllChecked(isAllChecked());
			}
		}
	};

	/**
	 * True only when all seven day boxes are checked; a single unchecked day makes it false.
	 */
	private boolean isAllChecked() {
		return week1.isChecked() && week2.isChecked() && week3.isChecked()
				&& week4.isChecked() && week5.isChecked() && week6.isChecked()
				&& week7.isChecked();
	}

	public interface Listener {
		void onAllChecked(boolean all);
	}

	/**
	 * Does nothing unless weeks has exactly seven entries. Each day whose state changes fires the
	 * shared listener, and any tag change that listener makes is then overwritten because modeFlag
	 * is stored after the days. Unlike initContent, it never changes whether the mode box is
	 * enabled.
	 */
	public void setWeekOpen(int modeFlag, boolean weeks[]) {
	  {
		if (weeks != null && weeks.length == 7) {
			week1.setChecked(weeks[0]);
			week2.setChecked(weeks[1]);
			week3.setChecked(weeks[2]);
			week4.setChecked(weeks[3]);
			week5.setChecked(weeks[4]);
			week6.setChecked(weeks[5]);
			week7.setChecked(weeks[6]);
			mode.setTag(modeFlag);
			// Only flag 1 checks the mode box; 2 and every other value uncheck it.
			if (modeFlag == 1) {
				mode.setChecked(true);
			} else if (modeFlag == 2) {
				mode.setChecked(false);
			} else {
				mode.setChecked(false);
			}
		}
	}

}
	/**
	 * Null until setLisener is called, and the change listener skips the callback while it is
	 * null.
	 */
	private Listener listener;

	public void setLisener(Listener listener) {
		this.listener = listener;
	}
  }

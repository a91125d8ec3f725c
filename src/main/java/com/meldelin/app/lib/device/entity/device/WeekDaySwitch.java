/*
 * Holds one on/off flag per day of the week and converts them to and from a seven-character binary
 * string. In that string Sunday is the leftmost character and Monday the rightmost, so as an
 * integer Monday is 1, Tuesday 2 and so on up to Sunday at 64. toString produces the string,
 * toDecimalismValue reads it as base 2, and both parse methods reverse it. toDisplayString turns
 * the flags into a label for every day, workdays, rest days, or a list of the chosen days.
 */
package com.meldelin.app.lib.device.entity.device;

import java.io.Serializable;

public class WeekDaySwitch implements Serializable {
    private static final long serialVersionUID = -5110629341218071986L;
    
    private boolean enableMonday;
    private boolean enableTuesday;
    private boolean enableWednesay;
    private boolean enableThursday;
    private boolean enableFriday;
    private boolean enableSaturday;
    private boolean enableSunday;
    
    public boolean isEnableMonday() {
        return enableMonday;
    }
    public void setEnableMonday(boolean enableMonday) {
        this.enableMonday = enableMonday;
    }
    public boolean isEnableTuesday() {
        return enableTuesday;
    }
    public void setEnableTuesday(boolean enableTuesday) {
        this.enableTuesday = enableTuesday;
    }
    public boolean isEnableWednesay() {
        return enableWednesay;
    }
    public void setEnableWednesay(boolean enableWednesay) {
        this.enableWednesay = enableWednesay;
    }
    public boolean isEnableThursday() {
        return enableThursday;
    }
    public void setEnableThursday(boolean enableThursday) {
        this.enableThursday = enableThursday;
    }
    public boolean isEnableFriday() {
        return enableFriday;
    }
    public void setEnableFriday(boolean enableFriday) {
        this.enableFriday = enableFriday;
    }
    public boolean isEnableSaturday() {
        return enableSaturday;
    }
    public void setEnableSaturday(boolean enableSaturday) {
        this.enableSaturday = enableSaturday;
    }
    public boolean isEnableSunday() {
        return enableSunday;
    }
    public void setEnableSunday(boolean enableSunday) {
        this.enableSunday = enableSunday;
    }

    /**
     * Reads the seven-character string as base 2, giving 0 to 127. For example Monday plus Friday
     * is "0010001", which is 17.
     */
    public int toDecimalismValue() {
        return Integer.parseInt(toString(),2);
    }
    
    /**
     * Expects 0 to 127 so the binary form has at most seven digits. For example 17 gives "10001",
     * which is padded to "0010001", setting Friday and Monday.
     */
    public static WeekDaySwitch parse(int decimalismValue) {
        int cover;
        StringBuffer binaryStr = new StringBuffer(Integer.toBinaryString(decimalismValue));
        WeekDaySwitch model = new WeekDaySwitch();
        cover = 7 - binaryStr.length();

        for(int i=0;i<cover;i++) {
            binaryStr.insert(0, '0');
        }
        
        char[] array = binaryStr.toString().toCharArray();
        // The last character is the lowest bit, which is Monday. Index 0 is the highest bit, which
        // is Sunday.
        model.enableMonday = ('1' == array[6]);
        model.enableTuesday = ('1' == array[5]);
        model.enableWednesay = ('1' == array[4]);
        model.enableThursday = ('1' == array[3]);
        model.enableFriday = ('1' == array[2]);
        model.enableSaturday = ('1' == array[1]);
        model.enableSunday = ('1' == array[0]);
        return model;
    }
    
    /**
     * Same layout as the integer form. A shorter string is left-padded with '0', so "11111"
     * becomes "0011111", which is Monday to Friday. Any character other than '1' counts as off.
     */
    public static WeekDaySwitch parse(String binaryString) {
        int cover;
        StringBuffer binaryStr = new StringBuffer(binaryString);
        WeekDaySwitch model = new WeekDaySwitch();
        cover = 7 - binaryStr.length();

        for(int i=0;i<cover;i++) {
            binaryStr.insert(0, '0');
        }
        
        char[] array = binaryStr.toString().toCharArray();
        model.enableMonday = ('1' == array[6]);
        model.enableTuesday = ('1' == array[5]);
        model.enableWednesay = ('1' == array[4]);
        model.enableThursday = ('1' == array[3]);
        model.enableFriday = ('1' == array[2]);
        model.enableSaturday = ('1' == array[1]);
        model.enableSunday = ('1' == array[0]);
        return model;
    }
    
    public String toDisplayString () {
        String result;
        String binaVal = toString();

        // No '0' in the string means all seven days are on.
        if (-1 == binaVal.indexOf('0')) {
            result = "每天";
        } else {
            // The first two characters are Sunday and Saturday, and the remaining five are Friday
            // down to Monday.
            String weekend = binaVal.substring(0, 2);
            String weekday = binaVal.substring(2);
            // Both weekend days off and all five weekdays on gives the workday label. The next
            // branch is the reverse case and gives the rest-day label.
            if (-1 == weekend.indexOf('1') && -1 == weekday.indexOf('0')) {
            	result = "工作日";
            } else if (-1 == weekday.indexOf('1') && -1 == weekend.indexOf('0')) {
            	result = "休息日";
            } else {
            	// Any other mix lists the enabled days from Monday to Sunday, separated by '、'.
            	// With no day enabled this yields an empty string.
            	StringBuffer sb = new StringBuffer();
            	if(isEnableMonday()) {
            		sb.append("周一").append('、');
            	}
            	if(isEnableTuesday()) {
            		sb.append("周二").append('、');
            	}
            	if(isEnableWednesay()) {
            		sb.append("周三").append('、');
            	}
            	if(isEnableThursday()) {
            		sb.append("周四").append('、');
            	}
            	if(isEnableFriday()) {
            		sb.append("周五").append('、');
            	}
            	if(isEnableSaturday()) {
            		sb.append("周六").append('、');
            	}
            	if(isEnableSunday()) {
            		sb.append("周日").append('、');
            	}
            	if(sb.length() > 0) {
            	    // 去掉后面无效的分隔符
            	    sb.deleteCharAt(sb.length()-1);
            	}
            	result = sb.toString();
            }
        }

        return result;
    }
    
    /**
     * Fixed order from Sunday to Monday, always seven characters. toDecimalismValue and both parse
     * methods depend on exactly this layout.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(enableSunday?'1':'0');
        
        sb.append(enableSaturday?'1':'0');
        sb.append(enableFriday?'1':'0');
        sb.append(enableThursday?'1':'0');
        sb.append(enableWednesay?'1':'0');
        sb.append(enableTuesday?'1':'0');
        sb.append(enableMonday?'1':'0');

        return sb.toString();
    }
}

package com.obrovik.enterprisestudy.app.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.util.regex.Pattern;

public class DisplayUtil {
	
	public static String joinWithSpaces(String s1, String s2, String s3) {
        StringBuffer sb = new StringBuffer();
        sb.append(s1).append(" ").append(s2).append(" ").append(s3);
        return sb.toString();
    }
	
	private static volatile boolean coreChecked;
    private static volatile boolean tallScreen;

    // 长边与短边之比不小于1.86时视为长屏，结果只计算一次
    public static boolean isTallScreen(Context context) {
        if (coreChecked) {
            return tallScreen;
        }

        coreChecked = true;
        tallScreen = false;

        if (Build.VERSION.SDK_INT < 21) return false;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display d = wm.getDefaultDisplay();
            Point realSize = new Point();
            d.getRealSize(realSize);

            float shortSide;
            int longSide;
            if (realSize.x < realSize.y) {
                shortSide = realSize.x;
                longSide = realSize.y;
            } else {
                shortSide = realSize.y;
                longSide = realSize.x;
            }

            if (longSide / shortSide >= 1.86f) {
                tallScreen = true;
            }
        }

        return tallScreen;
    }
    
    public static boolean hasSupplementaryChar(String s) {
        
        String regex = "[^\\u0000-\\uFFFF]";
        Pattern pattern = Pattern.compile(regex);
        
        if (pattern.matcher(s).find()){
                return true;//含有基本多文种平面以外的字符
        }
        return false;
    }  

}

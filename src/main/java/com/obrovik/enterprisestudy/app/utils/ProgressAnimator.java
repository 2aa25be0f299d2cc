/*
 * Maps a progress value from 0 to 100 onto three effects on views inside a container: one view's
 * alpha, one view's scale, and one view's left and right margins. setProgress clamps the value and
 * hands it to applyProgress, which skips most even values and then updates each effect whose view
 * id is not -999. Alpha and margins change only in the first and last quarters of the range; scale
 * changes in all four.
 */
package com.obrovik.enterprisestudy.app.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ProgressAnimator {

    private ViewGroup container;

    private int alphaViewId;

    private int scaleViewId;

    private float startScale;

    private float endScale;
    /**
     * 最大偏移量
     */
    private float maxOffset;

    /**
     * 进度, 0 ~ 100之间
     */
    private int progress;

    private int marginViewId;
    private float marginTop;
    private float marginBottom;

    /**
     * 根据进度更新透明度、缩放和边距
     */
    private void applyProgress(ViewGroup container, int progress, boolean isAlpha, boolean workInBackground, boolean isScale, boolean isMargin) {
        // A null container leaves every view unchanged.
        if (container == null) {
            return;
        }

        // 只在关键进度或奇数进度时刷新
        if (progress != 0 && progress != 25 && progress != 26 && progress != 50 && progress != 51
                && progress != 75 && progress != 76 && progress != 100 && progress % 2 == 0) {
            // Odd values always pass; an even value passes only if it is 0, 26, 50, 76 or 100, so
            // 10 is skipped while 11 and 26 are applied.
            return;
        }

        this.progress = progress;

        if (isAlpha) {
            // -999 switches an effect off; any other id is looked up inside container.
            if (alphaViewId != -999) {
                View alphaView = container.findViewById(alphaViewId);

                // Alpha falls from 24/25 at 1 to 0 at 25, and climbs from 1/25 at 76 to 1 at 100;
                // at 0 and from 26 to 75 it keeps its last value. For example, 13 gives 12/25 =
                // 0.48.
                if (progress > 0 && progress <= 25) {
                    int offset = 25 - progress;
                    alphaView.setAlpha(offset / 25.0F);
                }else if(progress > 75 && progress <= 100){
                    int offset = progress - 75;
                    alphaView.setAlpha(offset / 25.0F);
                }
            }
        }

        if (isScale) {
            // 缩放
            if (scaleViewId != -999) {
                ImageView scaleView = (ImageView) container.findViewById(scaleViewId);
                float padding;
                // 基准缩放
                float baseScale;
                // 最终缩放
                float finalScale;
                // padding rises from 0 to maxOffset across each of 0–25 and 26–50, and falls back
                // to 0 across each of 51–75 and 76–100; the base is endScale in the outer quarters
                // and startScale in the middle two.
                if (progress <= 25) {
                    padding = progress / 25.0F * maxOffset;
                    baseScale = endScale;
                } else if (progress > 25 && progress <= 50) {
                    padding = (progress - 25) / 25.0F * maxOffset;
                    baseScale = startScale;
                } else if (progress > 50 && progress <= 75) {
                    padding = (75 - progress) / 25.0F * maxOffset;
                    baseScale = startScale;
                } else {
                    padding = (100 - progress) / 25.0F * maxOffset;
                    baseScale = endScale;
                }

                // The result is relative to endScale, so at 0 and 100 the scale is exactly 1; with
                // endScale 2 and maxOffset 0.5, progress 25 gives (2 + 0.5*2)/2 = 1.5.
                finalScale = (baseScale + padding * 2) / endScale;

                scaleView.setScaleX(finalScale);
                scaleView.setScaleY(finalScale);
            }
        }

        if (isMargin) {
            // 修改边距
            if (marginViewId != -999) {
                View marginView = container.findViewById(marginViewId);
                // The cast requires RelativeLayout.LayoutParams, so the view's parent has to be a
                // RelativeLayout.
                RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) marginView.getLayoutParams();
                float padding;

                if (progress > 0 && progress <= 25) {
                    padding = (25 - progress) / 25.0F * maxOffset;
                } else if (progress > 75 && progress <= 100) {
                    padding = (progress - 75) / 25.0F * maxOffset;
                } else {
                    // At 0 and from 26 to 75 the margins stay as they were; this block comes last,
                    // so returning skips nothing else.
                    return;
                }

                // The left and right margins both equal padding, truncated to int; top and bottom
                // come from marginTop and marginBottom.
                viewParams.setMargins((int) padding, (int) marginTop, (int) padding, (int) marginBottom);
                marginView.setLayoutParams(viewParams);
            }
        }
    }

    /**
     * Values outside 0–100 are clamped, so 120 becomes 100 and -5 becomes 0, before being stored
     * and applied with every effect switched on.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if(progress > 100) {
            progress = 100;
        }

        this.progress = progress;
        applyProgress(this.container, progress, true, true, true, true);
    }

}

/*
 * Average and middle-element helpers over integer lists; both return 0 for an empty list.
 */
package com.taltevik.workorders.utils;

import java.util.List;

public class DataUtils {
    public static float getAverage(List<Integer> lstAverageValues) {
        float fResult = 0f;
        int iTotal = 0;
        if(!lstAverageValues.isEmpty()){
            for (int val : lstAverageValues) {
                iTotal += val;
            }
            // The cast comes before dividing, so [1, 2, 4] gives 2.33 rather than 2.
            fResult = (float) iTotal / lstAverageValues.size();
        }
        return fResult;
    }

    public static int getMedian(List<Integer> lstMedianValues) {
        int iResult = 0;
        int iPosValue = lstMedianValues.size()/2;
        if(!lstMedianValues.isEmpty()){
            // Takes index size/2 of the list in its given order, e.g. index 2 of four items.
            iResult = lstMedianValues.get(iPosValue);
        }
        return iResult;
    }
}

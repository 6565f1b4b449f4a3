// Stand-in for the chart library org.achartengine, which no registry here serves: only what this app calls.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/** How one series is drawn: line colour, point size and the value text beside each point. */
public class XYSeriesRenderer {
    private int color = Color.BLUE;
    private boolean displayChartValues;
    private float pointStrokeWidth = 6;
    private float chartValuesTextSize = 10;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }

    public void setDisplayChartValues(boolean display) {
        this.displayChartValues = display;
    }

    /** Every point is drawn as a circle, the one style there is. */
    public void setPointStyle(PointStyle style) {
    }

    public float getPointStrokeWidth() {
        return pointStrokeWidth;
    }

    public void setPointStrokeWidth(float width) {
        this.pointStrokeWidth = width;
    }

    public float getChartValuesTextSize() {
        return chartValuesTextSize;
    }

    public void setChartValuesTextSize(float size) {
        this.chartValuesTextSize = size;
    }

    /** The colour of the point at this value; subclasses may colour values apart. */
    public int getColorByYValue(double yValue) {
        return color;
    }

    /** The colour of the value text at this value; subclasses may colour values apart. */
    public int getChartValuesTextColor(double yValue) {
        return color;
    }
}

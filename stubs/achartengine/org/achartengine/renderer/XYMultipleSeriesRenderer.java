// Stand-in for the chart library org.achartengine, which no registry here serves: only what this app calls.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * How a whole chart is drawn: one renderer a series, colours, margins, Y range and X text labels.
 * There is no legend, zoom or pan, and only the text labels stand on the X axis.
 */
public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> renderers = new ArrayList<>();
    private final Map<Double, String> xTextLabels = new TreeMap<>();
    private boolean showGridX;
    private boolean applyBackgroundColor;
    private int backgroundColor = Color.BLACK;
    private int marginsColor = Color.BLACK;
    private int[] margins = {20, 30, 10, 20};
    /**
     * An unset axis limit reads as NaN here, while achartengine's getters give
     * MathHelper.NULL_VALUE, which is Double.MAX_VALUE.
     */
    private double xAxisMin = Double.NaN;
    private double yAxisMin = Double.NaN;
    private double yAxisMax = Double.NaN;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    /**
     * Gives the live list, unlike achartengine, which gives a SimpleSeriesRenderer array.
     */
    public List<XYSeriesRenderer> getSeriesRenderers() {
        return renderers;
    }

    public boolean isShowGridX() {
        return showGridX;
    }

    public void setShowGridX(boolean showGrid) {
        this.showGridX = showGrid;
    }

    /** Numeric X labels are not drawn, whatever the count: only the text labels are. */
    public void setXLabels(int xLabels) {
    }

    public void setXRoundedLabels(boolean rounded) {
    }

    public void setShowLegend(boolean showLegend) {
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        this.applyBackgroundColor = apply;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    public void setMarginsColor(int color) {
        this.marginsColor = color;
    }

    /** Top, left, bottom and right, in pixels. */
    public int[] getMargins() {
        return margins;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public double getXAxisMin() {
        return xAxisMin;
    }

    public void setXAxisMin(double min) {
        this.xAxisMin = min;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMin(double min) {
        this.yAxisMin = min;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public void setYAxisMax(double max) {
        this.yAxisMax = max;
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void clearXTextLabels() {
        xTextLabels.clear();
    }

    public Map<Double, String> getXTextLabels() {
        return xTextLabels;
    }
}

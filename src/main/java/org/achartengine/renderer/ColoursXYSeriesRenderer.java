/*
 * Extends the XY series renderer so points and their value labels take a warning colour when y
 * lies outside a min/max band. The band applies only while isUseColor is true; otherwise the two
 * colour lookups always return the normal point and text colours. Getters and setters expose each
 * colour and limit.
 */
package org.achartengine.renderer;

import android.graphics.Color;

public class ColoursXYSeriesRenderer extends XYSeriesRenderer {
	//warning color
	private int warningColor = Color.RED;

	//values above the max or below the min trigger the warning color
	private double warningMinValue = -100f;

	/**
	 * Only values strictly outside count: with the defaults -100 and 100, y = 100 keeps the normal
	 * colour and y = 100.5 gets the warning colour.
	 */
	private double warningMaxValue = 100f;
	
	//value text color
	private int chartValueTextColor = Color.WHITE;
	
	//point color
	private int pointColor = Color.GREEN;
	
	//whether the warning color is used
	private boolean isUseColor = false;

	@Override
	public int getColorByYValue(double yValue){
		if (isUseColor) {
			// The limits are not checked against each other; with min 10 and max 5, y = 7 exceeds
			// max and y = 3 is below min, so every value takes the warning colour.
			if(yValue > warningMaxValue ||  yValue < warningMinValue)
				return warningColor;
		}
		return pointColor;
	}
	
	@Override
	public int getChartValuesTextColor(double yValue){
		if (isUseColor) {
			// Same band test as for points, so a point and its label always change colour
			// together.
			if(yValue > warningMaxValue ||  yValue < warningMinValue)
				return warningColor;
		}
		return chartValueTextColor;
	}

	public int getWarningColor() {
		return warningColor;
	}

	public void setWarningColor(int warningColor) {
		this.warningColor = warningColor;
	}

	public boolean isUseColor() {
		return isUseColor;
	}

	public void setUseColor(boolean isUserColor) {
		this.isUseColor = isUserColor;
	}

	/**
	 * The float and double overloads write the same double field; a float is widened on
	 * assignment.
	 */
	public void setWarningMinValue(float warningMinValue) {
		this.warningMinValue = warningMinValue;
	}

	public double getWarningMinValue() {
		return warningMinValue;
	}

	public void setWarningMinValue(double warningMinValue) {
		this.warningMinValue = warningMinValue;
	}

	public double getWarningMaxValue() {
		return warningMaxValue;
	}

	public void setWarningMaxValue(double warningMaxValue) {
		this.warningMaxValue = warningMaxValue;
	}

	public void setWarningMaxValue(float warningMaxValue) {
		this.warningMaxValue = warningMaxValue;
	}

	public int getChartValueTextColor() {
		return chartValueTextColor;
	}

	public void setChartValueTextColor(int chartValueTextColor) {
		this.chartValueTextColor = chartValueTextColor;
	}

	public int getPointColor() {
		return pointColor;
	}

	public void setPointColor(int pointColor) {
		this.pointColor = pointColor;
	}
}

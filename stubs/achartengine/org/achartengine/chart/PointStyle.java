// Stand-in for the chart library org.achartengine, which no registry here serves: only what this app calls.
package org.achartengine.chart;

/** How a point of a line is marked; this stand-in draws every point as a circle. */
public enum PointStyle {
    /**
     * Only CIRCLE here, while achartengine also has X, TRIANGLE, SQUARE, DIAMOND and POINT.
     */
    CIRCLE
}

// Stand-in for the chart library org.achartengine, which no registry here serves: only what this app calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** One line of points, in the order they were added. */
public class XYSeries {
    private final List<double[]> points = new ArrayList<>();

    /** The title only names the series in a legend, which this stand-in does not draw. */
    public XYSeries(String title) {
    }

    public synchronized void add(double x, double y) {
        points.add(new double[]{x, y});
    }

    public synchronized void clear() {
        points.clear();
    }

    /** A copy of the points as {x, y} pairs. */
    public synchronized List<double[]> getPoints() {
        return new ArrayList<>(points);
    }
}

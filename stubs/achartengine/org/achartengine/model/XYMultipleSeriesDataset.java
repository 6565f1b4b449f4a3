// Stand-in for the chart library org.achartengine, which no registry here serves: only what this app calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** The series of one chart; series i is drawn with renderer i. */
public class XYMultipleSeriesDataset {
    private final List<XYSeries> series = new ArrayList<>();

    public void addSeries(XYSeries xySeries) {
        series.add(xySeries);
    }

    /**
     * Gives the live list, unlike achartengine, which gives an XYSeries array.
     */
    public List<XYSeries> getSeries() {
        return series;
    }
}

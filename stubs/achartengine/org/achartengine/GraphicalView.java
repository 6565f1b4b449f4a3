// Stand-in for the chart library org.achartengine, which no registry here serves: only what this app calls.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;
import java.util.Map;

/** A line chart: series i drawn with renderer i, the X text labels along the bottom. */
public class GraphicalView extends View {
    private static final float LABEL_SIZE = 18;
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    /** Draws the chart again with the data as it is now. */
    public void repaint() {
        postInvalidate();
    }

    /**
     * Draws no axes, numeric labels or legend, unlike achartengine's line chart: only the
     * background, the X text labels with optional grid lines, and the series lines with circle
     * points and value text.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int[] margins = renderer.getMargins();
        float left = margins[1];
        float top = margins[0];
        float right = getWidth() - margins[3];
        float bottom = getHeight() - margins[2] - LABEL_SIZE;
        if (renderer.isApplyBackgroundColor()) {
            canvas.drawColor(renderer.getMarginsColor());
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (XYSeries series : dataset.getSeries()) {
            for (double[] point : series.getPoints()) {
                minX = Math.min(minX, point[0]);
                maxX = Math.max(maxX, point[0]);
                minY = Math.min(minY, point[1]);
                maxY = Math.max(maxY, point[1]);
            }
        }
        if (minX > maxX) {
            return;
        }
        // X runs from the axis minimum where set, Y over the renderer's range where set; else the data's
        if (!Double.isNaN(renderer.getXAxisMin())) {
            minX = renderer.getXAxisMin();
        }
        if (!Double.isNaN(renderer.getYAxisMin())) {
            minY = renderer.getYAxisMin();
        }
        if (!Double.isNaN(renderer.getYAxisMax())) {
            maxY = renderer.getYAxisMax();
        }
        double scaleX = (right - left) / (maxX > minX ? maxX - minX : 1);
        double scaleY = (bottom - top) / (maxY > minY ? maxY - minY : 1);

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(LABEL_SIZE);
        paint.setColor(Color.LTGRAY);
        for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
            float x = (float) (left + (label.getKey() - minX) * scaleX);
            if (renderer.isShowGridX()) {
                canvas.drawLine(x, top, x, bottom, paint);
            }
            canvas.drawText(label.getValue(), x, bottom + LABEL_SIZE, paint);
        }

        List<XYSeries> allSeries = dataset.getSeries();
        List<XYSeriesRenderer> renderers = renderer.getSeriesRenderers();
        for (int i = 0; i < allSeries.size() && i < renderers.size(); i++) {
            XYSeriesRenderer seriesRenderer = renderers.get(i);
            List<double[]> points = allSeries.get(i).getPoints();
            paint.setStrokeWidth(2);
            paint.setColor(seriesRenderer.getColor());
            for (int j = 1; j < points.size(); j++) {
                canvas.drawLine((float) (left + (points.get(j - 1)[0] - minX) * scaleX),
                        (float) (bottom - (points.get(j - 1)[1] - minY) * scaleY),
                        (float) (left + (points.get(j)[0] - minX) * scaleX),
                        (float) (bottom - (points.get(j)[1] - minY) * scaleY), paint);
            }
            paint.setTextSize(seriesRenderer.getChartValuesTextSize());
            for (double[] point : points) {
                float x = (float) (left + (point[0] - minX) * scaleX);
                float y = (float) (bottom - (point[1] - minY) * scaleY);
                paint.setColor(seriesRenderer.getColorByYValue(point[1]));
                canvas.drawCircle(x, y, seriesRenderer.getPointStrokeWidth() / 2, paint);
                if (seriesRenderer.isDisplayChartValues()) {
                    paint.setColor(seriesRenderer.getChartValuesTextColor(point[1]));
                    String value = point[1] == Math.rint(point[1]) ? String.valueOf((long) point[1]) : String.valueOf(point[1]);
                    canvas.drawText(value, x, y - seriesRenderer.getPointStrokeWidth(), paint);
                }
            }
        }
    }
}

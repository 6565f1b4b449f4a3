/*
 * Builds a three-line AChartEngine chart with green, red and yellow series that share one renderer
 * and one GraphicalView. init creates the dataset, the three styled series renderers and the view,
 * once. update refills all three series from parallel lists, resets the three x-axis time labels
 * and repaints. Unlike AchartView.update, this update does not set y-axis bounds; max and min are
 * only logged. getView returns the view so it can be placed in a layout.
 */
package com.newland.edu.nbiot.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.newland.edu.nbiot.R;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.ColoursXYSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class SignalView {
    
    XYMultipleSeriesRenderer renderer;
    GraphicalView view;
    Context context;
    ColoursXYSeriesRenderer seriesRenderer1;
    ColoursXYSeriesRenderer seriesRenderer2;
    ColoursXYSeriesRenderer seriesRenderer3;
    XYSeries series1;
    XYSeries series2;
    XYSeries series3;
    
    XYMultipleSeriesDataset dataset;
    
    public SignalView(Context context) {
        super();
        this.context = context;
        init();
    }
    
    public void init() {
        
        // Each series is seeded with one point at (0,0), so the chart can draw before update has
        // run.
        series1 = new XYSeries("");
        series1.add(0, 0);
        series2 = new XYSeries("");
        series2.add(0, 0);
        series3 = new XYSeries("");
        series3.add(0, 0);
        dataset = new XYMultipleSeriesDataset();
        // Series are matched to renderers by position, so this order must match the order of the
        // addSeriesRenderer calls below. Swapping either order changes which line gets which
        // colour.
        dataset.addSeries(series1);
        dataset.addSeries(series2);
        dataset.addSeries(series3);
        
        renderer = new XYMultipleSeriesRenderer();
        seriesRenderer1 = new ColoursXYSeriesRenderer();
        seriesRenderer1.setDisplayChartValues(true);// 设置是否展示数值标签
        seriesRenderer1.setPointStyle(PointStyle.CIRCLE);// 折线点的样式
        seriesRenderer1.setPointStrokeWidth(10);// 折线点的大小
        seriesRenderer1.setPointColor(Color.GREEN);// 折线点的颜色
        seriesRenderer1.setUseColor(false);
        seriesRenderer1.setChartValuesTextSize(20);// 折线点所标注的数值的大小
        seriesRenderer1.setColor(Color.GREEN);// 折线的颜色
        
        seriesRenderer2 = new ColoursXYSeriesRenderer();
        seriesRenderer2.setDisplayChartValues(true);// 设置是否展示数值标签
        seriesRenderer2.setPointStyle(PointStyle.CIRCLE);// 折线点的样式
        seriesRenderer2.setPointStrokeWidth(10);// 折线点的大小
        seriesRenderer2.setPointColor(Color.RED);// 折线点的颜色
        seriesRenderer2.setUseColor(false);
        seriesRenderer2.setChartValuesTextSize(20);// 折线点所标注的数值的大小
        seriesRenderer2.setColor(Color.RED);// 折线的颜色
        
        // The three renderers differ only in colour, which is the only visual cue that tells the
        // three lines apart, since the legend is hidden.
        seriesRenderer3 = new ColoursXYSeriesRenderer();
        seriesRenderer3.setDisplayChartValues(true);// 设置是否展示数值标签
        seriesRenderer3.setPointStyle(PointStyle.CIRCLE);// 折线点的样式
        seriesRenderer3.setPointStrokeWidth(10);// 折线点的大小
        seriesRenderer3.setPointColor(Color.YELLOW);// 折线点的颜色
        seriesRenderer3.setUseColor(false);
        seriesRenderer3.setChartValuesTextSize(20);// 折线点所标注的数值的大小
        seriesRenderer3.setColor(Color.YELLOW);// 折线的颜色
        
        
        renderer.addSeriesRenderer(seriesRenderer1);
        renderer.addSeriesRenderer(seriesRenderer2);
        renderer.addSeriesRenderer(seriesRenderer3);
        renderer.setXLabels(0); // 不显示默认的x轴标签，使用addXTextLabel添加的文本标签
        renderer.setShowGridX(true);// 显示网格
        renderer.setApplyBackgroundColor(true); // 是否为背景图配色
        // The next line replaces this transparent value, so the background ends up in the achart
        // colour resource.
        renderer.setBackgroundColor(Color.TRANSPARENT);// 透明色
        // The margin colour is set to the same resource, so the plot area and its border look like
        // one surface.
        renderer.setBackgroundColor(ContextCompat.getColor(context, R.color.achart));
        renderer.setMarginsColor(ContextCompat.getColor(context, R.color.achart));
        renderer.setShowLegend(false);// 不显示图例
        renderer.setMargins(new int[] {15, 50, 15, 50});
        renderer.setXAxisMin(0);
        renderer.setPanEnabled(false, false);// x轴和y轴都不可拖动
        
        
        view = ChartFactory.getLineChartView(context, dataset, renderer);
    }
    
    /**
     * The loop length comes from data1 alone, so data2 and data3 must have at least as many
     * entries or get throws IndexOutOfBoundsException. Point i of every series is drawn at x = i,
     * which lines the three readings up by index. The y-range is not set here; max and min only
     * reach the log.
     */
    public void update (ArrayList<Integer> data1,ArrayList<Integer>
            data2,ArrayList<Integer>
                    data3,ArrayList<String> datastimes,int max,int min){
        
        // All three series are emptied before refilling, so points from earlier calls are not left
        // on the chart.
        series1.clear();
        series2.clear();
        series3.clear();
        Log.e("m", "max"+max+"/min"+min);
        for (int i = 0; i < data1.size(); i++) {
            series1.add(i, data1.get(i));
            series2.add(i, data2.get(i));
            series3.add(i, data3.get(i));
        }
        
        renderer.clearXTextLabels();
        // datastimes must not be empty. With 5 times, labels land at indices 0, 2 and 4, matching
        // the x positions of the points when the lists have the same length.
        renderer.addXTextLabel(0, datastimes.get(0));
        renderer.addXTextLabel(datastimes.size() / 2, datastimes.get(datastimes.size() / 2));
        renderer.addXTextLabel(datastimes.size() - 1,
                datastimes.get(datastimes.size() - 1));
        renderer.setXRoundedLabels(true);
        // Nothing changed above is drawn until this repaint.
        view.repaint();
    }
    
    public View getView() {
        
        return view;
    }
}

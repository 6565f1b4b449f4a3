/*
 * Builds a single-line AChartEngine line chart with green points and value labels. The chart is
 * tied to one dataset and one renderer, which are created once in init. update refills the same
 * series, recomputes the y-range and the text labels on the x-axis, and then repaints. getView
 * returns the GraphicalView so it can be added to a layout. Because update works on the objects
 * that init created, it depends on the constructor having run init first.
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

public class AchartView {
    
    XYMultipleSeriesRenderer renderer;
    GraphicalView view;
    Context context;
    ColoursXYSeriesRenderer seriesRenderer;
    XYSeries series;
    XYMultipleSeriesDataset dataset;
    
    public AchartView(Context context) {
        super();
        this.context = context;
        init();
    }
    
    public void init() {
        
        series = new XYSeries("");
        // The series starts with one point at (0,0), so the chart has data to draw before the
        // first update.
        series.add(0, 0);
        dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(series);
        
        renderer = new XYMultipleSeriesRenderer();
        seriesRenderer = new ColoursXYSeriesRenderer();
        seriesRenderer.setDisplayChartValues(true);// 设置是否展示数值标签
        seriesRenderer.setPointStyle(PointStyle.CIRCLE);// 折线点的样式
        seriesRenderer.setPointStrokeWidth(10);// 折线点的大小
        seriesRenderer.setPointColor(Color.GREEN);// 折线点的颜色
        seriesRenderer.setUseColor(false);
        seriesRenderer.setChartValuesTextSize(20);// 折线点所标注的数值的大小
        seriesRenderer.setColor(Color.GREEN);// 折线的颜色
        renderer.addSeriesRenderer(seriesRenderer);
        
        renderer.setShowGridX(true);// 显示网格
        // With zero automatic x labels, the only labels on the x-axis are the three text labels
        // that update adds.
        renderer.setXLabels(0); // 不显示默认的x轴标签，使用addXTextLabel添加的文本标签
        
        renderer.setApplyBackgroundColor(true); // 是否为背景图配色
        renderer.setBackgroundColor(ContextCompat.getColor(context, R.color.achart));
        renderer.setMarginsColor(ContextCompat.getColor(context, R.color.achart));
        renderer.setShowLegend(false);// 不显示图例
        renderer.setMargins(new int[] {15, 50, 15, 50});
        renderer.setXAxisMin(0);
        renderer.setPanEnabled(false, false);// x轴和y轴都不可拖动
        
        
        view = ChartFactory.getLineChartView(context, dataset, renderer);
    }
    
    /**
     * Each list index becomes the x value, and the y-range is padded by 2 on each side; for
     * example, max 30 and min 20 give an axis from 18 to 32. datastimes must not be empty, or
     * get(0) throws. Labels are placed by datastimes index while points use data index, so the two
     * lists are expected to line up.
     */
    public void update (ArrayList<Integer> data,ArrayList<String> datastimes,int max,int min){
        
        // Clearing first means the chart shows only the points from this call and drops those from
        // earlier calls.
        series.clear();
        Log.e("m", "max"+max+"/min"+min);
        int start=min-2;
        int t=max+2;
        renderer.setYAxisMin(start);
        renderer.setYAxisMax(t);
        for (int i = 0; i < data.size(); i++) {
            series.add(i, data.get(i));
        }
        
        renderer.clearXTextLabels();
        renderer.addXTextLabel(0, datastimes.get(0));
        // The middle label uses integer division: with 7 times, labels go at indices 0, 3 and 6;
        // with 1 time, all three go at index 0.
        renderer.addXTextLabel(datastimes.size() / 2, datastimes.get(datastimes.size() / 2));
        renderer.addXTextLabel(datastimes.size() - 1,
                datastimes.get(datastimes.size() - 1));
        // The chart is redrawn only here, so changes to the series and renderer do not appear
        // until this call.
        view.repaint();
    }
    
    public View getView() {
        
        return view;
    }
}

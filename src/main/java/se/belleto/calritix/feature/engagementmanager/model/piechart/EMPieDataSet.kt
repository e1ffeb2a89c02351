package se.belleto.calritix.feature.engagementmanager.model.piechart

import com.github.mikephil.charting.data.PieDataSet

/** The month's expense slices, each in its category's color; [foreGroundColor] is the color drawn over them. */
class EMPieDataSet(val foreGroundColor: Int, values: List<EMPieSlice>) : PieDataSet(values, "") {
    init {
        setColors(values.map { it.color })
    }
}

package app.resources;

import com.mitefen.R;

/**
 * Styleable arrays and attribute indexes under the names the code uses. Each field is R's own value,
 * so the indexes stay compile-time constants and the arrays are R's own.
 */
public final class GraphStyleable {
    private GraphStyleable() {
    }

    public static final int[] comparisonGraph = R.styleable.comparisonGraph;
    public static final int excellentColor = R.styleable.comparisonGraph_excellentColor;
    public static final int fairColor = R.styleable.comparisonGraph_fairColor;
    public static final int goodColor = R.styleable.comparisonGraph_goodColor;
    public static final int icon = R.styleable.comparisonGraph_icon;
    public static final int labelTextSize = R.styleable.comparisonGraph_labelTextSize;
    public static final int lowColor = R.styleable.comparisonGraph_lowColor;
    public static final int primaryColor = R.styleable.comparisonGraph_primaryColor;
    public static final int scoreTextSize = R.styleable.comparisonGraph_scoreTextSize;
    public static final int shadowColor = R.styleable.comparisonGraph_shadowColor;
    public static final int summaryTextSize = R.styleable.comparisonGraph_summaryTextSize;
    public static final int veryGoodColor = R.styleable.comparisonGraph_veryGoodColor;
}

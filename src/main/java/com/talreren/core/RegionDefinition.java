package com.talreren.core;

/**
 *
 * @brief	The RegionDefinition class defines a region.
 * <br>
 */
public class RegionDefinition {

    /**
	 * the start x-coordinate of the region. If regionMeasuredByPercentage is 1, the range is [0..100], otherwise the unit is pixel.
	 */
    public int regionLeft;

    /**
	 * the start y-coordinate of the region. If regionMeasuredByPercentage is 1, the range is [0..100], otherwise the unit is pixel.
	 */
    public int regionTop;

    /**
	 * the end x-coordinate of the region. If regionMeasuredByPercentage is 1, the range is [0..100], otherwise the unit is pixel.
	 */
    public int regionRight;

    /**
	 * the end y-coordinate of the region. If regionMeasuredByPercentage is 1, the range is [0..100], otherwise the unit is pixel.
	 */
    public int regionBottom;

    /**
	 * the unit of the four coordinate values, if this value is 1,it means the unit is percentage, if 0 means the unit is pixel.
	 */
    public int regionMeasuredByPercentage;

    /**
	 * the constructor of RegionDefinition class, which creates a region covering the full area, measured by percentage.
     */
    public RegionDefinition(){
        // Full area in percentage units: on a 640x480 image this spans (0,0) to (640,480).
        this(0,0,100,100,1);
    }
    
    /**
	 * the constructor of RegionDefinition class, you can set the values of the region.
	 * @param regionLeftParam The start x-coordinate of the region.
	 * @param regionTopParam The start y-coordinate of the region.
	 * @param regionRightParam The end x-coordinate of the region.
	 * @param regionBottomParam The end y-coordinate of the region.
	 * @param regionMeasuredByPercentageParam The unit of the four coordinate values. 1 means coordinate value is percentage:[0..100], 0 means pixel.
     */
    public RegionDefinition(int regionLeftParam,int regionTopParam,int regionRightParam,int regionBottomParam,int regionMeasuredByPercentageParam){
        // Values are stored as given, with no check that left <= right, top <= bottom, that
        // percentages lie in [0..100], or that the unit flag is 0 or 1.
        this.regionLeft=regionLeftParam;
        this.regionTop=regionTopParam;
        this.regionRight=regionRightParam;
        this.regionBottom=regionBottomParam;
        this.regionMeasuredByPercentage=regionMeasuredByPercentageParam;
    }

    @Override
    public String toString(){
        return "RegionDefinition{regionLeft="+regionLeft+", regionTop="+regionTop+", regionRight="+regionRight+", regionBottom="+regionBottom+", regionMeasuredByPercentage="+regionMeasuredByPercentage+"}";
    }

}

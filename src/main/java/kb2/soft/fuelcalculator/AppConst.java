/*
 * Integer codes shared by Pref and Calc: unit codes that Calc compares against Pref's selected
 * units, and the indices 0 to 5 of Pref's six-slot arrays.
 */
package kb2.soft.fuelcalculator;

public class AppConst {

    /*Application preferences*/
    final static int UNIT_CONSUMPTION_L100KM = 0;
    final static int UNIT_CONSUMPTION_MPG_USA = 1;
    final static int UNIT_CONSUMPTION_MPG_UK = 2;
    final static int UNIT_CONSUMPTION_KML = 3;
    final static int UNIT_CONSUMPTION_ML = 4;
    final static int UNIT_CONSUMPTION_KWH100KM = 6;
    final static int UNIT_CONSUMPTION_KWH100MI = 5;
    final static int UNIT_CONSUMPTION_MPG_E = 7;

    final static int UNIT_MILEAGE_KM = 0;
    final static int UNIT_MILEAGE_MI = 1;

    final static int UNIT_VOLUME_L = 0;
    final static int UNIT_VOLUME_G_USA = 1;
    final static int UNIT_VOLUME_G_UK = 2;
    final static int UNIT_VOLUME_KWH = 3;

    final static int UNIT_ORDER_BEFORE = 0;
    final static int UNIT_ORDER_AFTER = 1;

    /**
     * Slot positions in Pref.units, values and methods; initUnits fills units at these indices.
     */
    final static int CONSUMPTION = 0;
    final static int TRIP_COST = 1;
    final static int MILEAGE = 2;
    final static int VOLUME = 3;
    final static int PRICE = 4;
    final static int COST = 5;


    /**
     * Six entries, as many as the target indices above.
     */
    final static int[] calcMethodCount = {
            4, 5, 4,
            4, 4, 4
    };


}

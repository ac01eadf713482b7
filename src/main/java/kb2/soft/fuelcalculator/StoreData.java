/*
 * A plain holder for one set of the unit, rounding, target and calculation-method settings that
 * Pref keeps in static fields.
 */
package kb2.soft.fuelcalculator;

public class StoreData {

    public int selectedUnitConsumption;
    public int selectedUnitMileage;
    public int selectedUnitVolume;
    public int selectedCostOrder;
    public String selectedUnitCost;
    public int selectedRound;
    public int selectedTarget;
    public int selectedCalcMethod;


    /**
     * Defaults match Pref's initial target (CONSUMPTION) and calculation method (1).
     */
    public StoreData() {
        selectedUnitConsumption = 0;
        selectedUnitMileage = 0;
        selectedUnitVolume = 0;
        selectedCostOrder = 0;
        selectedUnitCost = "";
        selectedRound = 0;
        selectedTarget = AppConst.CONSUMPTION;
        selectedCalcMethod = 1;
    }


    /**
     * Takes costOrder before the cost string, the same order as the fields.
     */
    public StoreData(int cons, int mileage, int volume, int costOrder, String cost, int round, int target, int method) {
        selectedUnitConsumption = cons;
        selectedUnitMileage = mileage;
        selectedUnitVolume = volume;
        selectedCostOrder = costOrder;
        selectedUnitCost = cost;
        selectedRound = round;
        selectedTarget = target;
        selectedCalcMethod = method;
    }

}

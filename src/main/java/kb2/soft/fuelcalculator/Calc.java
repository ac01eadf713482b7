/*
 * Solves one of consumption, volume and mileage from the other two, with every value in the units
 * held in Pref.selectedUnitConsumption, selectedUnitMileage and selectedUnitVolume, so Pref.read
 * must set those before any call. Each public method first tests seven unit triples whose units
 * already fit together and applies a one-line formula to the raw inputs. Any other triple is
 * routed through litres, kilometres and L/100km: the private converters normalise the inputs, the
 * value is solved there, and the result is turned back into the selected unit. Divisions by an
 * input are guarded, so a zero or negative divisor yields 0 rather than Infinity or NaN.
 */
package kb2.soft.fuelcalculator;

class Calc {


    /**
     * A US gallon is 3.785 L, so 10 gal becomes 37.85 L; any code other than L, US gallons or UK
     * gallons reaches the last branch, which treats the input as kWh and divides by 8.98, e.g.
     * 89.8 becomes 10.
     */
    private static float getVolumeInL(float volume) {
        if (Pref.selectedUnitVolume == AppConst.UNIT_VOLUME_L) return volume;
        if (Pref.selectedUnitVolume == AppConst.UNIT_VOLUME_G_USA)
            return (float) (volume * 3.785);
        if (Pref.selectedUnitVolume == AppConst.UNIT_VOLUME_G_UK)
            return (float) (volume * 4.546);
        else return (float) (volume / 8.98);
    }


    /**
     * Every code other than km is treated as miles: 100 mi becomes 160.9 km.
     */
    private static float getMileageInKM(float mileage) {
        if (Pref.selectedUnitMileage == AppConst.UNIT_MILEAGE_KM) return mileage;
        return (float) (mileage * 1.609);
    }


    /**
     * Normalises the selected consumption unit to L/100km. A zero or negative input returns 0, so
     * an empty field never yields Infinity. 235 and 282 convert US and UK MPG, e.g. 30 US mpg →
     * 235/30 ≈ 7.83 L/100km. 14.44882 is 8.98 × 1.609, and
     * MPGe counts 33.7 kWh per gallon equivalent, so 3370 is 33.7 × 100.
     */
    private static float getConsumptionInL100KM(float consumption) {
        if (Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_L100KM) return consumption;
        if (Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_MPG_USA)
            if (consumption > 0) return (235.0f / consumption);
            else return 0;
        if (Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_MPG_UK)
            if (consumption > 0) return (282.0f / consumption);
            else return 0;
        if (Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_KML)
            if (consumption > 0) return 100 / consumption;
            else return 0;
        // Miles per litre: 100 / 1.609 / m, e.g. 20 mi/L gives about 3.11 L/100km.
        if (Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_ML)
            if (consumption > 0) return (float) (100 / 1.609 / consumption);
            else return 0;
        // kWh per 100 mi is divided by 14.44882, e.g. 28.9 gives about 2 L/100km.
        if (Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_KWH100MI)
            if (consumption > 0) return (float) (consumption / 14.44882);
            else return 0;
        // kWh per 100 km is divided by 8.98, e.g. 17.96 gives 2 L/100km.
        if (Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_KWH100KM)
            if (consumption > 0) return (float) (consumption / 8.98);
            else return 0;
        else //UNIT_CONSUMPTION_MPG_E
            if (consumption > 0) return (float) (3370 / 14.44882 / consumption);
        else return 0;
    }


    /**
     * Shared by the direct L/km triple and by every fallback of getConsumptionFromMileageVolume:
     * 500 km on 40 L gives 100 × 40 / 500 = 8 L/100km; zero mileage gives 0.
     */
    private static float getConsumption_L100KM_KM_L(float mileage, float volume) {
        if (mileage > 0) return 100f * volume / mileage;
        else return 0;
    }


    /**
     * 500 km on 40 L gives 12.5 km/L; zero volume gives 0.
     */
    private static float getConsumption_KML_KM_L(float mileage, float volume) {
        if (volume > 0) return mileage / volume;
        else return 0;
    }


    /**
     * Serves both the US and the UK triple, because the ratio takes no account of unit, so the
     * gallon size comes only from what the caller passes: 300 mi on 10 gal gives 30 mpg.
     */
    private static float getConsumption_MPG_M_G(float mileage, float volume) {
        if (volume > 0) return mileage / volume;
        else return 0;
    }


    /**
     * Same ratio in miles per litre: 300 mi on 40 L gives 7.5.
     */
    private static float getConsumption_ML_MI_L(float mileage, float volume) {
        if (volume > 0) return mileage / volume;
        else return 0;
    }


    /**
     * Same formula as the L/100km solver with energy in place of litres: 170 kWh over 1000 km
     * gives 17 kWh/100km.
     */
    private static float getConsumption_KWH100KM_KWH_KM(float mileage, float volume) {
        if (mileage > 0) return 100f * volume / mileage;
        else return 0;
    }


    /**
     * Identical body; the distance counts as miles only because the caller picks this method for
     * the mile triple.
     */
    private static float getConsumption_KWH100MI_KWH_MI(float mileage, float volume) {
        if (mileage > 0) return 100f * volume / mileage;
        else return 0;
    }


    /**
     * Needs no guard since it only multiplies: 8 L/100km over 500 km gives 40 L; the volume
     * fallback reuses it.
     */
    private static float getVolume_L_L100KM_KM(float consumption, float mileage) {
        return consumption * mileage / 100f;
    }


    /**
     * 500 km at 12.5 km/L gives 40 L; zero consumption gives 0 instead of Infinity.
     */
    private static float getVolume_L_KML_KM(float consumption, float mileage) {
        if (consumption > 0) return mileage / consumption;
        else return 0;
    }


    private static float getVolume_L_ML_MI(float consumption, float mileage) {
        if (consumption > 0) return mileage / consumption;
        else return 0;
    }


    /**
     * Used for both US and UK gallons: 300 mi at 30 mpg gives 10 gal.
     */
    private static float getVolume_G_MPG_M(float consumption, float mileage) {
        if (consumption > 0) return mileage / consumption;
        else return 0;
    }


    private static float getVolume_KWH_KWH100KM_KM(float consumption, float mileage) {
        return consumption * mileage / 100f;
    }


    /**
     * Same body as the km version; only the caller's triple decides the distance unit.
     */
    private static float getVolume_KWH_KWH100MI_MI(float consumption, float mileage) {
        return consumption * mileage / 100f;
    }


    /**
     * 100 × 40 L / 8 L/100km gives 500 km; it is also the last step of the mileage fallback, where
     * a 0 from getConsumptionInL100KM ends as 0.
     */
    private static float getMileage_KM_L100KM_L(float consumption, float volume) {
        if (consumption > 0) return 100f * volume / consumption;
        else return 0;
    }


    /**
     * 12.5 km/L × 40 L gives 500 km; a product needs no zero guard.
     */
    private static float getMileage_KM_KML_L(float consumption, float volume) {
        return consumption * volume;
    }


    private static float getMileage_M_MPG_G(float consumption, float volume) {
        return consumption * volume;
    }


    private static float getMileage_MI_ML_L(float consumption, float volume) {
        return consumption * volume;
    }


    /**
     * 170 kWh at 17 kWh/100km gives 1000 km.
     */
    private static float getMileage_KM_KWH100KM_KWH(float consumption, float volume) {
        if (consumption > 0) return 100f * volume / consumption;
        else return 0;
    }


    private static float getMileage_MI_KWH100MI_KWH(float consumption, float volume) {
        if (consumption > 0) return 100f * volume / consumption;
        else return 0;
    }


    /**
     * Direct triples are tested first; each MPG triple requires the gallon that matches its MPG
     * kind and miles, so US mpg with UK gallons goes to the fallback.
     */
    public static float getConsumptionFromMileageVolume(float mileage, float volume) {

        if ((Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_L100KM) &&
                (Pref.selectedUnitVolume == AppConst.UNIT_VOLUME_L) &&
                (Pref.selectedUnitMileage == AppConst.UNIT_MILEAGE_KM)
                )
            return getConsumption_L100KM_KM_L(mileage, volume);

        else if ((Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_KML) &&
                (Pref.selectedUnitVolume == AppConst.UNIT_VOLUME_L) &&
                (Pref.selectedUnitMileage == AppConst.UNIT_MILEAGE_KM)
                )
            return getConsumption_KML_KM_L(mileage, volume);

        else if ((Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_MPG_UK) &&
                (Pref.selectedUnitVolume == AppConst.UNIT_VOLUME_G_UK) &&
                (Pref.selectedUnitMileage == AppConst.UNIT_MILEAGE_MI)
                )
            return getConsumption_MPG_M_G(mileage, volume);

        else if ((Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_MPG_USA) &&
                (Pref.selectedUnitVolume == AppConst.UNIT_VOLUME_G_USA) &&
                (Pref.selectedUnitMileage == AppConst.UNIT_MILEAGE_MI)
                )
            return getConsumption_MPG_M_G(mileage, volume);

        else if ((Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_ML) &&
                (Pref.selectedUnitVolume == AppConst.UNIT_VOLUME_L) &&
                (Pref.selectedUnitMileage == AppConst.UNIT_MILEAGE_MI)
                )
            return getConsumption_ML_MI_L(mileage, volume);

        else if ((Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_KWH100KM) &&
                (Pref.selectedUnitVolume == AppConst.UNIT_VOLUME_KWH) &&
                (Pref.selectedUnitMileage == AppConst.UNIT_MILEAGE_KM)
                )
            return getConsumption_KWH100KM_KWH_KM(mileage, volume);

        else if ((Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_KWH100MI) &&
                (Pref.selectedUnitVolume == AppConst.UNIT_VOLUME_KWH) &&
                (Pref.selectedUnitMileage == AppConst.UNIT_MILEAGE_MI)
                )
            return getConsumption_KWH100MI_KWH_MI(mileage, volume);

        else {  //если какой-нибудь такой попался, что еще не написано

            // Fallback: both inputs go to litres and km, consumption is solved in L/100km, then
            // turned into the selected unit by the inverse of getConsumptionInL100KM. E.g. US mpg
            // with km and litres: 482.8 km on 40 L gives about 8.29 L/100km, then 235 / 8.29 gives
            // about 28.4 mpg.
            float volume_l = getVolumeInL(volume);

            float mileage_km = getMileageInKM(mileage);

            float consumption = getConsumption_L100KM_KM_L(mileage_km, volume_l);

            if (Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_L100KM) return consumption;
            if (Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_MPG_USA)
                if (consumption > 0) return (235.0f / consumption);
                else return 0;
            if (Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_MPG_UK)
                if (consumption > 0) return (282.0f / consumption);
                else return 0;
            if (Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_KML)
                if (consumption > 0) return 100 / consumption;
                else return 0;
            if (Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_ML)
                if (consumption > 0) return (float) (100 / 1.609 / consumption);
                else return 0;
            // The kWh units multiply where getConsumptionInL100KM divides: 2 L/100km gives 28.9
            // kWh/100mi.
            if (Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_KWH100MI)
                if (consumption > 0) return (float) (consumption * 14.44882);
                else return 0;
            // 8 L/100km gives 71.84 kWh/100km.
            if (Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_KWH100KM)
                if (consumption > 0) return (float) (consumption * 8.98);
                else return 0;
            else //UNIT_CONSUMPTION_MPG_E
                if (consumption > 0) return (float) (3370 / 14.44882 / consumption);
                else return 0;
        }
    }


    /**
     * Same direct-triple dispatch as the consumption solver; here kWh per mile is tested before
     * kWh per km, and the order has no effect because no two triples overlap.
     */
    public static float getVolumeFromConsumptionMileage(float consumption, float mileage) {

        if ((Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_L100KM) &&
                (Pref.selectedUnitVolume == AppConst.UNIT_VOLUME_L) &&
                (Pref.selectedUnitMileage == AppConst.UNIT_MILEAGE_KM)
                )
            return getVolume_L_L100KM_KM(consumption, mileage);

        else if ((Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_KML) &&
                (Pref.selectedUnitVolume == AppConst.UNIT_VOLUME_L) &&
                (Pref.selectedUnitMileage == AppConst.UNIT_MILEAGE_KM)
                )
            return getVolume_L_KML_KM(consumption, mileage);

        else if ((Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_MPG_UK) &&
                (Pref.selectedUnitVolume == AppConst.UNIT_VOLUME_G_UK) &&
                (Pref.selectedUnitMileage == AppConst.UNIT_MILEAGE_MI)
                )
            return getVolume_G_MPG_M(consumption, mileage);

        else if ((Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_MPG_USA) &&
                (Pref.selectedUnitVolume == AppConst.UNIT_VOLUME_G_USA) &&
                (Pref.selectedUnitMileage == AppConst.UNIT_MILEAGE_MI)
                )
            return getVolume_G_MPG_M(consumption, mileage);

        else if ((Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_ML) &&
                (Pref.selectedUnitVolume == AppConst.UNIT_VOLUME_L) &&
                (Pref.selectedUnitMileage == AppConst.UNIT_MILEAGE_MI)
                )
            return getVolume_L_ML_MI(consumption, mileage);

        else if ((Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_KWH100MI) &&
                (Pref.selectedUnitVolume == AppConst.UNIT_VOLUME_KWH) &&
                (Pref.selectedUnitMileage == AppConst.UNIT_MILEAGE_MI)
                )
            return getVolume_KWH_KWH100MI_MI(consumption, mileage);

        else if ((Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_KWH100KM) &&
                (Pref.selectedUnitVolume == AppConst.UNIT_VOLUME_KWH) &&
                (Pref.selectedUnitMileage == AppConst.UNIT_MILEAGE_KM)
                )
            return getVolume_KWH_KWH100KM_KM(consumption, mileage);


        else {  //если какой-нибудь такой попался, что еще не написано

            // Fallback: consumption goes to L/100km and distance to km, the volume is solved in
            // litres, then divided by the gallon size or multiplied by 8.98 for kWh. E.g. 30 US
            // mpg over 100 km with US gallons: 235 / 30 ≈ 7.83 L/100km, which gives 7.83 L, and
            // 7.83 / 3.785 ≈ 2.07 gal.
            float consumption_l = getConsumptionInL100KM(consumption);

            float mileage_km = getMileageInKM(mileage);

            float volume = getVolume_L_L100KM_KM(consumption_l, mileage_km);

            if (Pref.selectedUnitVolume == AppConst.UNIT_VOLUME_L) return volume;
            if (Pref.selectedUnitVolume == AppConst.UNIT_VOLUME_G_USA)
                return (float) (volume / 3.785);
            if (Pref.selectedUnitVolume == AppConst.UNIT_VOLUME_G_UK)
                return (float) (volume / 4.546);
            else return (float) (volume * 8.98);
        }
    }


    /**
     * Seven direct triples mirror the other two solvers; every other combination goes through
     * litres and L/100km.
     */
    public static float getMileageFromConsumptionVolume(float consumption, float volume) {

        if ((Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_L100KM) &&
                (Pref.selectedUnitVolume == AppConst.UNIT_VOLUME_L) &&
                (Pref.selectedUnitMileage == AppConst.UNIT_MILEAGE_KM)
                )
            return getMileage_KM_L100KM_L(consumption, volume);

        else if ((Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_KML) &&
                (Pref.selectedUnitVolume == AppConst.UNIT_VOLUME_L) &&
                (Pref.selectedUnitMileage == AppConst.UNIT_MILEAGE_KM)
                )
            return getMileage_KM_KML_L(consumption, volume);

        else if ((Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_MPG_UK) &&
                (Pref.selectedUnitVolume == AppConst.UNIT_VOLUME_G_UK) &&
                (Pref.selectedUnitMileage == AppConst.UNIT_MILEAGE_MI)
                )
            return getMileage_M_MPG_G(consumption, volume);


        else if ((Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_MPG_USA) &&
                (Pref.selectedUnitVolume == AppConst.UNIT_VOLUME_G_USA) &&
                (Pref.selectedUnitMileage == AppConst.UNIT_MILEAGE_MI)
                )
            return getMileage_M_MPG_G(consumption, volume);

        else if ((Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_ML) &&
                (Pref.selectedUnitVolume == AppConst.UNIT_VOLUME_L) &&
                (Pref.selectedUnitMileage == AppConst.UNIT_MILEAGE_MI)
                )
            return getMileage_MI_ML_L(consumption, volume);


        else if ((Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_KWH100MI) &&
                (Pref.selectedUnitVolume == AppConst.UNIT_VOLUME_KWH) &&
                (Pref.selectedUnitMileage == AppConst.UNIT_MILEAGE_MI)
                )
            return getMileage_MI_KWH100MI_KWH(consumption, volume);
        else if ((Pref.selectedUnitConsumption == AppConst.UNIT_CONSUMPTION_KWH100KM) &&
                (Pref.selectedUnitVolume == AppConst.UNIT_VOLUME_KWH) &&
                (Pref.selectedUnitMileage == AppConst.UNIT_MILEAGE_KM)
                )
            return getMileage_KM_KWH100KM_KWH(consumption, volume);

        else {  //если какой-нибудь такой попался, что еще не написано

            // Fallback: volume goes to litres and consumption to L/100km, the distance is solved
            // in km and returned in miles for any code other than km. E.g. 8 L/100km with 10 US
            // gal: 37.85 L gives 473.1 km, or 473.1 / 1.609 ≈ 294 mi.
            float volume_l = getVolumeInL(volume);

            float consumption_l = getConsumptionInL100KM(consumption);

            float mileage_km = getMileage_KM_L100KM_L(consumption_l, volume_l);

            if (Pref.selectedUnitMileage == AppConst.UNIT_MILEAGE_KM) return mileage_km;
            else return (float) (mileage_km / 1.609);
        }
    }


}

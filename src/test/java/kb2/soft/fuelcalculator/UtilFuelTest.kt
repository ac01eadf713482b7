/*
 * Checks the unit conversions in UtilFuel, and the separate Calc and Pref path, with plain JUnit
 * and no Android runtime. units() sets the consumption, volume and mileage units on AppSett, and
 * the conversions follow them. As a result, every call uses whichever units were set last.
 * Expected values are rounded, which is why each check has a tolerance.
 */
package kb2.soft.fuelcalculator

import kb2.soft.fuelcalculator.units.UnitConsumption
import kb2.soft.fuelcalculator.units.UnitMileage
import kb2.soft.fuelcalculator.units.UnitVolume
import kb2.soft.fuelcalculator.units.UtilFuel
import org.junit.Assert.assertEquals
import org.junit.Test

class UtilFuelTest {
    private fun units(consumption: UnitConsumption, volume: UnitVolume, mileage: UnitMileage) {
        AppSett.consumptionUnit = consumption
        AppSett.volumeUnit = volume
        AppSett.mileageUnit = mileage
    }

    @Test
    fun everyUnitMixConvertsBackToItsInputs() {
        for (c in UnitConsumption.values()) for (v in UnitVolume.values()) for (m in UnitMileage.values()) {
            units(c, v, m)
            // Whatever the units, volume 40 and mileage 500 give a consumption that must convert
            // back to 40 and 500 within rounding.
            val consumption = UtilFuel.calcConsumptionFromVolumeMileage(40f, 500f)
            assertEquals("$c $v $m", 40f, UtilFuel.calcVolumeFromMileageConsumption(500f, consumption), 0.01f)
            assertEquals("$c $v $m", 500f, UtilFuel.calcMileageFromVolumeConsumption(40f, consumption), 0.1f)
        }
    }

    @Test
    fun fallbackConvertsThroughLitresAndKilometres() {
        units(UnitConsumption.MPG_USA, UnitVolume.L, UnitMileage.KM)
        // 100 km is 62.14 mi, which at 30 mpg takes 2.07 US gallons, about 7.84 L. That lies
        // within 0.01 of 7.83.
        assertEquals(7.83f, UtilFuel.calcVolumeFromMileageConsumption(100f, 30f), 0.01f)
        units(UnitConsumption.L100KM, UnitVolume.L, UnitMileage.MI)
        // 8 L/100km turns 40 L into 500 km, which is 310.7 mi.
        assertEquals(310.8f, UtilFuel.calcMileageFromVolumeConsumption(40f, 8f), 0.1f)
        units(UnitConsumption.KWH100MI, UnitVolume.KWH, UnitMileage.KM)
        // 44.9 kWh over 160.9 km is 44.9 kWh over 100 mi
        assertEquals(44.9f, UtilFuel.calcConsumptionFromVolumeMileage(44.9f, 160.9f), 0.05f)
        assertEquals(44.9f, UtilFuel.calcVolumeFromMileageConsumption(160.9f, 44.9f), 0.05f)
        // 30 MPGe is 33.7 kWh, or 3.75 L, over 30 mi
        units(UnitConsumption.MPGE, UnitVolume.L, UnitMileage.MI)
        assertEquals(3.75f, UtilFuel.calcVolumeFromMileageConsumption(30f, 30f), 0.01f)
        units(UnitConsumption.KPGE, UnitVolume.L, UnitMileage.KM)
        // The per-kilometre equivalent gives the same 3.75 L for 30 over 30 km.
        assertEquals(3.75f, UtilFuel.calcVolumeFromMileageConsumption(30f, 30f), 0.01f)
    }

    @Test
    fun calcFallbackConvertsEnergyUnitsThroughLitres() {
        // Calc reads its units from Pref, which are set here with AppConst codes.
        Pref.selectedUnitConsumption = AppConst.UNIT_CONSUMPTION_KWH100KM
        Pref.selectedUnitVolume = AppConst.UNIT_VOLUME_L
        Pref.selectedUnitMileage = AppConst.UNIT_MILEAGE_KM
        // 44.9 kWh per 100 km over 100 km is 44.9 kWh, counted as 5 L. In Calc, then, one litre
        // stands for 8.98 kWh.
        assertEquals(5f, Calc.getVolumeFromConsumptionMileage(44.9f, 100f), 0.01f)
        Pref.selectedUnitConsumption = AppConst.UNIT_CONSUMPTION_KWH100MI
        // 160.9 km is 100 mi, so the per-mile unit gives the same 5 L.
        assertEquals(5f, Calc.getVolumeFromConsumptionMileage(44.9f, 160.9f), 0.01f)
        Pref.selectedUnitConsumption = AppConst.UNIT_CONSUMPTION_L100KM
        Pref.selectedUnitVolume = AppConst.UNIT_VOLUME_KWH
        // The same ratio also runs in reverse: 5 L becomes 44.9 kWh.
        assertEquals(44.9f, Calc.getVolumeFromConsumptionMileage(5f, 100f), 0.01f)
        Pref.selectedUnitConsumption = AppConst.UNIT_CONSUMPTION_MPG_E
        Pref.selectedUnitVolume = AppConst.UNIT_VOLUME_L
        Pref.selectedUnitMileage = AppConst.UNIT_MILEAGE_MI
        // 30 mi on 3.75 L comes back as 30 MPGe, the inverse of the UtilFuel case above.
        assertEquals(30f, Calc.getConsumptionFromMileageVolume(30f, 3.75f), 0.05f)
    }

    @Test
    fun nonPositiveInputsGiveZero() {
        units(UnitConsumption.L100KM, UnitVolume.L, UnitMileage.KM)
        // A zero or negative input yields 0 instead of a division by zero or a negative result.
        assertEquals(0f, UtilFuel.calcConsumptionFromVolumeMileage(40f, 0f))
        assertEquals(0f, UtilFuel.calcVolumeFromMileageConsumption(-1f, 8f))
        assertEquals(0f, UtilFuel.calcMileageFromVolumeConsumption(40f, 0f))
        assertEquals(0f, UtilFuel.calcVolumeFromPriceCost(0f, 60f))
        assertEquals(0f, UtilFuel.calcPriceFromVolumeCost(0f, 60f))
        assertEquals(0f, UtilFuel.calcTripCostFromMileageCost(0f, 60f))
        assertEquals(0f, UtilFuel.calcMileageFromTripCostCost(0f, 60f))
    }
}

/*
 * Converts among the fuel calculator's mileage, volume and consumption units, and solves the
 * fill-up relation so that any one of volume, mileage and consumption can be found from the other
 * two. Each public calc method reads the current units from AppSett's consumptionUnit, volumeUnit
 * and mileageUnit on every call, so its inputs and its result are in whatever units are set at
 * that moment. When the three units form one of the matching pairs in the fast-path list, the
 * method computes directly in those units with the V100M (amount per 100 distance) or MV (distance
 * per amount) formulas. Otherwise it converts the inputs to litres, kilometres and L/100km, solves
 * there, and converts the result back to the target unit. Non-positive inputs yield 0 rather than
 * an error or NaN, and the price and cost helpers at the end use the same zero guard for their
 * divisors.
 */
package kb2.soft.fuelcalculator.units

import kb2.soft.fuelcalculator.AppSett

/**
 * Stateless singleton: every method is a pure function of its arguments and the current AppSett
 * unit fields, so it can be called from anywhere without setup beyond choosing units.
 */
object UtilFuel {

    // Group of consumption units that fits the given volume unit
    fun defineConsumptionTypeArray(volumeUnit: UnitVolume): Int {
        val i: Int
        // The when covers every UnitVolume value and assigns i in each branch, so adding a new
        // volume unit makes this fail to compile until it is mapped. L and both gallons give group
        // 0, KWH gives group 1, and KG and M3 give group 2.
        when (volumeUnit) {
            UnitVolume.L, UnitVolume.G_USA, UnitVolume.G_UK -> i = 0
            UnitVolume.KG, UnitVolume.M3 -> i = 2
            UnitVolume.KWH -> i = 1
        }
        return i
    }

    // Mileage
    private fun getMileageKm(value: Float, unit: UnitMileage): Float {
        var sum = value
        // Zero, negative and NaN-free non-positive distances all collapse to 0 before any unit
        // factor is applied, so callers never receive a negative kilometre value.
        if (sum <= 0) {
            sum = 0f
        } else {
            when (unit) {
                // TH is passed through unchanged, exactly like KM, so any TH distance is treated
                // as already being in the kilometre scale.
                UnitMileage.KM, UnitMileage.TH -> {}
                // Miles are scaled by 1.609; for example, 100 MI becomes 160.9 km.
                UnitMileage.MI -> sum *= 1.609f
            }
        }
        return sum
    }

    /**
     * This is the inverse of getMileageKm, with the same clamp to 0 for non-positive input. For
     * example, 160.9 km divided by 1.609 returns 100 for MI.
     */
    private fun getMileageFromKm(sumKm: Float, unit: UnitMileage): Float {
        var sum = sumKm
        if (sum <= 0) {
            sum = 0f
        } else {
            when (unit) {
                UnitMileage.KM, UnitMileage.TH -> {}
                UnitMileage.MI -> sum /= 1.609f
            }
        }
        return sum
    }

    // Volume
    private fun getVolumeL(value: Float, unit: UnitVolume): Float {
        var sum = value
        // Non-positive amounts are clamped to 0 so that the later divisions and multiplications
        // cannot produce negative litres.
        if (sum <= 0) {
            sum = 0f
        } else {
            when (unit) {
                // The gallon factors multiply into litres; for example, 2 G_USA gives 7.57 L, and
                // 2 G_UK gives 9.092 L.
                UnitVolume.G_USA -> sum *= 3.785f
                UnitVolume.G_UK -> sum *= 4.546f
                UnitVolume.L -> {}
                // KG and KWH are divided by their factors, while M3 is first multiplied by 0.7168
                // and then divided by 0.415. For example, 1 M3 becomes 0.7168 / 0.415 ≈ 1.727 L,
                // and 0.415 KG becomes 1 L.
                UnitVolume.KG -> sum /= 0.415f
                UnitVolume.KWH -> sum /= 8.98f
                UnitVolume.M3 -> sum = sum * 0.7168f / 0.415f
            }
        }
        return sum
    }

    /**
     * This mirrors getVolumeL with every factor inverted, so converting to litres and back returns
     * the input value apart from float rounding.
     */
    private fun getVolumeFromL(sumL: Float, unit: UnitVolume): Float {
        var sum = sumL
        if (sum <= 0) {
            sum = 0f
        } else {
            when (unit) {
                UnitVolume.G_USA -> sum /= 3.785f
                UnitVolume.G_UK -> sum /= 4.546f
                UnitVolume.L -> {}
                UnitVolume.KG -> sum *= 0.415f
                UnitVolume.KWH -> sum *= 8.98f
                // M3 reverses the getVolumeL step: 1.727 L × 0.415 / 0.7168 gives about 1 M3.
                UnitVolume.M3 -> sum = sum / 0.7168f * 0.415f
            }
        }
        return sum
    }

    // Consumption L/100km
    private fun getConsumptionL100KM(value: Float, unit: UnitConsumption): Float {
        var sum = value
        // A non-positive consumption skips the when and falls through to the final return, which
        // then yields 0.
        if (sum <= 0) {
            sum = 0f
        } else {
            when (unit) {
                // The reciprocal units use the form constant / value, and such a function is its
                // own inverse. That is why getConsumptionFromL100KM repeats exactly the same
                // expressions for these units. For example, MPG_USA 23.5 gives 235 / 23.5 = 10
                // L/100km, and 10 converts back to 23.5.
                UnitConsumption.KMPG_UK, UnitConsumption.THPG_UK -> return 453.758f / sum
                UnitConsumption.KMPG_USA, UnitConsumption.THPG_USA -> return 378.115f / sum
                // The per-100 units are linear in L/100km. KWH100KM is divided by 8.98, and the
                // per-mile variants are additionally divided by 1.609 to move from a per-100-mile
                // basis to a per-100-km basis.
                UnitConsumption.KWH100KM, UnitConsumption.KWH100TH -> return sum / 8.98f
                UnitConsumption.KWH100MI -> return (sum / 8.98f) / 1.609f
                // The integer literals 241, 100, 282 and 235 are promoted to Float by the
                // division, so these branches still return a Float.
                UnitConsumption.KMPKG, UnitConsumption.THPKG -> return 241 / sum
                UnitConsumption.KMPKWH, UnitConsumption.THPKWH -> return 11.13f / sum
                UnitConsumption.KMPM3, UnitConsumption.THPM3 -> return 139.5f / sum
                // KPGE and THPGE reuse the MPGE constant multiplied by 1.609. For example, a value
                // of 10 gives 233.23704 / 10 × 1.609 ≈ 37.53.
                UnitConsumption.KPGE, UnitConsumption.THPGE -> return 233.23704f / sum * 1.609f
                UnitConsumption.KG100KM, UnitConsumption.KG100TH -> return sum / 0.415f
                UnitConsumption.KG100MI -> return (sum / 0.415f) / 1.609f
                // L100TH is returned as is, in the same way that TH distances are treated as KM.
                UnitConsumption.L100KM, UnitConsumption.L100TH -> return sum
                UnitConsumption.KML, UnitConsumption.THL -> return 100 / sum
                UnitConsumption.ML -> return 62.150406f / sum
                UnitConsumption.M3100KM, UnitConsumption.M3100TH -> return sum / 0.7168f
                UnitConsumption.M3100MI -> return (sum / 0.7168f) / 1.609f
                UnitConsumption.MPKG -> return 149.78247f / sum
                UnitConsumption.MPGE -> return 233.23704f / sum
                UnitConsumption.MPKWH -> return 6.9173403f / sum
                UnitConsumption.MPM3 -> return 86.699814f / sum
                UnitConsumption.MPG_UK -> return 282 / sum
                UnitConsumption.MPG_USA -> return 235 / sum
            }
        }
        // This return is reached only for non-positive input, because every when branch returns
        // directly, so it always returns 0 here.
        return sum
    }

    /**
     * This is the inverse of getConsumptionL100KM. The linear units multiply where the other
     * method divides, and the reciprocal units keep the identical constant / value form.
     */
    private fun getConsumptionFromL100KM(sumL: Float, unit: UnitConsumption): Float {
        var sum = sumL
        if (sum <= 0) {
            sum = 0f
        } else {
            when (unit) {
                UnitConsumption.KMPG_UK, UnitConsumption.THPG_UK -> return 453.758f / sum
                UnitConsumption.KMPG_USA, UnitConsumption.THPG_USA -> return 378.115f / sum
                // The per-100 units scale up from L/100km. For example, 10 L/100km becomes 89.8
                // KWH100KM, and 10 × 8.98 × 1.609 ≈ 144.49 for KWH100MI.
                UnitConsumption.KWH100KM, UnitConsumption.KWH100TH -> return sum * 8.98f
                UnitConsumption.KWH100MI -> return sum * (8.98f * 1.609f)
                UnitConsumption.KMPKG, UnitConsumption.THPKG -> return 241 / sum
                UnitConsumption.KMPKWH, UnitConsumption.THPKWH -> return 11.13f / sum
                UnitConsumption.KMPM3, UnitConsumption.THPM3 -> return 139.5f / sum
                // The same expression appears in getConsumptionL100KM because 233.23704 × 1.609 /
                // value is its own inverse.
                UnitConsumption.KPGE, UnitConsumption.THPGE -> return 233.23704f / sum * 1.609f
                UnitConsumption.KG100KM, UnitConsumption.KG100TH -> return sum * 0.415f
                UnitConsumption.KG100MI -> return sum * (0.415f * 1.609f)
                UnitConsumption.L100KM, UnitConsumption.L100TH -> return sum
                UnitConsumption.KML, UnitConsumption.THL -> return 100 / sum
                UnitConsumption.ML -> return 62.150406f / sum
                // M3 per-100 units multiply by 0.7168 here, which reverses the division by 0.7168
                // in getConsumptionL100KM.
                UnitConsumption.M3100KM, UnitConsumption.M3100TH -> return sum * 0.7168f
                UnitConsumption.M3100MI -> return sum * (0.7168f * 1.609f)
                UnitConsumption.MPKG -> return 149.78247f / sum
                UnitConsumption.MPGE -> return 233.23704f / sum
                UnitConsumption.MPKWH -> return 6.9173403f / sum
                UnitConsumption.MPM3 -> return 86.699814f / sum
                UnitConsumption.MPG_UK -> return 282 / sum
                UnitConsumption.MPG_USA -> return 235 / sum
            }
        }
        // As in getConsumptionL100KM, this is reached only when the input was non-positive, so it
        // returns 0.
        return sum
    }

    // L100
    private object V100M {
        /**
         * This solves for an amount per 100 distance units. For example, 40 L over 500 km gives 40
         * × 100 / 500 = 8. A zero or negative distance returns 0 instead of dividing by zero.
         */
        fun getConsumption(mileage: Float, value: Float): Float {
            return if (mileage > 0) value * 100 / mileage else 0.0f
        }

        /**
         * This method has no guard of its own and relies on its callers having rejected
         * non-positive inputs. For example, 8 per 100 over 500 gives 40.
         */
        fun getVolume(consumption: Float, mileage: Float): Float {
            return mileage * consumption / 100
        }

        /**
         * This is the distance covered by an amount at a per-100 rate. For example, 40 at 8 per
         * 100 gives 500, and a non-positive rate returns 0.
         */
        fun getMileage(consumption: Float, value: Float): Float {
            return if (consumption > 0) value * 100 / consumption else 0.0f
        }

    }

    // KMl MPG
    private object MV {
        /**
         * This is distance per unit of amount. For example, 500 km on 40 L gives 12.5, and a
         * non-positive amount returns 0.
         */
        fun getConsumption(mileage: Float, value: Float): Float {
            return if (value > 0) mileage / value else 0.0f
        }

        /**
         * This is the product of a distance-per-amount rate and the amount, with no guard. For
         * example, 12.5 × 40 gives 500.
         */
        fun getMileage(consumption: Float, value: Float): Float {
            return consumption * value
        }

        /**
         * This is the amount needed for a distance at a distance-per-amount rate. For example, 500
         * / 12.5 gives 40, and a non-positive rate returns 0.
         */
        fun getVolume(consumption: Float, value: Float): Float {
            return if (consumption > 0) value / consumption else 0.0f
        }
    }


    /**
     * Returns consumption in AppSett.consumptionUnit, taking the volume in AppSett.volumeUnit and
     * the mileage in AppSett.mileageUnit.
     */
    fun calcConsumptionFromVolumeMileage(volume: Float, mileage: Float): Float {
        // Returning early for any non-positive input means no branch below can divide by zero.
        if (volume <= 0 || mileage <= 0) return 0f
        // Each branch tests one exact triple of consumption, volume and mileage units whose
        // consumption unit is already expressed in those volume and mileage units. Such triples
        // are solved directly, without conversion factors and therefore without their rounding.
        // The per-100 units use V100M, and the distance-per-amount units use MV. The triples are
        // mutually exclusive, so their order does not affect the result.
        if (AppSett.consumptionUnit == UnitConsumption.L100KM && AppSett.volumeUnit == UnitVolume.L && AppSett.mileageUnit == UnitMileage.KM) {
            return V100M.getConsumption(mileage, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.L100TH && AppSett.volumeUnit == UnitVolume.L && AppSett.mileageUnit == UnitMileage.TH) {
            return V100M.getConsumption(mileage, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.KML && AppSett.volumeUnit == UnitVolume.L && AppSett.mileageUnit == UnitMileage.KM) {
            return MV.getConsumption(mileage, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.ML && AppSett.volumeUnit == UnitVolume.L && AppSett.mileageUnit == UnitMileage.MI) {
            return MV.getConsumption(mileage, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.THL && AppSett.volumeUnit == UnitVolume.L && AppSett.mileageUnit == UnitMileage.TH) {
            return MV.getConsumption(mileage, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.KMPG_USA && AppSett.volumeUnit == UnitVolume.G_USA && AppSett.mileageUnit == UnitMileage.KM) {
            return MV.getConsumption(mileage, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.MPG_USA && AppSett.volumeUnit == UnitVolume.G_USA && AppSett.mileageUnit == UnitMileage.MI) {
            return MV.getConsumption(mileage, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.THPG_USA && AppSett.volumeUnit == UnitVolume.G_USA && AppSett.mileageUnit == UnitMileage.TH) {
            return MV.getConsumption(mileage, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.KMPG_UK && AppSett.volumeUnit == UnitVolume.G_UK && AppSett.mileageUnit == UnitMileage.KM) {
            return MV.getConsumption(mileage, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.MPG_UK && AppSett.volumeUnit == UnitVolume.G_UK && AppSett.mileageUnit == UnitMileage.MI) {
            return MV.getConsumption(mileage, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.THPG_UK && AppSett.volumeUnit == UnitVolume.G_UK && AppSett.mileageUnit == UnitMileage.TH) {
            return MV.getConsumption(mileage, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.KWH100KM && AppSett.volumeUnit == UnitVolume.KWH && AppSett.mileageUnit == UnitMileage.KM) {
            return V100M.getConsumption(mileage, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.KWH100MI && AppSett.volumeUnit == UnitVolume.KWH && AppSett.mileageUnit == UnitMileage.MI) {
            return V100M.getConsumption(mileage, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.KWH100TH && AppSett.volumeUnit == UnitVolume.KWH && AppSett.mileageUnit == UnitMileage.TH) {
            return V100M.getConsumption(mileage, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.KMPKWH && AppSett.volumeUnit == UnitVolume.KWH && AppSett.mileageUnit == UnitMileage.KM) {
            return MV.getConsumption(mileage, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.MPKWH && AppSett.volumeUnit == UnitVolume.KWH && AppSett.mileageUnit == UnitMileage.MI) {
            return MV.getConsumption(mileage, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.THPKWH && AppSett.volumeUnit == UnitVolume.KWH && AppSett.mileageUnit == UnitMileage.TH) {
            return MV.getConsumption(mileage, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.KG100KM && AppSett.volumeUnit == UnitVolume.KG && AppSett.mileageUnit == UnitMileage.KM) {
            return V100M.getConsumption(mileage, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.KG100MI && AppSett.volumeUnit == UnitVolume.KG && AppSett.mileageUnit == UnitMileage.MI) {
            return V100M.getConsumption(mileage, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.KG100TH && AppSett.volumeUnit == UnitVolume.KG && AppSett.mileageUnit == UnitMileage.TH) {
            return V100M.getConsumption(mileage, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.M3100KM && AppSett.volumeUnit == UnitVolume.M3 && AppSett.mileageUnit == UnitMileage.KM) {
            return V100M.getConsumption(mileage, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.M3100MI && AppSett.volumeUnit == UnitVolume.M3 && AppSett.mileageUnit == UnitMileage.MI) {
            return V100M.getConsumption(mileage, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.M3100TH && AppSett.volumeUnit == UnitVolume.M3 && AppSett.mileageUnit == UnitMileage.TH) {
            return V100M.getConsumption(mileage, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.KMPKG && AppSett.volumeUnit == UnitVolume.KG && AppSett.mileageUnit == UnitMileage.KM) {
            return MV.getConsumption(mileage, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.MPKG && AppSett.volumeUnit == UnitVolume.KG && AppSett.mileageUnit == UnitMileage.MI) {
            return MV.getConsumption(mileage, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.THPKG && AppSett.volumeUnit == UnitVolume.KG && AppSett.mileageUnit == UnitMileage.TH) {
            return MV.getConsumption(mileage, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.KMPM3 && AppSett.volumeUnit == UnitVolume.M3 && AppSett.mileageUnit == UnitMileage.KM) {
            return MV.getConsumption(mileage, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.MPM3 && AppSett.volumeUnit == UnitVolume.M3 && AppSett.mileageUnit == UnitMileage.MI) {
            return MV.getConsumption(mileage, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.THPM3 && AppSett.volumeUnit == UnitVolume.M3 && AppSett.mileageUnit == UnitMileage.TH) {
            return MV.getConsumption(mileage, volume)
        } else {
            // Any unit combination not listed above takes the general path: convert to litres and
            // km, solve in L/100km, then convert to the requested consumption unit. For example,
            // 10 G_USA and 100 MI with L100KM selected gives 37.85 L over 160.9 km, which is ≈
            // 23.52 L/100km.
            val volumeL = getVolumeL(volume, AppSett.volumeUnit)
            val mileageKm = getMileageKm(mileage, AppSett.mileageUnit)
            // V100M.getConsumption takes mileage first and volume second; swapping the two
            // arguments would silently invert the result.
            val consumptionL100KM = V100M.getConsumption(mileageKm, volumeL)
            return getConsumptionFromL100KM(
                consumptionL100KM,
                AppSett.consumptionUnit
            )
        }
    }

    /**
     * Returns the volume in AppSett.volumeUnit needed for the given mileage and consumption, both
     * taken in the currently selected units.
     */
    fun calcVolumeFromMileageConsumption(mileage: Float, consumption: Float): Float {
        // Non-positive consumption or mileage returns 0 immediately, which also protects
        // MV.getVolume and the reciprocal conversions from division by zero.
        if (consumption <= 0 || mileage <= 0) return 0f
        // These are the same exclusive unit triples as in calcConsumptionFromVolumeMileage, solved
        // directly with V100M.getVolume or MV.getVolume in the selected units.
        if (AppSett.consumptionUnit == UnitConsumption.L100KM && AppSett.volumeUnit == UnitVolume.L && AppSett.mileageUnit == UnitMileage.KM) {
            return V100M.getVolume(consumption, mileage)
        } else if (AppSett.consumptionUnit == UnitConsumption.L100TH && AppSett.volumeUnit == UnitVolume.L && AppSett.mileageUnit == UnitMileage.TH) {
            return V100M.getVolume(consumption, mileage)
        } else if (AppSett.consumptionUnit == UnitConsumption.KML && AppSett.volumeUnit == UnitVolume.L && AppSett.mileageUnit == UnitMileage.KM) {
            return MV.getVolume(consumption, mileage)
        } else if (AppSett.consumptionUnit == UnitConsumption.ML && AppSett.volumeUnit == UnitVolume.L && AppSett.mileageUnit == UnitMileage.MI) {
            return MV.getVolume(consumption, mileage)
        } else if (AppSett.consumptionUnit == UnitConsumption.THL && AppSett.volumeUnit == UnitVolume.L && AppSett.mileageUnit == UnitMileage.TH) {
            return MV.getVolume(consumption, mileage)
        } else if (AppSett.consumptionUnit == UnitConsumption.KMPG_USA && AppSett.volumeUnit == UnitVolume.G_USA && AppSett.mileageUnit == UnitMileage.KM) {
            return MV.getVolume(consumption, mileage)
        } else if (AppSett.consumptionUnit == UnitConsumption.MPG_USA && AppSett.volumeUnit == UnitVolume.G_USA && AppSett.mileageUnit == UnitMileage.MI) {
            return MV.getVolume(consumption, mileage)
        } else if (AppSett.consumptionUnit == UnitConsumption.THPG_USA && AppSett.volumeUnit == UnitVolume.G_USA && AppSett.mileageUnit == UnitMileage.TH) {
            return MV.getVolume(consumption, mileage)
        } else if (AppSett.consumptionUnit == UnitConsumption.KMPG_UK && AppSett.volumeUnit == UnitVolume.G_UK && AppSett.mileageUnit == UnitMileage.KM) {
            return MV.getVolume(consumption, mileage)
        } else if (AppSett.consumptionUnit == UnitConsumption.MPG_UK && AppSett.volumeUnit == UnitVolume.G_UK && AppSett.mileageUnit == UnitMileage.MI) {
            return MV.getVolume(consumption, mileage)
        } else if (AppSett.consumptionUnit == UnitConsumption.THPG_UK && AppSett.volumeUnit == UnitVolume.G_UK && AppSett.mileageUnit == UnitMileage.TH) {
            return MV.getVolume(consumption, mileage)
        } else if (AppSett.consumptionUnit == UnitConsumption.KWH100KM && AppSett.volumeUnit == UnitVolume.KWH && AppSett.mileageUnit == UnitMileage.KM) {
            return V100M.getVolume(consumption, mileage)
        } else if (AppSett.consumptionUnit == UnitConsumption.KWH100MI && AppSett.volumeUnit == UnitVolume.KWH && AppSett.mileageUnit == UnitMileage.MI) {
            return V100M.getVolume(consumption, mileage)
        } else if (AppSett.consumptionUnit == UnitConsumption.KWH100TH && AppSett.volumeUnit == UnitVolume.KWH && AppSett.mileageUnit == UnitMileage.TH) {
            return V100M.getVolume(consumption, mileage)
        } else if (AppSett.consumptionUnit == UnitConsumption.KMPKWH && AppSett.volumeUnit == UnitVolume.KWH && AppSett.mileageUnit == UnitMileage.KM) {
            return MV.getVolume(consumption, mileage)
        } else if (AppSett.consumptionUnit == UnitConsumption.MPKWH && AppSett.volumeUnit == UnitVolume.KWH && AppSett.mileageUnit == UnitMileage.MI) {
            return MV.getVolume(consumption, mileage)
        } else if (AppSett.consumptionUnit == UnitConsumption.THPKWH && AppSett.volumeUnit == UnitVolume.KWH && AppSett.mileageUnit == UnitMileage.TH) {
            return MV.getVolume(consumption, mileage)
        } else if (AppSett.consumptionUnit == UnitConsumption.KG100KM && AppSett.volumeUnit == UnitVolume.KG && AppSett.mileageUnit == UnitMileage.KM) {
            return V100M.getVolume(consumption, mileage)
        } else if (AppSett.consumptionUnit == UnitConsumption.KG100MI && AppSett.volumeUnit == UnitVolume.KG && AppSett.mileageUnit == UnitMileage.MI) {
            return V100M.getVolume(consumption, mileage)
        } else if (AppSett.consumptionUnit == UnitConsumption.KG100TH && AppSett.volumeUnit == UnitVolume.KG && AppSett.mileageUnit == UnitMileage.TH) {
            return V100M.getVolume(consumption, mileage)
        } else if (AppSett.consumptionUnit == UnitConsumption.M3100KM && AppSett.volumeUnit == UnitVolume.M3 && AppSett.mileageUnit == UnitMileage.KM) {
            return V100M.getVolume(consumption, mileage)
        } else if (AppSett.consumptionUnit == UnitConsumption.M3100MI && AppSett.volumeUnit == UnitVolume.M3 && AppSett.mileageUnit == UnitMileage.MI) {
            return V100M.getVolume(consumption, mileage)
        } else if (AppSett.consumptionUnit == UnitConsumption.M3100TH && AppSett.volumeUnit == UnitVolume.M3&& AppSett.mileageUnit == UnitMileage.TH) {
            return V100M.getVolume(consumption, mileage)
        } else if (AppSett.consumptionUnit == UnitConsumption.KMPKG && AppSett.volumeUnit == UnitVolume.KG&& AppSett.mileageUnit == UnitMileage.KM) {
            return MV.getVolume(consumption, mileage)
        } else if (AppSett.consumptionUnit == UnitConsumption.MPKG && AppSett.volumeUnit == UnitVolume.KG && AppSett.mileageUnit == UnitMileage.MI) {
            return MV.getVolume(consumption, mileage)
        } else if (AppSett.consumptionUnit == UnitConsumption.THPKG && AppSett.volumeUnit == UnitVolume.KG && AppSett.mileageUnit == UnitMileage.TH) {
            return MV.getVolume(consumption, mileage)
        } else if (AppSett.consumptionUnit == UnitConsumption.KMPM3 && AppSett.volumeUnit == UnitVolume.M3 && AppSett.mileageUnit == UnitMileage.KM) {
            return MV.getVolume(consumption, mileage)
        } else if (AppSett.consumptionUnit == UnitConsumption.MPM3 && AppSett.volumeUnit == UnitVolume.M3 && AppSett.mileageUnit == UnitMileage.MI) {
            return MV.getVolume(consumption, mileage)
        } else if (AppSett.consumptionUnit == UnitConsumption.THPM3 && AppSett.volumeUnit == UnitVolume.M3 && AppSett.mileageUnit == UnitMileage.TH) {
            return MV.getVolume(consumption, mileage)
        } else {
            // On the general path, consumption is converted to L/100km and mileage to km before
            // solving. For example, 8 L100KM over 100 MI gives 8 × 160.9 / 100 = 12.872 L, which
            // is returned unchanged when the volume unit is L.
            val consumptionL100KM = getConsumptionL100KM(consumption, AppSett.consumptionUnit)
            val mileageKm = getMileageKm(mileage, AppSett.mileageUnit)
            // The litre result is converted back into AppSett.volumeUnit, so callers always
            // receive the selected volume unit.
            return getVolumeFromL(V100M.getVolume(consumptionL100KM, mileageKm),AppSett.volumeUnit)
        }
    }

    /**
     * Returns the distance in AppSett.mileageUnit that the given volume covers at the given
     * consumption, with both inputs taken in the currently selected units.
     */
    fun calcMileageFromVolumeConsumption(volume: Float, consumption: Float): Float {
        // Rejecting non-positive inputs here is what makes the unguarded MV.getMileage in the
        // branches below safe from negative results.
        if (consumption <= 0 || volume <= 0) return 0f
        // These are the same exclusive unit triples as in the other two solvers. Each computes the
        // distance directly in the selected units with V100M.getMileage or MV.getMileage.
        if (AppSett.consumptionUnit == UnitConsumption.L100KM && AppSett.volumeUnit == UnitVolume.L && AppSett.mileageUnit == UnitMileage.KM) {
            return V100M.getMileage(consumption, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.L100TH && AppSett.volumeUnit == UnitVolume.L && AppSett.mileageUnit == UnitMileage.TH) {
            return V100M.getMileage(consumption, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.KML && AppSett.volumeUnit == UnitVolume.L && AppSett.mileageUnit == UnitMileage.KM) {
            return MV.getMileage(consumption, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.ML && AppSett.volumeUnit == UnitVolume.L && AppSett.mileageUnit == UnitMileage.MI) {
            return MV.getMileage(consumption, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.THL && AppSett.volumeUnit == UnitVolume.L && AppSett.mileageUnit == UnitMileage.TH) {
            return MV.getMileage(consumption, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.KMPG_USA && AppSett.volumeUnit == UnitVolume.G_USA && AppSett.mileageUnit == UnitMileage.KM) {
            return MV.getMileage(consumption, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.MPG_USA && AppSett.volumeUnit == UnitVolume.G_USA && AppSett.mileageUnit == UnitMileage.MI) {
            return MV.getMileage(consumption, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.THPG_USA && AppSett.volumeUnit == UnitVolume.G_USA && AppSett.mileageUnit == UnitMileage.TH) {
            return MV.getMileage(consumption, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.KMPG_UK && AppSett.volumeUnit == UnitVolume.G_UK && AppSett.mileageUnit == UnitMileage.KM) {
            return MV.getMileage(consumption, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.MPG_UK && AppSett.volumeUnit == UnitVolume.G_UK && AppSett.mileageUnit == UnitMileage.MI) {
            return MV.getMileage(consumption, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.THPG_UK && AppSett.volumeUnit == UnitVolume.G_UK && AppSett.mileageUnit == UnitMileage.TH) {
            return MV.getMileage(consumption, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.KWH100KM && AppSett.volumeUnit == UnitVolume.KWH && AppSett.mileageUnit == UnitMileage.KM) {
            return V100M.getMileage(consumption, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.KWH100MI && AppSett.volumeUnit == UnitVolume.KWH && AppSett.mileageUnit == UnitMileage.MI) {
            return V100M.getMileage(consumption, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.KWH100TH && AppSett.volumeUnit == UnitVolume.KWH && AppSett.mileageUnit == UnitMileage.TH) {
            return V100M.getMileage(consumption, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.KMPKWH && AppSett.volumeUnit == UnitVolume.KWH && AppSett.mileageUnit == UnitMileage.KM) {
            return MV.getMileage(consumption, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.MPKWH && AppSett.volumeUnit == UnitVolume.KWH && AppSett.mileageUnit == UnitMileage.MI) {
            return MV.getMileage(consumption, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.THPKWH && AppSett.volumeUnit == UnitVolume.KWH && AppSett.mileageUnit == UnitMileage.TH) {
            return MV.getMileage(consumption, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.KG100KM && AppSett.volumeUnit == UnitVolume.KG && AppSett.mileageUnit == UnitMileage.KM) {
            return V100M.getMileage(consumption, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.KG100MI && AppSett.volumeUnit == UnitVolume.KG && AppSett.mileageUnit == UnitMileage.MI) {
            return V100M.getMileage(consumption, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.KG100TH && AppSett.volumeUnit == UnitVolume.KG && AppSett.mileageUnit == UnitMileage.TH) {
            return V100M.getMileage(consumption, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.M3100KM && AppSett.volumeUnit == UnitVolume.M3 && AppSett.mileageUnit == UnitMileage.KM) {
            return V100M.getMileage(consumption, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.M3100MI && AppSett.volumeUnit == UnitVolume.M3 && AppSett.mileageUnit == UnitMileage.MI) {
            return V100M.getMileage(consumption, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.M3100TH && AppSett.volumeUnit == UnitVolume.M3&& AppSett.mileageUnit == UnitMileage.TH) {
            return V100M.getMileage(consumption, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.KMPKG && AppSett.volumeUnit == UnitVolume.KG&& AppSett.mileageUnit == UnitMileage.KM) {
            return MV.getMileage(consumption, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.MPKG && AppSett.volumeUnit == UnitVolume.KG && AppSett.mileageUnit == UnitMileage.MI) {
            return MV.getMileage(consumption, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.THPKG && AppSett.volumeUnit == UnitVolume.KG && AppSett.mileageUnit == UnitMileage.TH) {
            return MV.getMileage(consumption, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.KMPM3 && AppSett.volumeUnit == UnitVolume.M3 && AppSett.mileageUnit == UnitMileage.KM) {
            return MV.getMileage(consumption, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.MPM3 && AppSett.volumeUnit == UnitVolume.M3 && AppSett.mileageUnit == UnitMileage.MI) {
            return MV.getMileage(consumption, volume)
        } else if (AppSett.consumptionUnit == UnitConsumption.THPM3 && AppSett.volumeUnit == UnitVolume.M3 && AppSett.mileageUnit == UnitMileage.TH) {
            return MV.getMileage(consumption, volume)
        } else {
            // On the general path, volume goes to litres and consumption to L/100km. The distance
            // is solved in km and then converted to the selected mileage unit. For example, 10
            // G_USA at 8 L100KM gives 37.85 × 100 / 8 ≈ 473.13 km, or 473.13 / 1.609 ≈ 294.05 for
            // MI.
            val volumeL = getVolumeL(volume, AppSett.volumeUnit)
            val consumptionL100KM = getConsumptionL100KM(consumption, AppSett.consumptionUnit)
            return getMileageFromKm(V100M.getMileage(consumptionL100KM, volumeL),AppSett.mileageUnit)
        }
    }

    /**
     * Plain product with no guard, so a zero or negative volume or price passes straight through.
     * For example, 40 × 1.5 gives 60.
     */
    fun calcCostFromVolumePrice(volume: Float, price: Float): Float {
        return volume * price
    }

    /**
     * Volume bought for a cost at a unit price. For example, 60 / 1.5 gives 40, and a non-positive
     * price returns 0 instead of dividing.
     */
    fun calcVolumeFromPriceCost(price: Float, cost: Float): Float {
        return if (price > 0) cost / price else 0f
    }

    /**
     * Unit price from total cost and volume. For example, 60 / 40 gives 1.5, and a non-positive
     * volume returns 0.
     */
    fun calcPriceFromVolumeCost(volume: Float, cost: Float): Float {
        return if (volume > 0) cost / volume else 0f
    }

    /**
     * Total cost from a per-distance cost, with no guard. For example, 500 × 0.12 gives 60.
     */
    fun calcCostFromMileageTripCost(mileage: Float, tripCost: Float): Float {
        return mileage * tripCost
    }

    /**
     * Cost per unit of distance. For example, 60 / 500 gives 0.12, and a non-positive mileage
     * returns 0.
     */
    fun calcTripCostFromMileageCost(mileage: Float, cost: Float): Float {
        return if (mileage > 0) cost / mileage else 0f
    }

    /**
     * Distance affordable for a cost at a per-distance cost. For example, 60 / 0.12 gives 500, and
     * a non-positive per-distance cost returns 0.
     */
    fun calcMileageFromTripCostCost(tripCost: Float, cost: Float): Float {
        return if (tripCost > 0) cost / tripCost else 0f
    }
}

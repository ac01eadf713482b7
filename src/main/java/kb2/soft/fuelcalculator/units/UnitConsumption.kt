/*
 * Lists fuel-consumption units with integer codes and turns an Int or String code back into a
 * unit. Codes 0–10 are liquid-fuel units, 11–19 electric, hybrid and fuel-cell units, and 20–31
 * gas units. Both lookups are members, so they are called on an existing constant, which has no
 * effect on the result.
 */
package kb2.soft.fuelcalculator.units

/**
 * For every constant here, value equals its position in the declaration order.
 */
enum class UnitConsumption constructor(val value: Int) {

    L100KM(0), L100TH(1), KML(2), ML(3), THL(4),
    KMPG_USA(5), MPG_USA(6), THPG_USA(7), KMPG_UK(8), MPG_UK(9), THPG_UK(10),

    // Electro, Hybride, Fuel Cell
    KWH100KM(11), KWH100MI(12), KWH100TH(13), KMPKWH(14), MPKWH(15), THPKWH(16), KPGE(17), MPGE(18), THPGE(19),

    // Gas
    KG100KM(20), KG100MI(21), KG100TH(22), M3100KM(23), M3100MI(24), M3100TH(25), KMPKG(26), MPKG(27), THPKG(28), KMPM3(29), MPM3(30), THPM3(31);


    /**
     * Any code outside 0–31, such as -1 or 32, falls back to THPM3, the same result as code 31.
     */
    fun forValue(value: Int) = when (value) {
        0 -> L100KM
        1 -> L100TH
        2 -> KML
        3 -> ML
        4 -> THL
        5 -> KMPG_USA
        6 -> MPG_USA
        7 -> THPG_USA
        8 -> KMPG_UK
        9 -> MPG_UK
        10 -> THPG_UK
        11 -> KWH100KM
        12 -> KWH100MI
        13 -> KWH100TH
        14 -> KMPKWH
        15 -> MPKWH
        16 -> THPKWH
        17 -> KPGE
        18 -> MPGE
        19 -> THPGE
        20 -> KG100KM
        21 -> KG100MI
        22 -> KG100TH
        23 -> M3100KM
        24 -> M3100MI
        25 -> M3100TH
        26 -> KMPKG
        27 -> MPKG
        28 -> THPKG
        29 -> KMPM3
        30 -> MPM3
        31 -> THPM3
        else -> THPM3
    }

    /**
     * Matches the exact text, so "12" gives KWH100MI while " 12" or "012" fall through to THPM3.
     */
    fun forValue(value: String) = when (value) {
        "0" -> L100KM
        "1" -> L100TH
        "2" -> KML
        "3" -> ML
        "4" -> THL
        "5" -> KMPG_USA
        "6" -> MPG_USA
        "7" -> THPG_USA
        "8" -> KMPG_UK
        "9" -> MPG_UK
        "10" -> THPG_UK
        "11" -> KWH100KM
        "12" -> KWH100MI
        "13" -> KWH100TH
        "14" -> KMPKWH
        "15" -> MPKWH
        "16" -> THPKWH
        "17" -> KPGE
        "18" -> MPGE
        "19" -> THPGE
        "20" -> KG100KM
        "21" -> KG100MI
        "22" -> KG100TH
        "23" -> M3100KM
        "24" -> M3100MI
        "25" -> M3100TH
        "26" -> KMPKG
        "27" -> MPKG
        "28" -> THPKG
        "29" -> KMPM3
        "30" -> MPM3
        "31" -> THPM3
        else -> THPM3
    }
}

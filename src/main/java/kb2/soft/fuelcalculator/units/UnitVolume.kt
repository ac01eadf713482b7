/*
 * Maps volume and energy units to codes 0–5 and back; only 0–4 are matched explicitly, so 5 and
 * any unknown code, such as 9 or "abc", give M3.
 */
package kb2.soft.fuelcalculator.units

enum class UnitVolume constructor(val value: Int) {
    L(0), G_USA(1), G_UK(2), KWH(3), KG(4), M3(5);

    fun forValue(value: Int) = when (value) {
        0 -> L
        1 -> G_USA
        2 -> G_UK
        3 -> KWH
        4 -> KG
        else -> M3
    }

    fun forValue(value: String) = when (value) {
        "0" -> L
        "1" -> G_USA
        "2" -> G_UK
        "3" -> KWH
        "4" -> KG
        else -> M3
    }
}

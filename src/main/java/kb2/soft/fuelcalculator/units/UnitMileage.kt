/*
 * Maps distance units to codes 0–2 and back from an Int or String code; any unknown code gives TH.
 */
package kb2.soft.fuelcalculator.units

enum class UnitMileage constructor(val value: Int) {
    KM(0), MI(1), TH(2);

    fun forValue(value: Int) = when (value) {
        0 -> KM
        1 -> MI
        2 -> TH
        else -> TH
    }

    fun forValue(value: String) = when (value) {
        "0" -> KM
        "1" -> MI
        "2" -> TH
        else -> TH
    }
}

// Replacement for the app's random source: hands on to kotlin.random.Random.
package g8

import kotlin.random.Random

object RandomSource {

    fun nextDouble(): Double = Random.nextDouble()

    fun nextInt(): Int = Random.nextInt()

    fun nextIntInRange(from: Int, until: Int): Int = Random.nextInt(from, until)
}

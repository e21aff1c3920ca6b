/*
 * A callback that receives the age check's result as two flags.
 */
package com.fennolio.age16_plus

interface Age12Interface {
    fun verificationPassed(b: Boolean, s: Boolean)
}

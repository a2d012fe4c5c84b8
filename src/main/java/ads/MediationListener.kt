/*
 * A single-method callback that takes an InitResult and can be written as a lambda.
 */
package ads

fun interface MediationListener {
    fun onResult(result: InitResult)
}

// Stand-in for the Vungle SDK's error (com.vungle.ads.VungleError): a code and its message.
package com.vungle.ads

class VungleError(val code: Int, val errorMessage: String) : Exception(errorMessage)

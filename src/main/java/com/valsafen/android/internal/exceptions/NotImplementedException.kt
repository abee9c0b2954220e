/*
 * An exception whose message is fixed to "Not implemented".
 */
package com.valsafen.android.internal.exceptions

class NotImplementedException : Exception("Not implemented")

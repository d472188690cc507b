// Short name of Play services' ApiException, joined to the stand-in.
package D4

typealias e_2 = com.google.android.gms.common.api.ApiException

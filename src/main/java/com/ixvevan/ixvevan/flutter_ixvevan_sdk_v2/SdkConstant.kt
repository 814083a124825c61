/*
 * Holds the server base URL that saasRetrofit reads on each build.
 */
package com.ixvevan.ixvevan.flutter_ixvevan_sdk_v2

object SdkConstant {
    var baseUrl:String = ""
}

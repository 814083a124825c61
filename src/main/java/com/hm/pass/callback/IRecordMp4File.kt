/*
 * One-method interface that passes a media stream id and an MP4 name.
 */
package com.hm.pass.callback

interface IRecordMp4File {
    fun recordMp4File(mediaStreamId :Int,pucMp4Name:String)
}

/*
 * One playlist entry: video resource, drawables, captions, next index.
 */
package iq.alkafeel.hakeebatalsaeem.zadak

class Videos(val vidTitle:String,val vidID:Int,val nextDrawable:Int,val vidThumb:Int,val nextVidIndex:Int,val videoUpTitle:String)

package iq.alkafeel.hakeebatalsaeem.zadak

/**
 * nextVidIndex is a position in ZVideoFragment's videosArr.
 */
class Videos(vidTitle:String,vidID:Int,nextDrawable:Int,vidThumb:Int,nextVidIndex:Int,videoUpTitle:String){
    val vidTitle = vidTitle
    val vidID = vidID
    val nextDrawable = nextDrawable
    val vidThumb = vidThumb
    val nextVidIndex = nextVidIndex
    val videoUpTitle = videoUpTitle

}

/*
 * Wraps one Audience Network native ad as a worker. preload creates and loads a NativeAd on the UI
 * thread, and the shared load listener stores the ad, builds a MediaView with a video renderer and
 * reports success. showAd then rebuilds a RelativeLayout container with a media area (plus an
 * AdChoices badge) and a bottom bar (icon, advertiser name, body text, call-to-action), registers
 * it for interaction and sizes it from the requested width and height. resizeAd repeats only the
 * sizing step, and both listeners are created once and reused across loads. destroy releases the
 * media view and the ad, then drops every reference.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.ads.Ad
import com.facebook.ads.AdChoicesView
import com.facebook.ads.AdError
import com.facebook.ads.AdIconView
import com.facebook.ads.DefaultMediaViewVideoRenderer
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeAdView
import com.glossomadslib.util.GlossomAdsUtils

/**
 * Facebook Audience Network ネイティブ広告
 */
private class NativeAdWorker_6016 : NativeAdWorker() {

    /**
     * Read from options in initWorker and passed unchanged to NativeAd; stays null if the key is
     * absent.
     */
    private var mPlacementId:String? = null

    /**
     * Root view returned by getContainerView; recreateContainer replaces it on each render and
     * resizeContainer sizes it.
     */
    private var containerLayout:RelativeLayout? = null

    /**
     * Set only by onAdLoaded; preload clears it first, so isPrepared reports false while a new
     * request is in flight.
     */
    var nativeAd:NativeAd? = null

    /**
     * Built again by createMediaView after each load; renderAd treats a non-null parent as a sign
     * that it is already on screen.
     */
    var mediaView:MediaView? = null
        private set

    /**
     * Kept so resizeViews can size the renderer and reach the child views inside it.
     */
    var mediaViewVideoRenderer:DefaultMediaViewVideoRenderer? = null
        private set

    private var nativeAdListener:NativeAdListener? = null
    private var mediaViewListener:MediaViewListener? = null

    /**
     * These ids are used both by findViewById during resizing and as RelativeLayout anchors in
     * addAdInfoViews, so they must stay distinct within the container.
     */
    private val mediaViewId = 101
    private val adIconId = 102
    private val advertiserNameId = 103
    private val bodyTextId = 104
    private val adChoicesId = 105
    private val callToActionId = 106
    private val bottomLayoutId = 107

    /**
     * Share of the requested height given to the video renderer; for example, height 500 gives 400
     * px.
     */
    private val mediaRatio = 0.8
    /**
     * Share of the height used as the base for the bottom bar and text sizes, before scaling by
     * Util.getNativeAdRatioFromRelative.
     */
    private val baseSizeRatio = 0.2

    /**
     * A dp value, converted to pixels at each use with GlossomAdsUtils.convertDpToPixel.
     */
    private val marginDp = 4

    override fun initWorker() {
        // let keeps any earlier value when the option is missing.
        options.getString("placement_id")?.let { mPlacementId = it }
    }

    override fun getAdnetworkKey(): String {
        return "6016"
    }

    override fun preload() {
        // The ad is created on the UI thread; if activity is null, nothing loads and no listener
        // callback fires.
        activity?.runOnUiThread {
            // Clearing the field here makes isPrepared false until onAdLoaded stores the new ad.
            nativeAd = null
            // A new NativeAd is made for each preload, and the single cached listener receives its
            // result.
            val ad = NativeAd(activity,mPlacementId)
            ad.setAdListener(getNativeAdListener())
            ad.loadAd()
        }
    }

    /**
     * Native ads are displayed through showAd, so play has no effect.
     */
    override fun play() {
        // do nothing
    }

    override fun isPrepared() : Boolean {
        // True only when an ad exists, the SDK reports it loaded and it has not been invalidated.
        var prepared = false
        nativeAd?.let { ad ->
            if(ad.isAdLoaded && !ad.isAdInvalidated) {
                prepared = true
            }
        }
        logger.debug("adfurikun","NativeAdWorker_6016 isPrepared: $prepared")
        return prepared
    }

    override fun showAd(width: Int, height: Int) {
        activity?.runOnUiThread {
            // Always takes the custom-layout path; the SDK template branch in renderAd is not
            // reached from here.
            renderAd(width,height,true)
        }
    }

    override fun resizeAd(width: Int, height: Int) {
        activity?.runOnUiThread {
            // Only resizes an existing container, so it has no effect before showAd has built one.
            resizeContainer(width,height)
        }
    }

    override fun getContainerView(): View? = containerLayout

    override fun isEnable():Boolean {
        // Availability depends on the key and on the named SDK class being present.
        return isAdnetworkAvailable(getAdnetworkKey(),"com.facebook.ads.AdSettings")
    }

    override fun destroy() {
        super.destroy()
        // Destroy the media view, and unregister and destroy the ad, before dropping references, so
        // neither keeps views from the old container or its resources.
        mediaView?.let { mv ->
            mv.destroy()
            mediaView = null
        }
        nativeAd?.let { ad ->
            ad.unregisterView()
            ad.destroy()
            nativeAd = null
        }
        // The renderer belongs to the media view destroyed above, so only the reference remains to
        // clear.
        mediaViewVideoRenderer = null
        containerLayout = null
        nativeAdListener = null
        mediaViewListener = null
    }

    /**
     * Builds the views and registers the ad. It returns at once if the media view already has a
     * parent, because adding a child that has a parent to a second container throws on Android.
     */
    private fun renderAd(width:Int,height:Int,useContainer:Boolean) {
        mediaView?.let { mv ->
            if (mv.parent!=null) {
                return
            }
        }
        nativeAd?.let { ad ->
            ad.unregisterView()
            if (useContainer) {
                // Order matters: a fresh container must exist before the media area and bottom bar
                // are added, and both must exist before registration and sizing look them up.
                recreateContainer()
                addMediaLayout(ad)
                addAdInfoViews(ad)

                val clickableViews: MutableList<View> = mutableListOf()
                containerLayout?.findViewById<View>(callToActionId)?.let {
                    clickableViews.add(it)
                }
                // With an icon view present, the overload taking the icon is used; otherwise only
                // the container and media view are registered.
                containerLayout?.findViewById<AdIconView>(adIconId)?.let {
                    ad.registerViewForInteraction(containerLayout,mediaView,it)
                } ?: run {
                    ad.registerViewForInteraction(containerLayout,mediaView)
                }

                // Sizing comes last because resizeViews and resizeTextViews find their targets by
                // id in the finished container.
                resizeContainer(width,height)
            } else {
                // Uses the SDK's fixed-height template, added into whatever container already
                // exists.
                val adView = NativeAdView.render(activity, ad, NativeAdView.Type.HEIGHT_400)
                containerLayout?.addView(adView)
            }
        }
    }

    private fun resizeContainer(width:Int,height:Int) {
        containerLayout?.let { layout ->
            layout.layoutParams = FrameLayout.LayoutParams(width,height,Gravity.CENTER)
            // Views are resized first, then text sizes and bar heights are derived from the same
            // width and height.
            resizeViews(layout,width,height)
            resizeTextViews(layout,width,height)
        }
    }

    /**
     * Emptying the old container and removing it from its parent frees the media view, so it can
     * be added to the new container.
     */
    private fun recreateContainer() {
        activity?.let { act ->
            // detach old container
            containerLayout?.let { old ->
                old.removeAllViews()
                (old.parent as? ViewGroup)?.removeView(old)
            }

            containerLayout = RelativeLayout(act)
            containerLayout?.setBackgroundColor(Color.WHITE)
        }
    }

    private fun addMediaLayout(ad:NativeAd) {
        activity?.let { act ->
            val mediaLayout = RelativeLayout(act)
            mediaView?.let { mv ->
                mv.id = mediaViewId
                mediaLayout.addView(mv)
            }

            // The AdChoices badge is added only when the ad supplies its icon; it is pinned top
            // right with a dp margin.
            if (ad.adChoicesIcon!=null) {
                val adChoicesView = AdChoicesView(act,ad,true)
                adChoicesView.id = adChoicesId
                adChoicesView.layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    rightMargin = GlossomAdsUtils.convertDpToPixel(act,marginDp).toInt()
                }
                mediaLayout.addView(adChoicesView)
            }
            // If there is neither a media view nor a badge, no empty holder is added.
            if (mediaLayout.childCount > 0) {
                containerLayout?.addView(mediaLayout)
            }
        }
    }

    internal fun createMediaView() {
        activity?.let { act ->
            mediaView = MediaView(act).apply {
                mediaViewVideoRenderer = DefaultMediaViewVideoRenderer(act).also {
                    setVideoRenderer(it)
                }
                setListener(getMediaViewListener())
            }
        }
    }

    private fun addAdInfoViews(ad:NativeAd) {
        activity?.let { act ->
            val adInfoLayout = RelativeLayout(act)
            adInfoLayout.id = bottomLayoutId
            adInfoLayout.layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }

            // The icon is added only when the ad has one, and it anchors the left side of the bar.
            if(ad.adIcon!=null) {
                val iconView = AdIconView(act)
                iconView.id = adIconId
                iconView.layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    leftMargin = GlossomAdsUtils.convertDpToPixel(act,marginDp).toInt()
                }
                adInfoLayout.addView(iconView)
            }

            // The button needs both non-null call-to-action text and hasCallToAction returning
            // true.
            ad.adCallToAction?.also { cta ->
                if(ad.hasCallToAction()) {
                    val ctaView = TextView(act)
                    ctaView.id = callToActionId
                    ctaView.text = cta
                    ctaView.gravity = Gravity.CENTER
                    ctaView.setTextColor(Color.WHITE)
                    val gd = GradientDrawable().apply {
                        cornerRadius = GlossomAdsUtils.convertDpToPixel(act,5).toFloat()
                        setColor(Color.parseColor("#4286F4"))
                    }
                    // setBackgroundDrawable is deprecated, so the warning is suppressed here.
                    @Suppress("DEPRECATION")
                    ctaView.setBackgroundDrawable(gd)
                    val padding = GlossomAdsUtils.convertDpToPixel(act,marginDp).toInt()
                    ctaView.setPadding(padding,0,padding,0)
                    ctaView.layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        addRule(RelativeLayout.CENTER_VERTICAL)
                        rightMargin = GlossomAdsUtils.convertDpToPixel(act,marginDp).toInt()
                    }
                    adInfoLayout.addView(ctaView)
                }
            }

            // The text column sits between the icon and the button through RIGHT_OF and LEFT_OF;
            // RelativeLayout skips a rule whose anchor is not among its children, so a missing
            // icon or button just frees that side.
            val textLayout = LinearLayout(act)
            textLayout.orientation = LinearLayout.VERTICAL
            textLayout.gravity = Gravity.CENTER_VERTICAL
            textLayout.layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                addRule(RelativeLayout.RIGHT_OF, adIconId)
                addRule(RelativeLayout.LEFT_OF, callToActionId)
                addRule(RelativeLayout.CENTER_VERTICAL)
                leftMargin = GlossomAdsUtils.convertDpToPixel(act,marginDp).toInt()
                rightMargin = GlossomAdsUtils.convertDpToPixel(act,marginDp).toInt()
            }

            // The advertiser name and body text are each added only when the ad provides them.
            ad.advertiserName?.let {
                val tv = TextView(act).apply {
                    id = advertiserNameId
                    text = it
                    typeface = Typeface.DEFAULT_BOLD
                    layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                }
                textLayout.addView(tv)
            }

            ad.adBodyText?.let {
                val tv = TextView(act).apply {
                    id = bodyTextId
                    text = it
                    layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                }
                textLayout.addView(tv)
            }

            // The column and the bar are attached only when they have content, so an ad without
            // text or icon adds no empty bar.
            if (textLayout.childCount > 0) {
                adInfoLayout.addView(textLayout)
            }

            if (adInfoLayout.childCount > 0) {
                containerLayout?.addView(adInfoLayout)
            }
        }
    }

    private fun resizeViews(layout:RelativeLayout,width:Int,height:Int) {
        // The renderer gets this reduced height; for example, height 500 gives 400.
        val mediaHeight = (height * mediaRatio).toInt()
        mediaView?.let { mv ->
            mv.layoutParams = RelativeLayout.LayoutParams(width,height).apply {
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
        }
        mediaViewVideoRenderer?.let { renderer ->
            RelativeLayout.LayoutParams(width,mediaHeight).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                renderer.layoutParams = this
            }
            // resize the close button inside the renderer
            renderer.getChildAt(0)?.let { rv ->
                (rv as? RelativeLayout)?.let { rl ->
                    val closeButtonLayout = rl.getChildAt(1) as? RelativeLayout
                    closeButtonLayout?.getChildAt(0)?.let { close ->
                        val closeSize = height / 7
                        close.layoutParams.width = closeSize
                        close.layoutParams.height = closeSize
                    }
                }
            }
        }
        // resize AdChoicesView
        layout.findViewById<AdChoicesView>(adChoicesId)?.let { adc ->
            val size = (mediaHeight * 0.14).toInt()
            adc.layoutParams.apply {
                this.width = size
                this.height = size
                adc.layoutParams = this
            }
        }
    }

    private fun resizeTextViews(layout:RelativeLayout,width:Int,height:Int) {
        // For example, height 500 gives base 100. With a ratio of 1 from Util, the bar is 100 px
        // tall, the icon 80×80, the button 80 tall with 30 px text, the name 40 px and the body 20
        // px.
        val base = height * baseSizeRatio
        val baseSize = base * Util.getNativeAdRatioFromRelative(width,height)
        layout.findViewById<RelativeLayout>(bottomLayoutId)?.let { bl ->
            bl.layoutParams.apply {
                this.height = baseSize.toInt()
                bl.layoutParams = this
            }
        }
        layout.findViewById<AdIconView>(adIconId)?.let { iv ->
            iv.layoutParams.apply {
                // The existing params object is edited in place; the width is copied from the
                // newly set height to keep the icon square.
                this.height = (baseSize * 0.8).toInt()
                this.width = this.height
            }
        }
        layout.findViewById<TextView>(callToActionId)?.let { tv ->
            tv.layoutParams.apply {
                this.height = (baseSize * 0.8).toInt()
            }
            // Text sizes are set in raw pixels, so they scale with the container and not with the
            // device font setting.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (baseSize * 0.3).toFloat())
        }
        layout.findViewById<TextView>(advertiserNameId)?.let { tv ->
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (baseSize * 0.4).toFloat())
        }
        layout.findViewById<TextView>(bodyTextId)?.let { tv ->
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (baseSize * 0.2).toFloat())
        }
    }

    private fun getNativeAdListener():NativeAdListener {
        // The listener is created once and reused for every NativeAd that preload creates.
        if (nativeAdListener==null) {
            nativeAdListener = object: NativeAdListener {
                override fun onMediaDownloaded(ad: Ad?) {
                    logger.debug("adfurikun", "NativeAdWorker_6016: NativeAdListener.onMediaDownloaded")
                }

                override fun onError(ad: Ad?, error: AdError?) {
                    logger.debug("adfurikun", "NativeAdWorker_6016: NativeAdListener.onError:${error?.errorMessage}")
                    // Every load error is reported as NO_AD whatever the SDK error says; its
                    // message goes only to the debug log.
                    val movieError = AdfurikunMovieError()
                    movieError.errorType = AdfurikunMovieError.MovieErrorType.NO_AD
                    notifyError(movieError, getAdnetworkKey())
                }

                override fun onAdLoaded(ad: Ad?) {
                    if (ad!=null) {
                        val pId = ad.placementId
                        // The cast holds because preload attaches this listener only to NativeAd
                        // objects.
                        nativeAd = ad as NativeAd
                        // The media view is built before success is reported, so a render that
                        // follows straight away has one to place.
                        createMediaView()
                        notifyLoadSuccess(
                            AdfurikunMovieNativeAdInfo(this@NativeAdWorker_6016, getAdnetworkKey(), pId, FanParts(this@NativeAdWorker_6016, nativeAd)))
                        logger.debug("adfurikun", "NativeAdWorker_6016: NativeAdListener.onAdLoaded　placementId=$pId")
                    } else {
                        logger.debug_e("adfurikun", "NativeAdWorker_6016: NativeAdListener.onAdLoaded received empty ad (null)")
                    }
                }

                override fun onAdClicked(ad: Ad?) {
                    logger.debug("adfurikun", "NativeAdWorker_6016: NativeAdListener.onAdClicked")
                }

                override fun onLoggingImpression(ad: Ad?) {
                    logger.debug("adfurikun", "NativeAdWorker_6016: NativeAdListener.onLoggingImpression")
                    // Each impression the SDK logs is forwarded to the worker's impression
                    // notification.
                    notifyImpression()
                }
            }
        }
        // The cast cannot fail here because the field was just set if it was null.
        return nativeAdListener as NativeAdListener
    }

    private fun getMediaViewListener(): MediaViewListener {
        // Created once and shared by every MediaView that createMediaView builds.
        if (mediaViewListener == null) {
            mediaViewListener = object : MediaViewListener {
                override fun onEnterFullscreen(mediaView: MediaView?) {
                    logger.debug("adfurikun", "NativeAdWorker_6016: MediaViewListener.onEnterFullscreen")
                }

                override fun onVolumeChange(mediaView: MediaView?, volume: Float) {
                    logger.debug("adfurikun", "NativeAdWorker_6016: MediaViewListener.onVolumeChange")
                }

                override fun onComplete(mediaView: MediaView?) {
                    // onComplete can fire more than once, so playback finished is reported only
                    // once until isPlayCompleted is reset.
                    if (isPlayCompleted) {
                        return
                    }
                    logger.debug("adfurikun", "NativeAdWorker_6016: MediaViewListener.onComplete")
                    // Finish is reported with the argument false, and the flag set after it blocks
                    // repeat reports.
                    notifyFinishPlaying(false)
                    isPlayCompleted = true
                }

                override fun onFullscreenForeground(mediaView: MediaView?) {
                    logger.debug("adfurikun", "NativeAdWorker_6016: MediaViewListener.onFullscreenForeground")
                }

                override fun onFullscreenBackground(mediaView: MediaView?) {
                    logger.debug("adfurikun", "NativeAdWorker_6016: MediaViewListener.onFullscreenBackground")
                }

                override fun onPause(mediaView: MediaView?) {
                    logger.debug("adfurikun", "NativeAdWorker_6016: MediaViewListener.onPause")
                }

                override fun onExitFullscreen(mediaView: MediaView?) {
                    logger.debug("adfurikun", "NativeAdWorker_6016: MediaViewListener.onExitFullscreen")
                }

                override fun onPlay(mediaView: MediaView?) {
                    logger.debug("adfurikun", "NativeAdWorker_6016: MediaViewListener.onPlay")
                }
            }
        }
        return mediaViewListener as MediaViewListener
    }
}

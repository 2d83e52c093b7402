/*
 * Plays a list of muted, looping preview videos one after another with a single shared VOD player,
 * switching which view the player draws into. updateVideoList sets the queue and creates the
 * player on first use. Player events move playback on through playNextVideo and getNextIndex,
 * which wrap back to the first entry. Lifecycle callbacks pause, resume and stop the player, and
 * stop also clears the queue. The URL being played is kept in a companion field shared by every
 * instance.
 */
package com.zenlemex.chatapp.friends

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.gj.basemodule.BaseApp
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import tv.zenlemex.core.util.UIUtils

/**
 * 推荐页视频播放器管理
 */
class VideoPlayerManager : LifecycleObserver {

    /**
     * Created once by initPlayer and reused for every entry, being moved to each entry's view by
     * setPlayerView.
     */
    private var mVideoPlayer: TXVodPlayer? = null

    private var playingVideo: VideoBean? = null
    private var mVideoList: MutableList<VideoBean> = mutableListOf()
    /**
     * -1 means no entry has been chosen yet, so getNextIndex starts from 0.
     */
    private var playingPosition = -1
    private val TAG = "VideoPlayerManager"

    /**
     * 初始化播放配置
     */
    private fun initPlayer() {
        if (mVideoPlayer != null) {
            return
        }
        mVideoPlayer = TXVodPlayer(BaseApp.context).apply {
            // The cache folder sits under the app's files directory and holds at most 20 items.
            val savePath = UIUtils.getContext().filesDir.absolutePath + "/recommendVideoCache"
            val mVodPlayConfig = TXVodPlayConfig().apply {
                setCacheFolderPath(savePath)
                setMaxCacheItems(20)
            }
            setConfig(mVodPlayConfig)
            setMute(true)
            // 0：铺满
            setRenderMode(0)
            setVodListener(object : ITXVodPlayListener {
                override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?) {
                    when (event) {
                        -2307, -2305, -2303, -2301 -> {
                            // 出错后停止播放，再播下一个
                            stop(false)
                            // The queue may be empty after a clearing stop, and then there is
                            // nothing to advance to.
                            if (mVideoList.size > 0) {
                                playNextVideo()
                            }
                        }
                        2006 -> {
                            // 播放结束：循环播放,多个视频播放完再从头播
                            mVideoPlayer?.stopPlay(false)
                            playNextVideo()
                        }
                    }
                }

                override fun onNetStatus(player: TXVodPlayer?, status: Bundle?) {
                }
            })
        }
    }

    /**
     * Wraps around the queue: with 3 entries, position 2 gives 0, position 1 gives 2, position -1
     * gives 0, and an empty queue gives -1.
     */
    private fun getNextIndex(): Int {
        return when {
            mVideoList.isEmpty() -> -1
            playingPosition == -1 -> 0
            playingPosition >= mVideoList.size - 1 -> 0
            else -> playingPosition + 1
        }
    }

    private fun playVideo(videoBean: VideoBean?) {
        Log.d(TAG, "play: --------------")
        this.playingVideo = videoBean
        // A bean without a view is still recorded as playingVideo but nothing is started.
        videoBean?.takeIf { it.videoView != null }?.let {
            it.videoView?.visibility = View.VISIBLE
            mVideoPlayer?.setPlayerView(it.videoView)
            mVideoPlayer?.startPlay(it.videoUrl)
            // Published through the companion field so any code can read which URL is playing.
            playingUrl = videoBean.videoUrl
        }
    }

    private fun playNextVideo() {
        Log.d(TAG, "playNextVideo: --------------")
        val nextIndex = getNextIndex()
        if (nextIndex >= 0) {
            // The old view is hidden only when the index or the view changes, so a one-entry queue
            // keeps its view visible between loops.
            if (playingPosition != nextIndex || playingVideo?.videoView != mVideoList[nextIndex].videoView) {
                // 把前一个要播放的view隐藏
                // 如果新视频的bean与前一个不同，即视频view不同，则隐藏旧的view
                playingVideo?.videoView?.visibility = View.GONE

            }
            playingPosition = nextIndex
            // With one entry the player is set to loop, so the same video repeats.
            if (mVideoList.size == 1) {
               mVideoPlayer?.setLoop(true)
            }
            playVideo(mVideoList[nextIndex])
        }
    }

    /**
     * 定义视频列表的类，保存url和需要播放视频的view，播放器从中取视频播放
     */
    class VideoBean {
        var videoUrl: String? = null
        var videoView: TXCloudVideoView? = null
    }

    /**
     * 更新播放队列
     * 只保留url和view都有的视频，队列为空则停止并清空
     * 新队列第一条跟当前播放相同则继续播放，否则从第一条重新播放
     */
    fun updateVideoList(list: List<VideoBean>?) {
        // Entries with an empty URL or no view are dropped, and an empty or null result stops and
        // clears everything.
        val videoBeans = list?.filter {
            !it.videoUrl.isNullOrEmpty() && it.videoView != null
        }?.toMutableList()
        if (videoBeans.isNullOrEmpty()) {
            stop()
            return
        }
        initPlayer()
        mVideoList.clear()
        mVideoList.addAll(videoBeans)
        // Looping is on only for a queue of zero or one entries.
        mVideoPlayer?.setLoop(mVideoList.size <= 1)

        // 判断新队列中第一条是否跟当前播放相同，相同就继续播放，否则从第一条重新播放
        if (videoBeans[0].videoView != playingVideo?.videoView ||
            videoBeans[0].videoUrl != playingVideo?.videoUrl) {
            playingVideo = null
            playingPosition = -1
            playingUrl = ""
            mVideoPlayer?.stopPlay(false)
            playNextVideo()
        } else {
            // The video playing now is the new first entry, so the next one is the second.
            playingPosition = 0
            mVideoPlayer?.let {
                if (!it.isPlaying) {
                    it.resume()
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        Log.d(TAG, "pause: --------------")
        // Calls pause only while playing, so a stopped player is left alone.
        mVideoPlayer?.let {
            if (it.isPlaying) {
                it.pause()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        Log.d(TAG, "resume: --------------")
        mVideoPlayer?.let {
            if (!it.isPlaying) {
                it.resume()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() = stop()

    /**
     * With isClear false the queue and position are kept, so playNextVideo can carry on from the
     * next index.
     */
    fun stop(isClear: Boolean = true) {
        Log.d(TAG, "stop: --------------")
        playingVideo?.videoView?.visibility = View.GONE
        mVideoPlayer?.stopPlay(false)
        if (isClear) {
            mVideoList.clear()
            playingPosition = -1
            playingVideo = null
            playingUrl = null
        }
    }

    companion object {
        /**
         * Set to an empty string when updateVideoList restarts playback and to null by a clearing
         * stop.
         */
        var playingUrl: String? = null
    }
}

/*
 * Drives live and on-demand playback for a TV screen: it chooses channels, obtains their stream
 * lists and hands stream URLs to a PlayController, whose callbacks return here to fail over,
 * retry, resume or save progress. A channel change goes through playChannel, then switchChannel
 * (save media-type-1 progress, cancel parse tasks, stop the player, update the view), then a
 * ParserTask on a two-thread executor that loads streams and plays the first. Failures walk the
 * stream list in rounds counted by retryRound, which onPlayStart resets. The zapping methods, the
 * callbacks and the background task share currentChannel, streams and the stream indexes.
 * initPlayer must run before playback.
 */
package app.live.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.config.AppConstants;
import app.tv.base.data.cache.StreamCache;
import app.media.parser.core.ParseResult;
import app.media.parser.core.ParserManager;
import com.ralredor.tvcore.stream.model.StreamResponse;
import com.tv.core.main.AppManager;
import com.tv.core.service.data.StreamLoader;
import com.tv.core.service.data.model.Category;
import com.tv.core.service.data.model.Channel;
import com.tv.core.service.data.model.VideoStream;
import com.tv.core.service.play.DecoderType;
import com.tv.core.service.play.PlayController;
import com.tv.core.service.play.PlaySeekHelper;
import com.tv.core.service.play.ScaleMode;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.Analytics;
import com.tv.core.utils.Logger;
import com.tv.core.utils.PlayStats;
import com.tv.core.utils.UrlUtils;
import com.tv.core.view.ILiveView;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class LivePresenter extends SplashPlaceholder
    implements PlayController.PlayListener {

    private static final String TAG = "LivePresenter:_PlayController:";
    private String userId;
    /**
     * URL-mode task, started only by replayCurrentChannel; cancelUrlParser cancels it and clears
     * the reference, and both changeStream and cancelChannelParser go through that.
     */
    private LivePresenter.ParserTask parserTask;
    /**
     * Channel being played or offered. playNextChannel and playPrevChannel also set it to a VIP
     * channel they refuse to play, so the next zap continues from that channel.
     */
    private Channel currentChannel;
    private LiveView view;
    private PlayController playController;
    private List<Category> categories;
    /**
     * Channel list walked by the finders when a category index is stored under playCateKey; the
     * private setCurrentChannel and findChannelByNum take positions in it, so it must be set
     * through setChannelData before zapping.
     */
    private List<Channel> channels;
    /**
     * Live stream list that failover walks by streamPosition; filled by ParserTask or from
     * StreamCache, and for media type 1 replaced in playChannel by a one-entry list.
     */
    private List<StreamResponse.Stream> streams;
    private List<StreamResponse.Stream> vodStreams;
    /**
     * Set only through the public setCurrentChannel; when present, replayCurrentChannel takes the
     * cached-stream path and a URL-mode ParserTask falls back to its URL.
     */
    private ParseResult parseResult;
    private Subscription subscription;
    /**
     * Number of times failover has wrapped back to the first stream. switchChannel,
     * playNextChannel, playPrevChannel and onPlayStart reset it, so it counts failures in a row
     * only.
     */
    private AtomicInteger retryRound;
    /**
     * Category index tried by loadCategoryChannel; starts at 1 in the constructor and only grows,
     * on failures there.
     */
    private int channelIndex;
    private Analytics statsReporter;
    private Context context;
    /**
     * Pool that runs every ParserTask; releaseAll shuts it down and startParsing replaces it when
     * it finds it shut.
     */
    private ExecutorService parserExecutor;
    /**
     * Index shared by several lookups: the channel finders, findChannelByNum and the private
     * setCurrentChannel write a list position here, and replayCurrentChannel stores the saved
     * stream index in it.
     */
    private int channelPosition;
    /**
     * Position in streams of the live stream being tried; onPlayStart saves it per channel name
     * and setCurrentChannel(Channel, ParseResult) reads it back.
     */
    private int streamPosition;
    /**
     * Epoch seconds at which onPlayStart saw a new live channel name, 0 until then; playChannel
     * and switchChannel turn its distance from now into watch-time events.
     */
    private volatile long watchStartTime;
    private volatile String watchChannelName;
    /**
     * State and position from the last onParsed call; onPlayStart seeks a live stream to
     * lastSeekPosition when the state is not -1 and the position is positive.
     */
    private int lastPlayState;
    private int lastSeekPosition;
    /**
     * URLs already reported as failed by onError2, so each URL is reported once until
     * setCurrentChannel(Channel, ParseResult) replaces the list with an empty one.
     */
    private List<String> failedUrls;
    /**
     * True until the first playChannel call gets past switchChannel; the launch event is sent only
     * on that call.
     */
    private Boolean firstPlay2;
    /**
     * Id of the channel that last got onChannelSwitch for the special error code in onError2;
     * cleared when setCurrentChannel(Channel, ParseResult) receives a different channel object.
     */
    private String lastErrorChannelId;
    public int userType;
    /**
     * False from playChannel until onPlayStart; savePlayPosition, resumePlayback, stopPlayback and
     * togglePlayback wait for it.
     */
    private boolean prepared;
    /**
     * While true, pausePlayback, resumePlayback and stopPlayback do nothing, and togglePlayback
     * and tryAutoResume refuse to resume unless the user type is 1 or 3; onPlayStart for media
     * type 1 and setUserTypeAndRetry for types 1 and 3 clear it.
     */
    private boolean trialEnded;
    /**
     * streamIndex captured when a media-type-1 stream starts, so switchChannel saves progress
     * against the stream that actually started; -1 after that save until the next media-type-1
     * start.
     */
    private int savedStreamIndex;
    /**
     * Length read from the controller at the last media-type-1 start; compared with saved and
     * current positions.
     */
    private int duration;
    /**
     * Set by onFirstFrame; onBufferEnd reports the time from it to playEndTime and skips reporting
     * while it is 0.
     */
    private long playStartTime;
    private long playEndTime;
    /**
     * URL given to onPlayStart, reported with the channel name by onFirstFrame.
     */
    private String playingUrl;
    /**
     * Empty implementation handed to PlaySeekHelper.bind in onPlayStart.
     */
    private PlaybackCallback playbackCallback;

    /**
     * Also initialises channelParserTask, fromRemote and streamIndex, which are declared near the
     * end of the class. The PlayController is built from the view's context here, but the player
     * view and this listener are attached only by initPlayer.
     */
    public LivePresenter(LiveView liveView) {
        this.parserTask = null;
        this.retryRound = new AtomicInteger(0);
        this.channelIndex = 1;
        this.statsReporter = null;
        // Two threads, so a channel task and a URL task can run side by side.
        this.parserExecutor = Executors.newFixedThreadPool(2);
        this.channelPosition = -1;
        this.streamPosition = 0;
        this.watchStartTime = 0L;
        this.watchChannelName = "";
        this.failedUrls = new ArrayList<>();
        this.firstPlay2 = true;
        this.lastErrorChannelId = "";
        this.userType = 0;
        this.prepared = false;
        this.trialEnded = false;
        this.playStartTime = 0;
        this.playEndTime = 0;
        this.playbackCallback = new PlaybackCallback() {};
        this.channelParserTask = null;
        this.fromRemote = false;
        this.streamIndex = -1;
        this.view = liveView;
        this.context = liveView.getContext();
        this.playController = new PlayController(view.getContext());
    }

    /**
     * Stops both kinds of parse work: the URL task first through cancelUrlParser, then the channel
     * task, interrupting it and dropping the reference so that playChannel's delayed start creates
     * a new one.
     */
    private void cancelChannelParser() {
        cancelUrlParser();
        if (this.channelParserTask != null) {
            Logger.debug(TAG, "clearReadChannelSourcce====");
            this.channelParserTask.cancel(true);
            this.channelParserTask = null;
        }
    }

    /**
     * Takes the first channel of category channelIndex as currentChannel and stores that index
     * under playCateKey, which makes findNextChannel and findPrevChannel walk channels afterwards.
     * Any exception, such as a missing category or an empty channel list, moves on to the next
     * index; past index 6 it gives up and leaves currentChannel as it was. Example: category 1 has
     * no channels, so get(0) throws; category 2 has channels, so its first channel is chosen and 2
     * is stored.
     */
    private void loadCategoryChannel() {
        try {
            if (this.channelIndex > 6) {
                return;
            }
            this.currentChannel = this.categories.get(this.channelIndex).getChannels().get(0);
            AppDataStore.getInstance().putInt(AppConstants.playCateKey, this.channelIndex);
        } catch (Exception e) {
            Logger.error(e);
            ++this.channelIndex;
            this.loadCategoryChannel();
        }
    }

    /**
     * Walks channels when a nonzero category index is stored, else the store's full channel list.
     * Returns null when that full list is empty or absent, otherwise whatever findNextPlayable
     * returns, which is null when the current channel is not in the list.
     */
    private Channel findNextChannel() {
        Channel nextChannel;
        if (AppDataStore.getInstance().getInt(AppConstants.playCateKey, 0) != 0) {
            nextChannel = this.findNextPlayable(this.channels);
        } else {
            List<Channel> allChannels = AppDataStore.getInstance().getAllChannels();
            if (allChannels != null && allChannels.size() != 0) {
                nextChannel = this.findNextPlayable(allChannels);
            } else {
                return null;
            }
        }
        return nextChannel;
    }

    /**
     * Needs a non-empty channels list. With no current channel, or one of media type 2, the next
     * channel comes from the store's recent list; otherwise from the category list or the full
     * list.
     */
    private Channel pickNextChannel() {
        Channel nextChannel;
        if (this.channels != null && !this.channels.isEmpty()) {
            if (this.currentChannel != null && this.currentChannel.getMediaType() != 2) {
                nextChannel = this.findNextChannel();
            } else {
                nextChannel = this.getNextRecentChannel();
            }
            return nextChannel;
        } else {
            Logger.debug(TAG, "频道列表异常！");
            return null;
        }
    }

    /**
     * Mirror of findNextChannel, walking backwards through findPrevPlayable.
     */
    private Channel findPrevChannel() {
        Channel prevChannel;
        if (AppDataStore.getInstance().getInt(AppConstants.playCateKey, 0) != 0) {
            prevChannel = this.findPrevPlayable(this.channels);
        } else {
            List<Channel> allChannels = AppDataStore.getInstance().getAllChannels();
            if (allChannels != null && allChannels.size() != 0) {
                prevChannel = this.findPrevPlayable(allChannels);
            } else {
                return null;
            }
        }
        return prevChannel;
    }

    /**
     * Same choice of source as pickNextChannel, in the backward direction.
     */
    private Channel pickPrevChannel() {
        Channel prevChannel;
        if (this.channels != null && !this.channels.isEmpty()) {
            if (this.currentChannel != null && this.currentChannel.getMediaType() != 2) {
                prevChannel = this.findPrevChannel();
            } else {
                prevChannel = this.getPrevRecentChannel();
            }
            return prevChannel;
        } else {
            Logger.debug(TAG, "频道列表异常！");
            return null;
        }
    }

    /**
     * Moves one step forward in the store's recent-channel list, wrapping at the end. A current
     * channel that is not in the list gives -1, so the step lands on 0. Example: size 3 with the
     * current channel at 2 gives 3, which wraps to 0.
     */
    private Channel getNextRecentChannel() {
        this.channelPosition = this.indexOfChannel(this.currentChannel);
        if (AppDataStore.getInstance().getChannels() != null && AppDataStore.getInstance().getChannels().size() != 0) {
            this.channelPosition++;
            if (this.channelPosition >= AppDataStore.getInstance().getChannels().size()) {
                this.channelPosition = 0;
            }
        } else if (this.channels != null) {
            // With no recent list, falls back to the first entry of channels.
            return this.channels.get(0);
        }
        return AppDataStore.getInstance().getChannels().get(this.channelPosition);
    }

    /**
     * Steps one back in the recent-channel list; with no recent list it returns the first entry of
     * channels.
     */
    private Channel getPrevRecentChannel() {
        this.channelPosition = this.indexOfChannel(this.currentChannel);
        if (AppDataStore.getInstance().getChannels() != null && AppDataStore.getInstance().getChannels().size() != 0) {
            // wrap to the last entry also when the current channel is not in the list
            if (this.channelPosition <= 0) {
                this.channelPosition = AppDataStore.getInstance().getChannels().size() - 1;
            } else {
                this.channelPosition--;
            }
        } else if (this.channels != null) {
            return this.channels.get(0);
        }
        return AppDataStore.getInstance().getChannels().get(this.channelPosition);
    }

    /**
     * Live failover after a failure. Each call moves to the next stream; past the end it starts
     * another round from stream 0 until four wraps are done, then stops. Example with 3 streams
     * and every attempt failing: positions 1 and 2 are tried, then the wrap at round 0 plays
     * stream 0 again; wraps at rounds 0 and 1 use the default decoder, round 2 software and round
     * 3 hardware, and the next overrun shows the exhausted state.
     */
    private void switchToNextStream() {
        // No stream list loaded, so the whole channel is skipped.
        if (this.streams == null) {
            Logger.warn(TAG, "nextSteam is null 换台 ");
            this.playNextChannel();
        } else {
            this.streamPosition++;
            if (this.streamPosition >= this.streams.size()) {
                // Four wraps already done: stop, tell the view, cancel parsing, and keep
                // streamPosition on the last index so it stays a valid position.
                if (this.retryRound.get() >= 4) {
                    this.stopPlayer();
                    this.view.onStreamsExhausted();
                    this.cancelChannelParser();
                    this.streamPosition = this.streams.size() - 1;
                    Logger.debug(TAG, "显示换源图片！==current_circle" + this.retryRound.get() + " mCurStreamPosition=" + this.streamPosition + " size:" + this.streams.size());
                } else {
                    // later retry rounds force a decoder type
                    if (this.retryRound.get() == 2) {
                        // Round 2 asks for software decoding, round 3 for hardware; rounds 0 and 1
                        // pass null.
                        this.playController.setTempDecoderType(DecoderType.SOFTWARE);
                    } else if (this.retryRound.get() > 2) {
                        this.playController.setTempDecoderType(DecoderType.HARDWARE);
                    } else {
                        this.playController.setTempDecoderType((DecoderType) null);
                    }

                    this.streamPosition = 0;
                    Logger.warn(TAG, "记录当前重试轮次: current_circle=" + this.retryRound.get() + " mCurStreamPosition=" + this.streamPosition);
                    // Incremented after the decoder choice, so the checks above see the round
                    // count from before this wrap.
                    this.retryRound.getAndIncrement();
                    this.changeStream(this.streamPosition);
                }
            } else {
                Logger.warn(TAG, "普通循环Next live stream : " + this.streamPosition + " current_circle：" + this.retryRound.get());
                this.changeStream(this.streamPosition);
            }

        }
    }

    /**
     * Failover for media type 1 over the channel's own stream list, using streamIndex. With a
     * later stream it moves on; with a single stream it replays it up to two times in a row before
     * showing the exhausted state; with several streams and none left it wraps to 0 without
     * counting. The view's list is refreshed after each of these branches, the exhausted one
     * included.
     */
    private void switchToNextVodStream() {
        if (this.currentChannel != null && this.currentChannel.getStreams() != null) {
            if (this.currentChannel.getStreams().size() > this.streamIndex + 1) {
                ++this.streamIndex;
                this.playUrl(this.currentChannel.getStreams().get(this.streamIndex).getUrl());
            } else if (this.currentChannel.getStreams().size() == 1) {
                if (this.retryRound.get() >= 2) {
                    this.view.onStreamsExhausted();
                } else {
                    this.retryRound.getAndIncrement();
                    this.streamIndex = 0;
                    this.playUrl(this.currentChannel.getStreams().get(this.streamIndex).getUrl());
                }
            } else {
                this.streamIndex = 0;
                this.playUrl(this.currentChannel.getStreams().get(this.streamIndex).getUrl());
            }

            this.view.setStreamList(this.currentChannel.getStreams(), this.streamIndex);
        } else {
            // No current channel or no stream list, so there is nothing to try.
            this.view.onStreamsExhausted();
        }
    }

    private void resetRetryRound() {
        this.retryRound.set(0);
    }

    /**
     * Releases the ParserManager only when a URL task exists, then interrupts that task and
     * forgets it, so a later caller can start a fresh one.
     */
    private void cancelUrlParser() {
        if (this.parserTask != null) {
            ParserManager.getInstance().release();
            Logger.debug(TAG, "clearParserUrl====");
            this.parserTask.cancel(true);
            this.parserTask = null;
        }

    }

    /**
     * With a parse result, reloads the cached stream list and restarts on the stream index saved
     * for this channel name by onPlayStart. If that index is outside the list, nothing is started
     * after switchChannel has stopped the player. Without a current channel it falls back to
     * loadCategoryChannel, which may leave currentChannel null; playChannel(null) then moves to
     * the next channel. A VIP channel picked there passes the user-type rule of zapping: for user
     * types 0, 2 and 4 the VIP prompt shows and it doesn't play.
     */
    public void replayCurrentChannel() {
        if (this.currentChannel != null && this.parseResult != null) {
            // The cache is keyed by channel id, the same key ParserTask uses when it stores a
            // loaded response.
            StreamResponse response = StreamCache.getInstance().get(this.currentChannel.getId());
            if (response != null) {
                this.streams = response.getData().getStreamsList();
            }

            this.cancelUrlParser();
            if (this.switchChannel(this.currentChannel)) {
                this.channelPosition = AppDataStore.getInstance().getChannelIndex(this.currentChannel.getName());
                if (this.streams != null && this.streams.size() > this.channelPosition) {
                    // A URL-mode task plays this stream's URL when it is a valid http address,
                    // otherwise the URL of parseResult.
                    this.parserTask = this.new ParserTask(this.streams.get(this.channelPosition).getUrl(), this.streams.get(this.channelPosition).getStreamId());
                    this.parserTask.startParsing();
                }
            }
        } else if (this.currentChannel != null) {
            this.playChannel(this.currentChannel);
        } else {
            this.loadCategoryChannel();
            this.userType = AppDataStore.getInstance().getInt("KEY_USER");
            if (this.currentChannel != null && this.currentChannel.isVip() && (this.userType == 0 || this.userType == 2 || this.userType == 4)) {
                this.view.showChannelWithUser(this.currentChannel, this.userType);
            } else {
                this.playChannel(this.currentChannel);
            }
        }

    }

    /**
     * Must run once the view's player view exists and before any playback: it attaches that view,
     * makes this presenter the listener, and applies the saved decoder (default 0) and scale
     * (default 1) settings that changeDecoder and changeScale write.
     */
    public void initPlayer() {
        this.playController.attachView(this.view.getLiveView().getPlayerView());
        this.playController.setListener(this);
        this.playController.setDecoderAndScale(AppDataStore.getInstance().getInt("USER_DECODE_CBL", 0), AppDataStore.getInstance().getInt("USER_SCALE_CBL", 1));
    }

    /**
     * Zaps forward. A null pick shows the channel error; a VIP channel plays for user types other
     * than 0, 2 and 4, while for those types the player is released and the VIP prompt shown
     * instead. Non-VIP channels hide the mask and play.
     */
    public void playNextChannel() {
        this.resetRetryRound();
        this.userType = AppDataStore.getInstance().getInt("KEY_USER");
        Channel nextChannel = this.pickNextChannel();
        // Defaults to true and is set false by every playChannel call; while it is still true the
        // VIP check below is bypassed.
        boolean loadLast = AppDataStore.getInstance().getBoolean("LOAD_LAST_CHANNEL", true);
        if (nextChannel == null) {
            this.view.showChannelError();
        } else if (nextChannel.isVip()) {
            // Reads as (type not 0, 2 or 4) or loadLast, since && binds tighter than ||.
            if (this.userType != 0 && this.userType != 2 && this.userType != 4 || loadLast) {
                this.playChannel(nextChannel);
            } else {
                if (this.playController != null) {
                    this.playController.release();
                }

                this.view.showChannelWithUser(nextChannel, this.userType);
                // currentChannel is moved without switchChannel, so the next zap starts from this
                // channel while nothing plays.
                this.currentChannel = nextChannel;
            }
        } else {
            this.view.hideMask();
            this.playChannel(nextChannel);
        }

    }

    /**
     * Same as playNextChannel, except that a null pick calls showNoChannel and the VIP check has
     * no LOAD_LAST_CHANNEL bypass.
     */
    public void playPrevChannel() {
        this.resetRetryRound();
        this.userType = AppDataStore.getInstance().getInt("KEY_USER");
        Channel nextChannel = this.pickPrevChannel();
        if (nextChannel == null) {
            this.view.showNoChannel();
        } else if (nextChannel.isVip()) {
            if (this.userType != 0 && this.userType != 2 && this.userType != 4) {
                this.playChannel(nextChannel);
            } else {
                if (this.playController != null) {
                    this.playController.release();
                }

                this.view.showChannelWithUser(nextChannel, this.userType);
                this.currentChannel = nextChannel;
            }
        } else {
            this.view.hideMask();
            this.playChannel(nextChannel);
        }

    }

    /**
     * Stores the position of a playing, prepared, unsubscribed media-type-1 stream under its URL;
     * onPlayStart reads that key to resume the stream later.
     */
    public void savePlayPosition() {
        if (this.currentChannel != null && this.currentChannel.getMediaType() == 1 && !this.currentChannel.isSubscribe() && this.prepared && this.playController.isPlaying() && this.streamIndex >= 0 && this.currentChannel.getStreamByIndex(this.streamIndex) != null) {
            String url = this.currentChannel.getStreamByIndex(this.streamIndex).getUrl();
            if (!TextUtils.isEmpty(url)) {
                int cur = this.playController.getCurrentPosition();
                AppDataStore.getInstance().putInt(url, cur);
            }
        }
    }

    /**
     * For an unsubscribed media-type-1 channel whose trial has not ended, asks PlaySeekHelper to
     * rewind; the seek UI is shown only once the stream is prepared, but the rewind request is
     * made either way.
     */
    public void pausePlayback() {
        if (this.currentChannel != null && this.currentChannel.getMediaType() == 1 && !this.currentChannel.isSubscribe() && !this.trialEnded) {
            if (this.view != null && this.view.getLiveView() != null && this.prepared) {
                this.view.getLiveView().showSeek();
            }

            PlaySeekHelper.getInstance().rewind();
        }
    }

    /**
     * With the same checks as pausePlayback plus prepared, commits the pending seek in
     * PlaySeekHelper.
     */
    public void resumePlayback() {
        if (this.currentChannel != null && this.currentChannel.getMediaType() == 1 && !this.currentChannel.isSubscribe() && this.prepared && !this.trialEnded) {
            PlaySeekHelper.getInstance().commitSeek();
        }
    }

    /**
     * Shows the seek UI and asks PlaySeekHelper to fast-forward, for a prepared, unsubscribed
     * media-type-1 channel whose trial has not ended.
     */
    public void stopPlayback() {
        if (this.currentChannel != null && this.currentChannel.getMediaType() == 1 && !this.currentChannel.isSubscribe() && this.prepared && !this.trialEnded) {
            if (this.view != null && this.view.getLiveView() != null) {
                this.view.getLiveView().showSeek();
            }

            PlaySeekHelper.getInstance().fastForward();
        }
    }

    /**
     * Releases the ParserManager and shuts down the parse pool; a later startParsing builds a new
     * pool, so parsing still works afterwards.
     */
    public void releaseAll() {
        ParserManager.getInstance().release();
        this.parserExecutor.shutdown();
    }

    /**
     * Calls resume on the controller; togglePlayback and tryAutoResume use it to continue after a
     * pause.
     */
    public void pausePlayer() {
        this.playController.resume();
    }

    /**
     * Releases the controller; switchChannel calls it so every channel change starts from a
     * released player.
     */
    public void stopPlayer() {
        this.playController.release();
    }

    /**
     * For a prepared media-type-1 stream: pauses when playing, and resumes a paused one only for
     * user types 1 and 3 or while the trial has not ended.
     */
    public void togglePlayback() {
        if (this.currentChannel != null && this.currentChannel.getMediaType() == 1 && this.prepared) {
            if (this.playController.isPlaying()) {
                this.playController.pause();
                this.view.showPauseState();
            } else if ((this.userType == 3 || this.userType == 1 || !this.trialEnded) && this.playController.isPaused()) {
                this.pausePlayer();
                this.view.showPlayingState();
            }
        }

    }

    /**
     * Pause-only variant: it does not check prepared and never resumes.
     */
    public void toggleVodPlayback() {
        if (this.currentChannel != null && this.currentChannel.getMediaType() == 1) {
            if (this.playController.isPlaying()) {
                this.playController.pause();
                this.view.showPauseState();
            }
        }

    }

    /**
     * Resumes a paused media-type-1 stream when the user type or trial state allows it, as
     * togglePlayback does but without the prepared check.
     */
    public void tryAutoResume() {
        if (this.userType == 3 || this.userType == 1 || !this.trialEnded) {
            if (this.currentChannel != null && this.currentChannel.getMediaType() == 1 && this.playController.isPaused()) {
                this.pausePlayer();
                this.view.showPlayingState();
            }
        }
    }

    /**
     * End of a media-type-1 stream. When unsubscribed, the stored position for the finished stream
     * becomes -1 and the next stream plays through switchToNextVodStream; when subscribed, the
     * view is asked to switch.
     */
    @Override
    public void onCompletion2() {
        if (this.currentChannel != null && this.currentChannel.getMediaType() == 1 && this.currentChannel.getStreamByIndex(this.streamIndex) != null) {
            if (!this.currentChannel.isSubscribe()) {
                AppDataStore.getInstance().putPlayPosition(this.currentChannel.getStreamByIndex(this.streamIndex).getUrl(), -1);
                this.switchToNextVodStream();
            } else if (this.view != null) {
                this.view.onSwitchRequired();
            }
        }
    }

    @Override
    public void onLoading() {
        this.view.hideLoading2();
    }

    /**
     * Plays the live stream at the given index straight from streams. Any URL task is cancelled
     * first, even when the index is -1 or past the end and nothing else happens.
     */
    public void changeStream(int streamPosition) {
        this.cancelUrlParser();
        Logger.debug(TAG, "Change live stream : " + streamPosition);
        if (this.streams != null && streamPosition < this.streams.size() && streamPosition != -1) {
            this.streamPosition = streamPosition;
            String urlNext = this.streams.get(streamPosition).getUrl();
            Logger.debug(TAG, "Change urlNext : " + urlNext);
            this.playController.setChannelName(this.streams.get(this.streamPosition).getStreamId());
            this.playController.playUrl(urlNext);
        }
    }

    /**
     * True when any category has id 77777; false for a null or empty list.
     */
    public boolean hasSpecialCategory() {
        if (this.categories != null && this.categories.size() != 0) {
            for (int i = 0; i < this.categories.size(); ++i) {
                if (this.categories.get(i).getId() == 77777) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<Category> getCategories() {
        return this.categories;
    }

    public int getStreamPosition() {
        return this.streamPosition;
    }

    public Channel getCurrentChannel() {
        return this.currentChannel == null ? null: this.currentChannel;
    }

    public int getStreamIndex() {
        return this.streamIndex;
    }

    public List<StreamResponse.Stream> getStreams() {
        return this.streams;
    }

    /**
     * Linear search of channels by number; the first match wins and its index is left in
     * channelPosition. Null when the list is empty or nothing matches.
     */
    private Channel findChannelByNum(int mCurChannelNum) {
        if (this.channels != null && !this.channels.isEmpty()) {
            for (int i = 0; i < this.channels.size(); ++i) {
                Channel channel = this.channels.get(i);
                if (channel != null && channel.getNum() == mCurChannelNum) {
                    this.channelPosition = i;
                    return channel;
                }
            }
        }

        return null;
    }

    /**
     * Index of the first category whose type equals the given text. A miss, an empty argument or
     * no categories also give 0, so 0 can't tell a match at the first entry from no match.
     */
    public int findCategoryIndex(String category) {
        if (this.categories != null && this.categories.size() != 0) {
            for (int i = 0; i < this.categories.size(); ++i) {
                if (!TextUtils.isEmpty(this.categories.get(i).getType()) && !TextUtils.isEmpty(category) && this.categories.get(i).getType().equals(category)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Maps 0 to INTELLIGENT_MATCH_PARENT, 2 to WRAP_CONTENT and any other value to MATCH_PARENT;
     * the raw value is saved for the current channel's name and as the global setting that
     * initPlayer and changeDecoder read.
     */
    public void changeScale(int scaleMode) {
        Logger.debug(TAG, "changeScale : " + scaleMode);
        ScaleMode mode = ScaleMode.MATCH_PARENT;
        if (scaleMode == 0) {
            mode = ScaleMode.INTELLIGENT_MATCH_PARENT;
        }
        if (scaleMode == 2) {
            mode = ScaleMode.WRAP_CONTENT;
        }
        if (currentChannel != null) {
            AppDataStore.getInstance().putChannelScale(this.currentChannel.getName(), scaleMode);
        }
        AppDataStore.getInstance().putInt("USER_SCALE_CBL", scaleMode);
        this.playController.setScaleMode(mode);
    }

    /**
     * Sets the user type, reloads the play type in PlaySeekHelper, lifts the trial end for types 1
     * and 3, then resumes a paused stream when allowed.
     */
    public void setUserTypeAndRetry(int userType) {
        this.userType = userType;
        PlaySeekHelper.getInstance().loadPlayType();
        if (this.userType == 3 || this.userType == 1) {
            this.trialEnded = false;
        }
        this.tryAutoResume();
    }

    public void setStatsReporter(Analytics s) {
        this.statsReporter = s;
    }

    public void setStreamIndex(int streamIndex) {
        this.streamIndex = streamIndex;
    }

    /**
     * Keeps both lists as given; updateFavorites later replaces categories with a new list holding
     * the same category objects.
     */
    public void setChannelData(List<Category> categories, List<Channel> channels) {
        this.categories = categories;
        this.channels = channels;
    }

    /**
     * Hides loading, stamps the time that onBufferEnd measures from, and reports the channel name
     * with the playing URL when both are known.
     */
    @Override
    public void onFirstFrame() {
        view.hideLoading2();
        playStartTime = System.currentTimeMillis();
        Map<String, String> hashMap = new HashMap<>();
        if (currentChannel != null && !TextUtils.isEmpty(currentChannel.getName()) && !TextUtils.isEmpty(playingUrl)) {
            hashMap.put("channelinfo", currentChannel.getName() + "," + playingUrl);
            hashMap.put("userid", userId);
            statsReporter.reportEventParams("EVENT_PLAY_KARTUN", hashMap);
        }
    }

    /**
     * Always starts a fresh failed-URL list, and sets streamPosition to the stream index saved for
     * the channel's name when a channel is given.
     */
    public void setCurrentChannel(Channel channel, ParseResult result) {
        failedUrls = new ArrayList<>();
        // Reference comparison: only a different object clears the error marker, even when it
        // describes the same channel.
        if (currentChannel != channel) {
            lastErrorChannelId = "";
        }
        this.currentChannel = channel;
        this.parseResult = result;
        if (channel != null) {
            this.streamPosition = AppDataStore.getInstance().getChannelIndex(channel.getName());
        }
    }

    /**
     * Saves the mode, applies it together with the saved scale, then switches the running player
     * to the decoder type for that code.
     */
    public void changeDecoder(int decodeMode) {
        AppDataStore.getInstance().putInt("USER_DECODE_CBL", decodeMode);
        final int scaleMode = AppDataStore.getInstance().getInt("USER_SCALE_CBL", 1);
        this.playController.setDecoderAndScale(decodeMode, scaleMode);
        DecoderType decoderType = DecoderType.fromCode(decodeMode);
        this.playController.switchDecoder(decoderType);
        Logger.debug(TAG, "changeDecoder : " + decodeMode);
    }

    /**
     * Used by switchChannel. Moving to a channel with another name restarts at stream 0; the same
     * name keeps streamPosition, and so does the first channel when none was current. channels
     * must be set before this runs.
     */
    private void setCurrentChannel(Channel channel) {
        if (this.currentChannel != null && channel != null && !this.currentChannel.getName().equals(channel.getName())) {
            this.streamPosition = 0;
        }
        this.currentChannel = channel;
        // -1 when the channel is not in channels; indexOf compares with Channel.equals.
        this.channelPosition = this.channels.indexOf(channel);
    }

    /**
     * Direct channel entry by number. An unknown number does nothing; a VIP channel plays only for
     * user types 1 and 3 and is otherwise ignored without a prompt.
     */
    public void selectChannelByNum(int channelNum) {
        Channel channel = this.findChannelByNum(channelNum);
        this.userType = AppDataStore.getInstance().getInt("KEY_USER");
        if (channel == null) {
            return;
        }

        if (channel.isVip()) {
            if (this.userType == 3 || this.userType == 1) {
                this.playChannel(channel);
            }
        } else {
            this.playChannel(channel);
        }
    }

    /**
     * Common first step of a channel change. For a media-type-1 channel being left it reports
     * watch time and saves progress, which must happen before setCurrentChannel replaces
     * currentChannel. It then cancels parsing, switches currentChannel, records the channel and
     * category ids in AppManager, updates the view, reports the click and releases the player.
     */
    private boolean switchChannel(Channel channel) {
        this.resetRetryRound();

        if (this.currentChannel != null && this.currentChannel.getMediaType() == 1) {
            // 记录观看时长（vod）
            if (this.watchStartTime > 0) {
                long eatTime = System.currentTimeMillis() / 1000 - this.watchStartTime;
                Logger.debug(TAG, this.watchChannelName + "=eatTime:" + eatTime);
                Map<String, String> m = new HashMap<>();
                if (!TextUtils.isEmpty(this.currentChannel.getName())) {
                    m.put("name", this.currentChannel.getName());
                }

                // Buckets: over 10 s to under 5 minutes, 5 to 10, 10 to 30, 30 to 60 minutes, and
                // 60 minutes or more. At 10 s or less no bucket is set and nothing is reported.
                // Example: 420 s falls in the 5 to 10 minute bucket.
                if (eatTime > 10 && eatTime < 5 * 60) {
                    m.put("time", "小于5分钟");
                } else if (eatTime >= 5 * 60 && eatTime < 10 * 60) {
                    m.put("time", "5到10分钟");
                } else if (eatTime >= 10 * 60 && eatTime < 30 * 60) {
                    m.put("time", "10到30分钟");
                } else if (eatTime >= 30 * 60 && eatTime < 60 * 60) {
                    m.put("time", "30到60分钟");
                } else if (eatTime >= 60 * 60) {
                    m.put("time", "大于60分钟");
                }

                if (m.containsKey("time")) {
                    this.statsReporter.reportEventParams("EVENT_PLAY_VOD_TOTAL_TIME", m);
                }
            }
            // 记录观看episode与之时间
            int cur =
                this.playController.getCurrentPosition();
            // Progress is saved only when more than 20000 of the duration remains. Example:
            // duration 1500000 and position 1490000 leave 10000, so nothing is saved. The value
            // stored under the channel name is the position and the stream index joined by a
            // comma.
            if (duration - cur > 20000) {
                if (savedStreamIndex >= 0 && this.currentChannel.getStreamByIndex(savedStreamIndex) != null && !TextUtils.isEmpty(currentChannel.getStreamByIndex(savedStreamIndex).getUrl())) {
                    String time = cur + "," + savedStreamIndex;
                    AppDataStore.getInstance().putString(this.currentChannel.getName(), time);
                    AppDataStore.getInstance().putPlayPosition(this.currentChannel.getStreamByIndex(savedStreamIndex).getUrl(), cur);
                }
            }
            // Until the next episode reaches onPlayStart there is nothing of it to save.
            this.savedStreamIndex = -1;
        }

        // Parse tasks are cancelled before currentChannel changes, so a task still loading for the
        // old channel sees the cancel at its check before playing.
        this.cancelChannelParser();
        this.setCurrentChannel(channel);
        AppManager.getInstance().setLastChannelId(channel.getId());
        AppManager.getInstance().setLastCateId(channel.getCategoryID());

        view.onChannelChanged(channel);
        this.view.hideLoading2();
        this.view.showLoading();
        this.statsReporter.reportEvent("EVENT_CLICK_CHANNEL", channel.getName());
        this.stopPlayer();

        // Always true, so the callers' checks of the result never skip their work.
        return true;
    }

    /**
     * Rebuilds categories with favourite flags from the given channel numbers. A channel is
     * flagged when its number matches any entry, and newly matched channels are added to the
     * store's favourites, which this method only adds to. A null or empty list clears every flag.
     * Categories without a channel list are kept unchanged, and the category and channel objects
     * are updated in place. categories must be set first.
     */
    public void updateFavorites(List<String> favNums) {
        List<Category> parsedCategories = new ArrayList<>();

        for (int i = 0; i < this.categories.size(); ++i) {
            List<Channel> channels = this.categories.get(i).getChannels();
            Category category = new Category();
            category = this.categories.get(i);
            if (channels == null) {
                parsedCategories.add(category);
            } else {
                if (favNums != null && favNums.size() != 0) {
                    List<Channel> newChannels = new ArrayList<>();
                    for (Channel channel : channels) {
                        for (String favNum : favNums) {
                            // The flag is set false on each non-matching number and true on a
                            // match, which ends the inner loop, so it ends true exactly when some
                            // number matches.
                            if (channel != null && favNum.equals(channel.getNum() + "")) {
                                channel.setFav(true);
                                if (!AppDataStore.getInstance().isFavorite(channel)) {
                                    //收藏频道
                                    AppDataStore.getInstance().addFavorite(channel);
                                }
                                break;
                            } else {
                                channel.setFav(false);
                            }
                        }
                        newChannels.add(channel);
                    }
                    category.setChannels(newChannels);
                    parsedCategories.add(category);
                } else {
                    List<Channel> newChannels = new ArrayList<>();
                    for (Channel channel : channels) {
                        channel.setFav(false);
                        newChannels.add(channel);
                    }
                    category.setChannels(newChannels);
                    parsedCategories.add(category);
                }
            }


        }

        this.categories = parsedCategories;
    }

    /**
     * Tags the controller with the current channel's id before playing; currentChannel must be
     * set.
     */
    private void playUrl(String url) {
        if (this.playController != null) {
            this.playController.setChannelId(this.currentChannel.getId());
            this.playController.playUrl(url);
        }
    }

    /**
     * Any failure code goes to live failover whatever the media type; onError2 instead chooses by
     * media type.
     */
    @Override
    public void onFailed(int err) {
        this.switchToNextStream();
    }

    /**
     * Keeps state and position for onPlayStart's live seek; a null result leaves the previous
     * values.
     */
    @Override
    public void onParsed(ParseResult result) {
        if (result != null) {
            this.lastPlayState = (int) result.getState();
            this.lastSeekPosition = (int) result.getPosition();
        }

    }

    /**
     * Walks backwards to the current channel (same id and number), then takes the previous entry
     * with wrap-around, repeating on each further iteration until one with a media type other than
     * 2 is found; it tries as many candidates as the current index plus one. Example: [A, B, C, D]
     * with C current tries B, A, then D, and returns D even if all are type 2. Null when the
     * current channel is absent.
     */
    private Channel findPrevPlayable(List<Channel> channels) {
        boolean foundCurrentChannel = false;
        Channel channel = null;

        for (int i = channels.size() - 1; i >= 0; --i) {
            Channel c = channels.get(i);
            if (this.currentChannel != null && c != null && c.getId().equals(this.currentChannel.getId()) && c.getNum() == this.currentChannel.getNum()) {
                this.channelPosition = i;
                foundCurrentChannel = true;
            }

            if (foundCurrentChannel) {
                if (this.channelPosition == 0) {
                    this.channelPosition = channels.size() - 1;
                } else {
                    --this.channelPosition;
                }

                if (channels.size() > this.channelPosition) {
                    channel = (Channel) channels.get(this.channelPosition);
                }

                if (channel != null && channel.getMediaType() != 2) {
                    return channel;
                }
            }
        }

        return channel;
    }

    /**
     * Forward mirror of findPrevPlayable, trying the list size minus the current index candidates.
     * Example: [A, B, C, D] with B current tries C, D, then A, and returns A even if it has media
     * type 2.
     */
    private Channel findNextPlayable(List<Channel> channels) {
        boolean foundCurrentChannel = false;
        Channel channel = null;

        for (int i = 0; i < channels.size(); ++i) {
            Channel c = channels.get(i);
            if (this.currentChannel != null && c != null && c.getId().equals(this.currentChannel.getId()) && c.getNum() == this.currentChannel.getNum()) {
                this.channelPosition = i;
                foundCurrentChannel = true;
            }

            if (foundCurrentChannel) {
                if (this.channelPosition == channels.size() - 1) {
                    this.channelPosition = 0;
                } else {
                    ++this.channelPosition;
                }

                if (channels.size() > this.channelPosition) {
                    channel = (Channel) channels.get(this.channelPosition);
                }

                if (channel != null && channel.getMediaType() != 2) {
                    return channel;
                }
            }
        }

        return channel;
    }

    /**
     * Position of a channel in the store's recent list, matched by name and number; -1 for null
     * input, an empty list or no match.
     */
    private int indexOfChannel(Channel channel) {
        if (channel == null) {
            return -1;
        } else {
            List<Channel> recentChannels = AppDataStore.getInstance().getChannels();
            if (recentChannels != null && recentChannels.size() != 0) {
                for (int i = 0; i < recentChannels.size(); ++i) {
                    Channel chan = recentChannels.get(i);
                    if (chan != null && chan.getName().equals(channel.getName()) && chan.getNum() == channel.getNum()) {
                        return i;
                    }
                }

                return -1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Player error. For what -20000 with extra 700 or 900, the view is told to switch channel
     * unless the last such call was for the same channel id. Each failing URL is reported once
     * with device details. Then failover runs by media type: 1 goes to the channel's own streams,
     * anything else to the live list.
     */
    @Override
    public void onError2(int what, int extra, String extrast) {
        Logger.debug(TAG, "onError: what=" + what + "  extra=" + extra);
        if (what == -20000 && (extra == 700 || extra == 900) && this.currentChannel != null && !this.currentChannel.getId().equals(this.lastErrorChannelId)) {
            this.view.onChannelSwitch();
            this.lastErrorChannelId = this.currentChannel.getId();
        }

        // The duplicate check uses the controller's current URL, while the reported url field
        // carries extrast.
        if (this.currentChannel != null && this.statsReporter != null && !this.failedUrls.contains(this.playController.getCurrentUrl())) {
            Logger.log("play_event", "EVENT_FAIL_PLAY");
            failedUrls.add(this.playController.getCurrentUrl());
            this.statsReporter.reportEvent("EVENT_FAIL_PLAY", this.currentChannel.getName());
            Map<String, String> m = new HashMap<>();
            m.put("url", extrast);
            m.put("code", what + "|" + extra);
            m.put("id", this.currentChannel.getName());
            m.put("device", "model:" + Build.MODEL + " brand:" + Build.BRAND + "sys:" + Build.VERSION.RELEASE);
            this.statsReporter.reportEventParams("EVENT_FAIL_URL_TYPE", m);
            Map<String, String> m2 = new HashMap<>();
            m2.put(extrast, "失败");
            m2.put(this.currentChannel.getName(), "失败");
            m2.put(Build.VERSION.RELEASE, "失败");
            m2.put("model:" + Build.MODEL, "失败");
            this.statsReporter.reportEventParams("EVENT_SINGLE_RATE", m2);
        }

        if (this.currentChannel != null && this.currentChannel.getMediaType() == 1) {
            this.switchToNextVodStream();
        } else {
            this.switchToNextStream();
        }

    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Called when a stream starts. Marks the player prepared, tells the view, and clears the retry
     * count so failover limits count failures in a row. Media type 1 binds the seek bar and
     * resumes from a saved position; other types seek to the parsed position and save the working
     * stream index. Both report success.
     */
    @Override
    public void onPlayStart(String url) {
        Log.d(TAG, "onPrepared");
        this.prepared = true;
        this.playingUrl = url;
        this.view.onPlaybackReady();
        this.resetRetryRound();
        if (this.currentChannel != null && this.currentChannel.getMediaType() == 1) {
            this.savedStreamIndex = this.streamIndex;
            this.trialEnded = false;
            // The seek helper is bound to this controller and to the live view's seek bar and time
            // labels.
            PlaySeekHelper.getInstance().bind(this.playController, this.view.getLiveView().getSeekBar(), this.view.getLiveView().getStartText(), this.view.getLiveView().getEndText(), true, this.playbackCallback);
            PlaySeekHelper.getInstance().loadPlayType();
            PlaySeekHelper.getInstance().startProgressUpdates();
            this.duration = this.playController.getDuration();
            if (this.currentChannel.getStreamByIndex(this.streamIndex) != null && !TextUtils.isEmpty(this.currentChannel.getStreamByIndex(this.streamIndex).getUrl())) {
                // Position saved for this stream URL by savePlayPosition; 0 means none. Example:
                // saved 600000 with duration 1800000 seeks there, while a saved value not below
                // the duration resets the progress view instead.
                int lastPlayState = AppDataStore.getInstance().getInt(this.currentChannel.getStreamByIndex(this.streamIndex).getUrl(), 0);
                if (lastPlayState != 0) {
                    if (this.duration > lastPlayState) {
                        this.playController.seekTo(lastPlayState);
                    } else if (this.view != null) {
                        this.view.resetProgress();
                    }
                }
            }

            this.playController.setBufferState(1);
        } else {
            PlaySeekHelper.getInstance().stopProgressUpdates();
            // The buffer state is the number of live streams here, against 1 in the media-type-1
            // branch.
            this.playController.setBufferState(this.getStreams().size());
            // lastPlayState defaults to 0, so a positive lastSeekPosition from onParsed leads to a
            // seek unless the state was -1.
            if (this.lastPlayState != -1 && this.lastSeekPosition > 0) {
                this.playController.seekTo(this.lastSeekPosition);
            }

            if (this.streamPosition > -1) {
                // Watch time restarts only when the channel name changes, so a stream switch
                // within one channel keeps the original start.
                if (TextUtils.isEmpty(this.watchChannelName) || !TextUtils.equals(this.watchChannelName, this.currentChannel.getName())) {
                    this.watchChannelName = this.currentChannel.getName();
                    this.watchStartTime = System.currentTimeMillis() / 1000L;
                }

                Logger.debug(TAG, "onPrepared:" + this.currentChannel.getName() + " index=" + this.streamPosition);
                // The stream index saved per channel name is read back by
                // setCurrentChannel(Channel, ParseResult) and replayCurrentChannel.
                AppDataStore.getInstance().putChannelIndex(this.currentChannel.getName(), this.streamPosition);
                Logger.log("play_event", "EVENT_SUC_PLAY");
            }
        }

        this.statsReporter.reportEvent("EVENT_SUC_PLAY", this.currentChannel.getName());
        if (this.currentChannel != null && this.statsReporter != null) {
            Map<String, String> m2 = new HashMap<>();
            m2.put(url, "成功");
            m2.put(this.currentChannel.getName(), "成功");
            m2.put(Build.VERSION.RELEASE, "成功");
            m2.put("model:" + Build.MODEL, "成功");
            this.statsReporter.reportEventParams("EVENT_SINGLE_RATE", m2);
        }

    }

    /**
     * Shows the playing state and, once onFirstFrame has stamped playStartTime, reports the time
     * from that first frame to this end of buffering with the user, channel and stream position.
     */
    @Override
    public void onBufferEnd() {
        this.view.onPlaybackReady();
        this.view.showPlayingState();
        this.playEndTime = System.currentTimeMillis();
        long playTime = this.playEndTime - this.playStartTime;
        if (this.currentChannel != null && this.playStartTime != 0L && this.streamPosition >= 0) {
            PlayStats.reportBufferTime(AppManager.getInstance().getUserId(), this.currentChannel.getId(), this.streamPosition + "", playTime + "");
        }

    }

    @Override
    public void onBufferStart() {}

    /**
     * Entry point for playing a channel. Resets the prepared flag and the view, clears
     * LOAD_LAST_CHANNEL, runs switchChannel and reports events, then either plays a media-type-1
     * stream at once or schedules a channel ParserTask. A null channel turns into playNextChannel.
     */
    public void playChannel(Channel channel) {
        prepared = false;
        if (this.view != null) {
            this.view.showPlayingState();
            this.view.getLiveView().reset();
        }
        // From here on playNextChannel applies its VIP check.
        AppDataStore.getInstance().putBoolean("LOAD_LAST_CHANNEL", false);
        if (channel == null) {
            this.playNextChannel();
        } else if (this.switchChannel(channel)) {
            // Channel-play statistics are sent only for media types other than 1 and 2, with id
            // and number joined by && and a t or f VIP flag.
            if (channel.getMediaType() != 1 && channel.getMediaType() != 2) {
                String isVip = channel.isVip() ? "t" : "f";
                PlayStats.reportChannelPlay(channel.getId() + "&&" + channel.getNum(), isVip);
            }
            long currEatTime;
            if (this.firstPlay2) {
                Map<String, String> mx = new HashMap();
                mx.put("channlename", channel.getName());
                mx.put("classfiy", channel.getCategoryID() + "");
                this.statsReporter.reportEventParams("EVENT_LAUNCH_FIRST_PLAY", mx);
            }

            this.firstPlay2 = false;
            // Watch time of the live channel started in onPlayStart: over 10 s to under 300, 300
            // to under 600, and 600 or more give three different events, and 10 s or less gives
            // none. watchStartTime is not reset here.
            if (this.watchStartTime > 0L) {
                currEatTime = System.currentTimeMillis() / 1000L - this.watchStartTime;
                Logger.debug(TAG, this.watchChannelName + "=eatTime:" + currEatTime);
                if (currEatTime > 10L && currEatTime < 300L) {
                    this.statsReporter.reportEvent("EVENT_SEE_MIN_5", watchChannelName);
                } else if (currEatTime >= 300L && currEatTime < 600L) {
                    this.statsReporter.reportEvent("EVENT_SEE_MIN_10", watchChannelName);
                } else if (currEatTime >= 600L) {
                    this.statsReporter.reportEvent("EVENT_SEE_MAX_10", watchChannelName);
                }
            }

            Logger.debug(TAG, "isFromRemoter:" + this.fromRemote);
            if (channel.getMediaType() == 1) {
                // An absent list or an out-of-range streamIndex ends here after switchChannel has
                // already stopped the player, so nothing plays.
                if (channel.getStreams() == null || channel.getStreams().size() <= this.streamIndex || this.streamIndex < 0) {
                    return;
                }

                this.playUrl(channel.getStreams().get(this.streamIndex).getUrl());
                // A one-entry list holding the chosen URL, labelled 720p, becomes streams, so
                // getStreams returns the stream being played.
                StreamResponse.Stream.Builder builder = StreamResponse.Stream.builder();
                builder.setQuality("720p");
                builder.setUrl(channel.getStreams().get(this.streamIndex).getUrl());
                StreamResponse.Stream stream = builder.build();
                this.vodStreams = new ArrayList<>();
                this.vodStreams.add(stream);
                this.streams = this.vodStreams;
                this.view.setStreamList(channel.getStreams(), this.streamIndex);
                this.statsReporter.reportEvent("EVENT_VOD_PLAY", this.currentChannel.getName());
                return;
            }

            // A start still waiting from an earlier call is dropped, so only the latest channel
            // starts.
            if (this.subscription != null) {
                this.subscription.unsubscribe();
            }

            // The same local now holds the start delay in milliseconds: 200 when fromRemote is
            // set, else 0.
            currEatTime = 0L;
            if (this.fromRemote) {
                currEatTime = 200L;
            }

            // The delay runs on the io scheduler and onNext on the Android main thread; errors are
            // ignored.
            this.subscription = Observable.just("").delay(currEatTime, TimeUnit.MILLISECONDS, Schedulers.io()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(String o) {
                    if (LivePresenter.this.fromRemote) {
                        LivePresenter.this.fromRemote = false;
                    }

                    // switchChannel cleared channelParserTask, so a task is already present only
                    // if a start has run for this change.
                    if (LivePresenter.this.channelParserTask == null) {
                        LivePresenter.this.channelParserTask = LivePresenter.this.new ParserTask(channel);
                        LivePresenter.this.channelParserTask.startParsing();
                    }

                }
            });
        }
    }

    /**
     * Channel-mode task started from playChannel; cancelled and cleared by cancelChannelParser.
     */
    private LivePresenter.ParserTask channelParserTask;
    /**
     * While true, playChannel waits 200 ms before starting the channel task; onNext clears it.
     */
    private volatile boolean fromRemote;
    /**
     * Index into currentChannel's own stream list for media type 1, set by setStreamIndex and by
     * media-type-1 failover; -1 until set.
     */
    private int streamIndex;

    /**
     * Type with no methods; an empty instance is passed to PlaySeekHelper.bind.
     */
    public interface PlaybackCallback {}

    /**
     * Loads and plays a stream in one of two modes: channel mode (channel set) fetches the current
     * channel's stream list and plays its first stream, and URL mode (channel null) plays one
     * given URL. It runs on parserExecutor, so presenter fields and the controller are used from
     * that thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class ParserTask extends AsyncTask {
        private String streamId;
        private Channel channel;
        private String sourceUrl;
        private String noSourceFlag;

        /**
         * Recreates the pool if releaseAll shut it down, then runs the task on it.
         */
        private void startParsing() {
            if (LivePresenter.this.parserExecutor.isShutdown()) {
                LivePresenter.this.parserExecutor = Executors.newFixedThreadPool(2);
            }
            this.executeOnExecutor(LivePresenter.this.parserExecutor);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            if (this.isCancelled()) {
                if (this.channel != null) {
                    Logger.debug(LivePresenter.TAG, "CANCEL 频道解析" + this.channel.getName());
                } else {
                    Logger.debug(LivePresenter.TAG, "CANCEL 源解析" + this.sourceUrl);
                }

                return null;
            } else if (this.channel != null) {
                if (LivePresenter.this.currentChannel != null) {
                    if (LivePresenter.this.statsReporter != null) {
                        LivePresenter.this.statsReporter.reportEvent("EVENT_CHANNEL_CLICK", this.channel.getName());
                    }

                    String channelId = LivePresenter.this.currentChannel.getId();
                    LivePresenter.this.playController.setChannelId(channelId);
                    StreamResponse proto;
                    if (LivePresenter.this.currentChannel.getMediaType() != 2) {
                        // Media types other than 2 use StreamCache keyed by channel id and, on a
                        // miss, load synchronously through StreamLoader; only a non-empty result
                        // is cached and used.
                        proto = StreamCache.getInstance().get(channelId);
                        if (proto == null || proto.getData() == null) {
                            StreamLoader streamLoader = new StreamLoader(LivePresenter.this.context);
                            proto = streamLoader.start(new String[]{channelId});
                            if (proto != null && proto.getData() != null && proto.getData().getStreamsList() != null && proto.getData().getStreamsList().size() != 0) {
                                LivePresenter.this.streams = proto.getData().getStreamsList();
                                StreamCache.getInstance().put(channelId, proto);
                            } else {
                                Logger.debug(LivePresenter.TAG, "channelId=" + channelId + "proto.getData() isnull..find next channel!");
                                LivePresenter.this.statsReporter.reportEvent("EVENT_NULL_CHANNEL", channelId);
                                // No streams: the flag string goes to onPostExecute, which shows
                                // the exhausted state on the view.
                                return this.noSourceFlag;
                            }
                        } else {
                            LivePresenter.this.streams = proto.getData().getStreamsList();
                        }
                    } else {
                        //vod
                        List<VideoStream> videoStreams = LivePresenter.this.currentChannel.getStreams();
                        // Media type 2 builds the list from the channel's own streams, each
                        // labelled 720p; a null stream list gives an empty list and nothing plays.
                        LivePresenter.this.vodStreams = new ArrayList<>();
                        if (videoStreams != null) {
                            for (VideoStream videoStream : videoStreams) {
                                StreamResponse.Stream.Builder builder = StreamResponse.Stream.builder();
                                builder.setQuality("720p");
                                builder.setUrl(videoStream.getUrl());
                                StreamResponse.Stream stream = builder.build();
                                LivePresenter.this.vodStreams.add(stream);
                            }
                        }

                        LivePresenter.this.streams = LivePresenter.this.vodStreams;
                    }

                    if (LivePresenter.this.streams != null && !LivePresenter.this.streams.isEmpty()) {
                        Logger.debug(LivePresenter.TAG, "load cache  mCurStreams=" + LivePresenter.this.streams.size());
                        String originUrl = LivePresenter.this.streams.get(0).getUrl();
                        Logger.debug(LivePresenter.TAG, "originUrl=" + originUrl);
                        // Checked again after the possibly slow load, so a task cancelled by a
                        // channel change does not start its stream.
                        if (this.isCancelled()) {
                            if (this.channel != null) {
                                Logger.debug(LivePresenter.TAG, "CANCEL 频道解析" + this.channel.getName());
                            } else {
                                Logger.debug(LivePresenter.TAG, "CANCEL 源解析" + this.sourceUrl);
                            }

                            return null;
                        } else {
                            // Always starts with stream 0, tagging the controller with its stream
                            // id.
                            this.streamId = LivePresenter.this.streams.get(0).getStreamId();
                            Logger.debug(LivePresenter.TAG, "read streamId=" + this.streamId);
                            LivePresenter.this.playController.setChannelName(this.streamId);
                            LivePresenter.this.playController.playUrl(originUrl);
                            Logger.debug(LivePresenter.TAG, "read originUrl=" + originUrl);
                        }
                    } else {
                        Logger.debug(LivePresenter.TAG, "load cache  mCurStreams is null=" + channelId);
                    }
                } else {
                    Logger.debug(LivePresenter.TAG, "channel is null bean..find next channel!");
                    // No current channel: moves on through playNextChannel, called from this
                    // worker thread.
                    LivePresenter.this.playNextChannel();
                }

                return null;
            } else {
                Logger.debug(LivePresenter.TAG, "ParserTask_playUrl:" + this.sourceUrl);
                // A valid address starting with http, which covers https, plays directly;
                // otherwise parseResult's URL is used when present, else nothing plays.
                if (!UrlUtils.isInvalid(this.sourceUrl) && this.sourceUrl.startsWith("http")) {
                    LivePresenter.this.playController.setChannelName(this.streamId);
                    LivePresenter.this.playController.playUrl(this.sourceUrl);
                } else if (LivePresenter.this.parseResult != null) {
                    LivePresenter.this.playController.setChannelName(this.streamId);
                    LivePresenter.this.playController.playUrl(LivePresenter.this.parseResult.getUrl());
                }

                return null;
            }
        }

        /**
         * Only the no-source flag has an effect; any other result, null included, is ignored.
         */
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (o != null && o instanceof String && ((String) o).equals(this.noSourceFlag)) {
                if (LivePresenter.this.view != null) {
                    Logger.debug(LivePresenter.TAG, "频道没源列表！");
                    LivePresenter.this.view.onStreamsExhausted();
                }

            }
        }

        /**
         * URL-mode task, built by replayCurrentChannel for one stream.
         */
        private ParserTask(String url, String streamId) {
            this.sourceUrl = "";
            this.streamId = "";
            this.noSourceFlag = "FLAG_NO_SRC_DATA";
            this.sourceUrl = url;
            this.channel = null;
            this.streamId = streamId;
        }

        /**
         * Channel-mode task; the channel is kept for logging, while the work reads currentChannel.
         */
        public ParserTask(Channel channel) {
            this.sourceUrl = "";
            this.streamId = "";
            this.noSourceFlag = "FLAG_NO_SRC_DATA";
            this.channel = channel;
        }
    }

    /**
     * Callbacks the presenter drives on screen; getContext is read in the constructor, and
     * getLiveView supplies the player view, seek bar and time labels.
     */
    public interface LiveView {
        void showChannelError();
        void setStreamList(List<VideoStream> streams, int streamIndex);
        void showNoChannel();
        void showChannelWithUser(Channel channel, int userType);
        void onChannelChanged(Channel channel);
        Context getContext();
        ILiveView getLiveView();
        void onChannelSwitch();
        void onPlaybackReady();
        void hideLoading2();
        void showLoading();
        void resetProgress();
        void hideMask();
        void showPauseState();
        void showPlayingState();
        void onStreamsExhausted();
        void onSwitchRequired();
    }
}

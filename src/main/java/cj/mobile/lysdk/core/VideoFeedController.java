/*
 * Reacts to the result of loading a feed video into container. On success the player goes into
 * holder[0] and its surface is added at child index 1. Playback then starts, with optional
 * click-to-pause and progress ticking. Start and end of playback are each reported once, and every
 * completion shows the end card. On error the play button and status text are hidden and a warning
 * is logged, leaving the cover in place. The one-element arrays are mutable cells shared with the
 * code that built this controller.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cj.mobile.lysdk.LYSDKVideoOption;

import org.json.JSONObject;

public final class VideoFeedController implements VideoLoadCallback {
    public final FrameLayout container;
    public final AdCallback actionListener;
    public final TextView statusText;
    /**
     * readyPlayed and errorPlayed guard the one-time startPlay and endPlay reports, and failed is
     * cleared in both callbacks. Constructor parameter names differ from these fields, so match
     * them by position.
     */
    public final boolean[] readyPlayed;
    public final boolean[] errorPlayed;
    public final boolean[] failed;
    public final PlayerHolder[] holder;
    public final Context context;
    public final LYSDKVideoOption videoOption;
    public final PlayButtonOverlay tapView;
    public final View progressView;
    public final Runnable[] progressHolder;
    public final FrameLayout.LayoutParams matchParent;
    public final ImageView icon;
    public final JSONObject info;
    public final String code;
    public final int[] requestCode;
    public final String videoUrl;

    public VideoFeedController(boolean[] playDone, PlayerHolder[] player, PlayButtonOverlay playBtn, String code,
                               Context context, FrameLayout contentView, AdCallback cb,
                               TextView hintText, LYSDKVideoOption option, View bottomShade,
                               Runnable[] progressRunner, FrameLayout.LayoutParams params,
                               boolean[] isShow, boolean[] isEnd, ImageView icon,
                               JSONObject info, String videoUrl, int[] requestCode) {
        this.failed = playDone;
        this.container = contentView;
        this.holder = player;
        this.actionListener = cb;
        this.statusText = hintText;
        this.context = context;
        this.videoOption = option;
        this.tapView = playBtn;
        this.progressView = bottomShade;
        this.progressHolder = progressRunner;
        this.matchParent = params;
        this.readyPlayed = isShow;
        this.errorPlayed = isEnd;
        this.icon = icon;
        this.info = info;
        this.code = code;
        this.requestCode = requestCode;
        this.videoUrl = videoUrl;
    }

    @Override
    public void onReady(PlayerHolder p)
    {
        failed[0] = false;
        // If the container has been detached, the player is released and is neither stored nor
        // shown.
        if(container.getWindowToken() == null)
        {
            p.release();
            return;
        }
        holder[0] = p;
        actionListener.onStart(new AdEvent(p));
        statusText.setVisibility(View.GONE);
        View playerView = p.createSurface(context, Color.BLACK);
        // Index 1 puts the surface above the first child and below any later ones.
        container.addView(playerView, 1, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Muted only when the option asks for it and autoplay is not NEVER.
        p.muted = videoOption.muted && videoOption.autoPlay
                != LYSDKVideoOption.AutoPlay.NEVER;
        p.start();
        if(videoOption.clickToPause)
        {
            playerView.setOnClickListener(v -> togglePlayback(holder, tapView, v));
        }
        if(videoOption.showProgress)
        {
            progressView.setVisibility(View.VISIBLE);
            progressHolder[0] = new ProgressTicker(this);
            // The ticker receives this controller and first runs 200 ms later.
            container.postDelayed(progressHolder[0], 200);
        }
        if(!readyPlayed[0])
        {
            readyPlayed[0] = true;
            actionListener.reportProgress(0, "startPlay");
        }
        p.setOnCompletion(() ->
        {
            if(!errorPlayed[0])
            {
                errorPlayed[0] = true;
                actionListener.reportProgress(100, "endPlay");
            }
            // Runs on every completion, while endPlay is reported only on the first one.
            SplashLoader.showVideoEndCard(context, container, icon, info, code, requestCode, holder, actionListener);
        });
    }

    // Pauses a playing video and shows the play button, or resumes it and hides the button
    public static void togglePlayback(PlayerHolder[] players, PlayButtonOverlay playButton, View view)
    {
        PlayerHolder player = players[0];
        // There is nothing to toggle before onReady stores a player.
        if(player == null)
        {
            return;
        }
        // If the player is released or isPlaying throws, playing stays false and the resume branch
        // runs.
        boolean playing = false;
        if(!player.released)
        {
            try
            {
                playing = player.mediaPlayer.isPlaying();
            } catch(Throwable ignored)
            {
            }
        }
        if(playing)
        {
            player.pause(0);
            playButton.setVisibility(View.VISIBLE);
        } else
        {
            player.resume(0);
            playButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String e)
    {
        failed[0] = false;
        tapView.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        SdkLogger.warn("信息流视频不可播，收起播放键、留在封面态（标称 featureType=1 但素材不可播；url="
                + videoUrl + "）：" + e);
    }
}

/*
 * Texture view that plays one video from a source URI on its own surface, with a MediaPlayer it
 * creates lazily. Callers set the source, looping and paused flags, then call startVideo; if the
 * surface is not ready yet, the surface-available callback starts playback later. The player is
 * released when the surface is destroyed or the view is detached.
 */
package com.ralrevex.m4w.ui.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

public class CustomVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private Uri source;
    private boolean looping;
    private boolean paused;

    private static final String logTag = "CustomVideoView";

    public CustomVideoView(Context context) {
        this(context, null, 0);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Null until playback starts and again after any release; that null is what tells the start
     * paths to build a new player.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void onDetachedFromWindow() {
        // Released on detach so that no player outlives the view.
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A paused view does not start or resume, even when its surface appears.
        if (paused) {
            return;
        }
        if (null != mediaPlayer) {
            mediaPlayer.start();
        } else {
            Surface surface = new Surface(surfaceTexture);
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setLooping(looping);
                mediaPlayer.setDataSource(getContext(), source);
                mediaPlayer.setSurface(surface);
                // prepare is synchronous, so it blocks the calling thread until the media is
                // ready.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException ex) {
                ex.getMessage();
                ex.fillInStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture 
            surfaceTexture, int width, int height) {
    	//unused interface method
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            surfaceTexture.release();
        }
        if (null != mediaPlayer) {
            // The player is dropped along with its surface; the next available surface builds a
            // fresh one from the source.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    	//unused interface method
    }

    /**
     * Looping and source take effect only when a new player is created.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setSource(Uri source) {
        this.source = source;
    }

    public void startVideo() {
        if (paused) {
            return;
        }
        // Registering first lets onSurfaceTextureAvailable start playback when the surface is not
        // ready yet.
        setSurfaceTextureListener(this);

        if (null == getSurfaceTexture()) {
            return;
        }

        // An existing player is resumed rather than rebuilt, so a changed source is ignored here.
        if (null != mediaPlayer) {
            mediaPlayer.start();
        } else {
            Surface surface = new Surface(getSurfaceTexture());
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setLooping(looping);
                mediaPlayer.setDataSource(getContext(), source);
                mediaPlayer.setSurface(surface);
                mediaPlayer.prepare();
                if (null != mediaPlayer) {
                    mediaPlayer.start();
                }
            } catch (IOException ex) {
                ex.getMessage();
                ex.fillInStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

    }

}

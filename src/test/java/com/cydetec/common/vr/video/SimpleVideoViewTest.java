/*
 * Plays a temp file through SimpleVideoView with a shadow MediaPlayer and checks the transform
 * matrix the view computes for a landscape video in a portrait surface. The surface size comes
 * first, then the video size is fired through the listener the view installed on its player;
 * FIT_CENTER and CENTER_CROP are each read back from the view's transform. Start, pause, resume
 * and a completion event then drive the view's playing state and completion listener.
 */
package com.cydetec.common.vr.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;

import com.cydetec.common.vr.video.scale.ScaleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;

/** The video view plays a file and scales the picture as its ScaleType says (ScaleHelper). */
@RunWith(RobolectricTestRunner.class)
public class SimpleVideoViewTest {

    @Test
    public void aLandscapeVideoInAPortraitViewIsFittedOrCropped() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        File file = File.createTempFile("clip", ".mp4");
        try (FileInputStream in = new FileInputStream(file)) {
            // The shadow player only plays data sources that have media info registered. This one
            // lasts 1000 ms and prepares with no delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(in.getFD()), new ShadowMediaPlayer.MediaInfo(1000, 0));
            SimpleVideoView video = new SimpleVideoView(screen);
            video.setDataSource(in.getFD());
            boolean[] done = {false};
            video.setOnCompletionListener(() -> done[0] = true);
            // the surface comes (1080 x 1920), then the player reports the video size (1920 x 1080)
            video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
            // The player and its size listener are private, so they are reached by reflection to
            // make the callback a real player would.
            MediaPlayer player = field(video, SimpleVideoView.class, "mediaPlayer");
            MediaPlayer.OnVideoSizeChangedListener sized = field(player, MediaPlayer.class, "mOnVideoSizeChangedListener");
            sized.onVideoSizeChanged(player, 1920, 1080);

            // FIT_CENTER (the default): full width, height 1080 * 1080 / 1920 = 607.5 of the 1920 px stretched picture
            float[] m = scale(video);
            // Worked numbers: 607.5 / 1920 ≈ 0.3164 vertical scale, and a translation of (1920 −
            // 607.5) / 2 = 656.25, which equals 960 × (1 − 0.3164).
            assertEquals(1f, m[Matrix.MSCALE_X], 1e-4);
            assertEquals(607.5f / 1920, m[Matrix.MSCALE_Y], 1e-4);
            assertEquals(960 * (1 - 607.5f / 1920), m[Matrix.MTRANS_Y], 1e-2);
            // CENTER_CROP: full height, width 1920 * 1920 / 1080 over the 1080 px view
            video.setScalableType(ScaleType.CENTER_CROP);
            m = scale(video);
            // 1920 × 1920 / 1080 ≈ 3413.3 px wide over 1080 px gives a scale of about 3.160.
            assertEquals(1920f * 1920 / 1080 / 1080, m[Matrix.MSCALE_X], 1e-4);
            assertEquals(1f, m[Matrix.MSCALE_Y], 1e-4);

            video.start();
            assertTrue(video.isPlaying());
            video.pause();
            assertTrue(video.isPaused());
            video.resume();
            assertFalse(video.isPaused());
            ((ShadowMediaPlayer) Shadow.extract(player)).invokeCompletionListener();
            assertTrue(done[0]);
        }
    }

    /**
     * Reads the view's transform into a fresh matrix and returns its nine values in row-major
     * order, indexed by the Matrix constants.
     */
    private static float[] scale(SimpleVideoView video) {
        float[] values = new float[9];
        video.getTransform(new Matrix()).getValues(values);
        return values;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }
}

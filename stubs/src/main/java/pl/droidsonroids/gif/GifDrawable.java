/*
 * Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif.GifDrawable): the library is
 * served, but its native decoder does not load on the JVM host. This drawable reads the GIF's frame
 * count, frame delays and loop count from the file itself, plays it on the frame clock, and hands the
 * pictures on to the platform's GIF decoding (android.graphics.Movie, or the first frame through
 * BitmapFactory where Movie can't decode).
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** An animated GIF drawable. */
public class GifDrawable extends Drawable implements Animatable {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final int width;
    private final int height;
    private final List<Integer> frameDelays = new ArrayList<>();
    private final int duration;
    private final Movie movie;
    private final Bitmap picture;
    private int loopCount;
    /**
     * This starts false, so the drawable shows its first frame until start is called, while the
     * library's GifDrawable is running as soon as it is built.
     */
    private boolean running;
    /** Milliseconds played since the first frame of the first loop, while stopped. */
    private long played;
    /** Uptime at which the first loop would have begun, while running. */
    private long startTime;
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            showNextFrame();
        }
    };

    /**
     * Reads the GIF of a raw or drawable resource.
     */
    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        byte[] data = read(res.openRawResource(id));
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            throw new IOException("Not a GIF");
        }
        width = u16(data, 6);
        height = u16(data, 8);
        loopCount = readFrames(data);
        int total = 0;
        for (int delay : frameDelays) {
            total += delay;
        }
        duration = total;
        Movie decoded = Movie.decodeByteArray(data, 0, data.length);
        if (decoded != null && decoded.width() > 0 && decoded.height() > 0) {
            movie = decoded;
            picture = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
        } else {
            movie = null;
            // Only this still picture is kept, so draw shows the same image for the whole
            // animation, unlike the library, which plays every frame.
            picture = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
    }

    /**
     * Sets how many times the animation plays; 0 plays it forever.
     */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    /**
     * Restarts the animation from its first frame and first loop.
     */
    public void reset() {
        played = 0;
        startTime = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    /**
     * Shows the frame of the given index (the last one for an index past it); a running animation goes on
     * from there.
     */
    public void seekToFrame(int frameIndex) {
        if (frameIndex < 0) {
            throw new IndexOutOfBoundsException("Frame index is negative");
        }
        long time = 0;
        for (int i = 0; i < Math.min(frameIndex, frameDelays.size() - 1); i++) {
            time += frameDelays.get(i);
        }
        played = time;
        startTime = SystemClock.uptimeMillis() - time;
        invalidateSelf();
    }

    /**
     * Returns the number of frames of the GIF.
     */
    public int getNumberOfFrames() {
        return frameDelays.size();
    }

    /**
     * Returns the length of one loop of the animation, in milliseconds.
     */
    public int getDuration() {
        return duration;
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis() - played;
            showNextFrame();
        }
    }

    @Override
    public void stop() {
        if (running) {
            played = SystemClock.uptimeMillis() - startTime;
            running = false;
            unscheduleSelf(nextFrame);
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** Shows the frame due now and schedules the next one. */
    private void showNextFrame() {
        if (!running) {
            return;
        }
        invalidateSelf();
        long elapsed = SystemClock.uptimeMillis() - startTime;
        if (duration <= 0 || (loopCount > 0 && elapsed >= (long) loopCount * duration)) {
            stop();
            return;
        }
        long time = loopTime();
        long frameEnd = 0;
        for (int delay : frameDelays) {
            frameEnd += delay;
            if (frameEnd > time) {
                break;
            }
        }
        scheduleSelf(nextFrame, SystemClock.uptimeMillis() + Math.max(1, frameEnd - time));
    }

    @Override
    public void draw(Canvas canvas) {
        if (picture == null) {
            return;
        }
        if (movie != null) {
            picture.eraseColor(0);
            movie.setTime((int) loopTime());
            movie.draw(new Canvas(picture), 0, 0);
        }
        canvas.drawBitmap(picture, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** Milliseconds into the current loop (into the last frame once the loops are played). */
    private long loopTime() {
        long elapsed = running ? SystemClock.uptimeMillis() - startTime : played;
        if (duration <= 0) {
            return 0;
        }
        if (loopCount > 0 && elapsed >= (long) loopCount * duration) {
            return duration - frameDelays.get(frameDelays.size() - 1);
        }
        return elapsed % duration;
    }

    /**
     * Walks the GIF's blocks: keeps each frame's delay (from its graphic control extension, in
     * milliseconds) and returns the loop count of the NETSCAPE2.0 extension (1 without it).
     */
    private int readFrames(byte[] data) throws IOException {
        int loops = 1;
        int delay = 0;
        int pos = 13;
        if ((data[10] & 0x80) != 0) {
            pos += 3 << ((data[10] & 7) + 1);
        }
        while (pos < data.length) {
            int block = data[pos++] & 0xff;
            if (block == 0x3b) {
                break;
            } else if (block == 0x21) {
                int label = data[pos++] & 0xff;
                if (label == 0xf9 && pos + 3 < data.length) {
                    delay = u16(data, pos + 2) * 10;
                } else if (label == 0xff && pos + 15 < data.length
                        && new String(data, pos + 1, 11, "US-ASCII").equals("NETSCAPE2.0")) {
                    loops = u16(data, pos + 14);
                }
                pos = skipSubBlocks(data, pos);
            } else if (block == 0x2c) {
                int flags = data[pos + 8] & 0xff;
                pos += 9;
                if ((flags & 0x80) != 0) {
                    pos += 3 << ((flags & 7) + 1);
                }
                pos = skipSubBlocks(data, pos + 1);
                frameDelays.add(delay);
                delay = 0;
            } else {
                throw new IOException("Broken GIF");
            }
        }
        if (frameDelays.isEmpty()) {
            throw new IOException("GIF without frames");
        }
        return loops;
    }

    private static int skipSubBlocks(byte[] data, int pos) {
        while (pos < data.length && data[pos] != 0) {
            pos += (data[pos] & 0xff) + 1;
        }
        return pos + 1;
    }

    private static int u16(byte[] data, int pos) {
        return (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8;
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}

/*
 * Compile-time stand-in for the Pelbetro box's framework MediaPlayer, which adds
 * invoke_clone(Parcel, Parcel) to Android's player. It holds only the members VideoReader uses,
 * so that javac sees invoke_clone. At run time (on the box, or under Robolectric) the framework's
 * own android.media.MediaPlayer is loaded instead of this class.
 */
package android.media;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.view.SurfaceHolder;

public class MediaPlayer {
    public static final int MEDIA_ERROR_UNKNOWN = 1;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public MediaPlayer() {
        throw new UnsupportedOperationException("compile-time stand-in");
    }

    public native void setOnPreparedListener(OnPreparedListener listener);

    public native void setOnErrorListener(OnErrorListener listener);

    public native void setOnCompletionListener(OnCompletionListener listener);

    public native void setDisplay(SurfaceHolder holder);

    public native void setAudioStreamType(int streamtype);

    public native void setDataSource(Context context, Uri uri);

    public native void prepareAsync();

    public native void start();

    public native void stop();

    public native void reset();

    public native void release();

    public native boolean isPlaying();

    public native Parcel newRequest();

    public native void invoke(Parcel request, Parcel reply);

    public native void invoke_clone(Parcel request, Parcel reply);
}
